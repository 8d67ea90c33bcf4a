/*
 * Blocking progress dialog that shows a spinner next to a "please wait" text, with the layout
 * built in code instead of from a layout file.
 */
package com.ixrovia.lisa.wallpaper.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixrovia.lisa.wallpaper.R;

/**
 * A spinner and "please wait", built in code; the user cannot cancel it.
 */
public class CustomProgressDialog extends DialogFragment {

    public CustomProgressDialog() {
        // Not cancelable, so back presses and taps outside do not close it; only the code that
        // showed it can dismiss it.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // The dialog's themed context, so the text takes the dialog's colours.
        Context context = builder.getContext();
        // Converts 24 density-independent pixels to device pixels, truncated to an int; for
        // example 48 at density 2.0.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        // A LinearLayout is horizontal by default, so the spinner and the text sit side by side,
        // centred vertically against each other.
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(R.string.please_wait);
        // Padding on the left only, to separate the text from the spinner.
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        return builder.setView(layout).create();
    }
}
