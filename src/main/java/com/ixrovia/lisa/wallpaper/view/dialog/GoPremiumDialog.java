/*
 * Premium offer dialog whose title and buttons are fixed here and whose message comes from
 * getMessage, so a subclass can reuse the whole dialog with its own text. The buy button forwards
 * to the listener, and close only dismisses the dialog.
 */
package com.ixrovia.lisa.wallpaper.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.ixrovia.lisa.wallpaper.R;

/**
 * Says the free parallax tries are used up and offers premium; the buy button calls the listener.
 */
public class GoPremiumDialog extends ListenerDialog<GoPremiumDialog.Listener> {

    public GoPremiumDialog() {
    }

    public GoPremiumDialog(Listener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getMessage is read here, while the dialog is built, so a subclass's override decides the
        // text that shows.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.premium)
                .setMessage(getMessage())
                .setPositiveButton(R.string.buy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes itself after the click, so the listener does not need
                        // to dismiss it.
                        mListener.OnBuy();
                    }
                })
                .setNegativeButton(R.string.close, null)
                .create();
    }

    /**
     * The offer's text; RemoveAdsDialog gives its own.
     */
    protected int getMessage() {
        return R.string.go_premium_message;
    }

    public interface Listener {
        void OnBuy();
    }
}
