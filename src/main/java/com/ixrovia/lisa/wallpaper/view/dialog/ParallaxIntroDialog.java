/*
 * Introductory dialog for the parallax wallpaper, with a try button that forwards to the listener
 * and a close button that only dismisses it. Screens use the listener constructor; the no-argument
 * one serves re-creation, and ListenerDialog then closes the dialog.
 */
package com.ixrovia.lisa.wallpaper.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.ixrovia.lisa.wallpaper.R;

/**
 * Explains the parallax wallpaper and its free tries; the try button calls the listener.
 */
public class ParallaxIntroDialog extends ListenerDialog<ParallaxIntroDialog.Listener> {

    public ParallaxIntroDialog() {
    }

    public ParallaxIntroDialog(Listener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.parallax)
                .setMessage(R.string.parallax_intro)
                .setPositiveButton(R.string.try_it, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs on the button click; the dialog closes on its own afterwards.
                        mListener.OnTrial();
                    }
                })
                .setNegativeButton(R.string.close, null)
                .create();
    }

    public interface Listener {
        void OnTrial();
    }
}
