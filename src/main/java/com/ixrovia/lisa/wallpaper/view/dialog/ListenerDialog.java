package com.ixrovia.lisa.wallpaper.view.dialog;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog that its screen hands a listener. Re-created by its fragment manager (a theme change,
 * a rotation), it has lost the listener and its data, so it closes instead of showing.
 */
public abstract class ListenerDialog<L> extends DialogFragment {
    /**
     * Set only by the subclasses' constructors; null after re-creation.
     */
    protected L mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mListener == null) {
            // No dialog window is shown for this instance, and it is then removed.
            setShowsDialog(false);
            dismiss();
        }
    }
}
