/*
 * Confirmation dialog for an app update, built from an UpdateModel's title and message. The screen
 * creates it with the model and a listener; the positive button forwards to the listener and the
 * negative one only closes the dialog.
 */
package com.ixrovia.lisa.wallpaper.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.ixrovia.lisa.wallpaper.R;
import com.ixrovia.lisa.wallpaper.config.update.UpdateModel;

/**
 * Shows the update notice's title and message; "update now" calls the listener, "later" closes.
 */
public class AppUpdateDialog extends ListenerDialog<AppUpdateDialog.Listener> {
    private UpdateModel mUpdateModel;

    /**
     * The fragment manager uses this constructor when it re-creates the dialog; with no listener
     * set, ListenerDialog closes that instance.
     */
    public AppUpdateDialog() {
    }

    public AppUpdateDialog(UpdateModel updateModel, Listener listener) {
        mUpdateModel = updateModel;
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(mUpdateModel.getTitle())
                .setMessage(mUpdateModel.getMessage())
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog closes itself after a button click, so the listener does not
                        // need to dismiss it.
                        mListener.OnUpdateNow();
                    }
                })
                .setNegativeButton(R.string.later, null)
                .create();
    }

    public interface Listener {
        void OnUpdateNow();
    }
}
