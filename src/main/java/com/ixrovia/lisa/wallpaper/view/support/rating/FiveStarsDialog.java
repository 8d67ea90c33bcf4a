/*
 * Builds and shows a star-rating prompt set up through chained setters, then routes the chosen
 * rating. showAfter bumps a counter kept in the shared preferences and calls show once the count
 * reaches the threshold. show builds the view and three buttons, and the rate button hands the
 * whole-star rating to onRate, which picks the positive or the negative path by comparing it with
 * the upper bound. The shared preferences must be initialised before showAfter runs.
 */
package com.ixrovia.lisa.wallpaper.view.support.rating;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixrovia.lisa.wallpaper.R;
import com.ixrovia.lisa.wallpaper.util.SharedPreferenceUtil;
import com.ixrovia.lisa.wallpaper.util.menu.MenuUtil;

/**
 * Asks for a rating of one to five stars. A rating at or above the upper bound goes to the
 * review listener (and the store page in force mode); a lower one goes to the negative review
 * listener and a feedback mail to the support address. Every listener may be left unset.
 */
public class FiveStarsDialog {
    /**
     * Preference key for the request counter, which is kept across launches and shared by every
     * instance.
     */
    private static final String PREF_ASKED_COUNT = "five_stars_asked";
    private final Context mContext;
    private final String mSupportEmail;
    private String mRateText;
    private String mTitle;
    private boolean mForceMode;
    private int mStarColor;
    /**
     * Left unset it is 0, so every rating, zero stars included, takes the positive path.
     */
    private int mUpperBound;
    private ReviewListener mReviewListener;
    private NegativeReviewListener mNegativeReviewListener;
    private NeverRateAppListener mNeverRateAppListener;
    private NotNowListener mNotNowListener;

    public FiveStarsDialog(Context context, String supportEmail) {
        mContext = context;
        mSupportEmail = supportEmail;
    }

    /**
     * Each setter returns this, so the settings can be chained before showAfter.
     */
    public FiveStarsDialog setRateText(String rateText) {
        mRateText = rateText;
        return this;
    }

    public FiveStarsDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public FiveStarsDialog setForceMode(boolean forceMode) {
        mForceMode = forceMode;
        return this;
    }

    public FiveStarsDialog setStarColor(int starColor) {
        mStarColor = starColor;
        return this;
    }

    public FiveStarsDialog setUpperBound(int upperBound) {
        mUpperBound = upperBound;
        return this;
    }

    public FiveStarsDialog setReviewListener(ReviewListener listener) {
        mReviewListener = listener;
        return this;
    }

    public FiveStarsDialog setNegativeReviewListener(NegativeReviewListener listener) {
        mNegativeReviewListener = listener;
        return this;
    }

    public FiveStarsDialog setNeverRateAppListener(NeverRateAppListener listener) {
        mNeverRateAppListener = listener;
        return this;
    }

    public FiveStarsDialog setNotNowListener(NotNowListener listener) {
        mNotNowListener = listener;
        return this;
    }

    /**
     * Counts this request in the preferences and shows the dialog once the count reaches
     * numberOfAccess, so 0 or 1 shows it at once.
     */
    public void showAfter(int numberOfAccess) {
        int count = SharedPreferenceUtil.getInstance().getInt(PREF_ASKED_COUNT, 0) + 1;
        SharedPreferenceUtil.getInstance().putInt(PREF_ASKED_COUNT, count);
        // The counter is never reset here, so with numberOfAccess 3 the first two calls are
        // skipped and the third and every later call show the dialog.
        if (count >= numberOfAccess) {
            show();
        }
    }

    private void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The builder's themed context, so the views built below take the dialog's colours.
        Context context = builder.getContext();
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Full padding at the sides, half at the top and none at the bottom.
        layout.setPadding(padding, padding / 2, padding, 0);
        TextView text = new TextView(context);
        text.setText(mRateText);
        layout.addView(text);
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        // Whole-star steps, so the int cast in the rate click loses nothing; a bar the user never
        // touches reports 0.
        ratingBar.setStepSize(1);
        ratingBar.setProgressTintList(ColorStateList.valueOf(mStarColor));
        // Wrap content, or the bar draws as many stars as fit its width.
        layout.addView(ratingBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        builder.setTitle(mTitle)
                .setView(layout)
                .setPositiveButton(R.string.rate_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The rating is read when the button is pressed, so the stars chosen last
                        // are the ones that count.
                        onRate((int) ratingBar.getRating());
                    }
                })
                .setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each optional listener is null-checked; when none is set the button only
                        // closes the dialog.
                        if (mNeverRateAppListener != null) {
                            mNeverRateAppListener.OnNeverRateApp();
                        }
                    }
                })
                .setNeutralButton(R.string.rate_not_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mNotNowListener != null) {
                            mNotNowListener.OnNotNowReview();
                        }
                    }
                })
                .show();
    }

    private void onRate(int stars) {
        // With an upper bound of 4, ratings of 4 and 5 take this branch and ratings of 0 to 3 take
        // the other.
        if (stars >= mUpperBound) {
            if (mReviewListener != null) {
                mReviewListener.onReview(stars);
            }
            if (mForceMode) {
                // The store opens only in force mode; otherwise only the review listener hears of
                // the rating.
                MenuUtil.getInstance(mContext).rate();
            }
        } else {
            if (mNegativeReviewListener != null) {
                mNegativeReviewListener.onNegativeReview(stars);
            }
            // The feedback mail starts whether or not a negative review listener is set.
            MenuUtil.getInstance(mContext).sendMail(mSupportEmail);
        }
    }
}
