/*
 * Dialog built from a RedirectModel's title and message that makes the user choose: OK forwards to
 * OnRedirect and cancel forwards to OnCancel. Since back presses and outside taps cannot close it,
 * each time the user closes it the listener hears exactly one of its two callbacks.
 */
package com.ixrovia.lisa.wallpaper.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.ixrovia.lisa.wallpaper.config.redirect.RedirectModel;

/**
 * Shows the redirect notice's title and message; it closes only through its two buttons.
 */
public class RedirectAppDialog extends ListenerDialog<RedirectAppDialog.Listener> {
    private RedirectModel mRedirectModel;

    public RedirectAppDialog() {
    }

    public RedirectAppDialog(RedirectModel redirectModel, Listener listener) {
        mRedirectModel = redirectModel;
        mListener = listener;
        // Set only in this constructor; the no-argument instance needs no such setting, since
        // ListenerDialog closes it as soon as it is created.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(mRedirectModel.getTitle())
                .setMessage(mRedirectModel.getMessage())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.OnRedirect();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel has its own callback instead of null, unlike the other dialogs
                        // here, so the screen learns that the notice was declined.
                        mListener.OnCancel();
                    }
                })
                .create();
    }

    public interface Listener {
        void OnRedirect();

        void OnCancel();
    }
}
