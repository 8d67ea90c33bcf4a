/*
 * Single-choice dialog between light and dark display modes, with the current mode pre-selected
 * from the "theme_dark" preference. A tap closes the dialog and passes the index of the picked
 * item to the listener.
 */
package com.ixrovia.lisa.wallpaper.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.ixrovia.lisa.wallpaper.R;
import com.ixrovia.lisa.wallpaper.util.SharedPreferenceUtil;

/**
 * Lets the user pick light or dark; the item index is the mode passed to the listener.
 */
public class DisplayModeDialog extends ListenerDialog<DisplayModeDialog.Listener> {
    /**
     * These values match the positions in the modes array built in onCreateDialog, so a tapped
     * index can be passed on unchanged.
     */
    public static final int LIGHT_MODE = 0;
    public static final int DARK_MODE = 1;

    public DisplayModeDialog() {
    }

    public DisplayModeDialog(Listener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] modes = {getString(R.string.light), getString(R.string.dark)};
        // A missing preference reads as false, so light stays checked until dark has been saved.
        int checked = SharedPreferenceUtil.getInstance().getBoolean("theme_dark") ? DARK_MODE : LIGHT_MODE;
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.display_mode)
                .setSingleChoiceItems(modes, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tapping an item in a single-choice list does not close the dialog, so it
                        // is dismissed here before the listener is called.
                        dismiss();
                        mListener.OnDisplayMode(which);
                    }
                })
                .create();
    }

    public interface Listener {
        void OnDisplayMode(int mode);
    }
}
