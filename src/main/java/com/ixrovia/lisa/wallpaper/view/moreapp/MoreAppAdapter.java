/*
 * Fills a RecyclerView with promoted apps: each row shows title, text, user count, icon and main
 * image loaded with Glide, a star rating, and an install button that opens the app's store page.
 * Rows are inflated in onCreateViewHolder, their views bound by ButterKnife in the ViewHolder
 * constructor, and filled per position by ViewHolder.bind. The list from the constructor is kept
 * by reference, so the item count follows its size.
 */
package com.ixrovia.lisa.wallpaper.view.moreapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.kikt.view.CustomRatingBar;
import com.ixrovia.lisa.wallpaper.R;
import com.ixrovia.lisa.wallpaper.config.moreapp.AppNativeAds;
import com.ixrovia.lisa.wallpaper.util.LogDebug;

import java.util.ArrayList;

public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.ViewHolder> {
    /**
     * The runtime class's simple name, used as the log tag.
     */
    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    /**
     * The constructor always replaces this empty list with its argument.
     */
    private ArrayList<AppNativeAds> mAppNativeAds = new ArrayList<>();

    public MoreAppAdapter(Context context, ArrayList<AppNativeAds> appNativeAds) {
        mContext = context;
        mAppNativeAds = appNativeAds;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the parent's layout params apply while RecyclerView does the
        // attaching.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_moreapp, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.bind(mAppNativeAds.get(position));
    }

    @Override
    public int getItemCount() {
        return mAppNativeAds.size();
    }

    /**
     * Inner, not static, so bind can reach mContext and TAG.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvText;
        CustomRatingBar ratingBar;
        ImageView imgIcon;
        ImageView imgMain;
        Button btnInstall;
        TextView tvNoOfUser;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(final AppNativeAds item) {
            tvTitle.setText(item.getTitle());
            tvText.setText(item.getText());
            // For example 1000 users shows "1000 " followed by the users string.
            tvNoOfUser.setText(item.getNumberOfUser() + " " + mContext.getString(R.string.users));
            Glide.with(mContext).load(item.getIconUrl()).into(imgIcon);
            Glide.with(mContext).load(item.getMainImageUrl()).into(imgMain);

            LogDebug.i(TAG, "rating: " + item.getStars());
            // The value is doubled before setStars; for example 3.5 stars becomes 7.0.
            ratingBar.setStars((float) item.getStars() * 2);
            // A new listener replaces the old one on every bind, so a recycled row opens the
            // package of its current item.
            btnInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The market: scheme is handled by an installed store app.
                    Uri uri = Uri.parse("market://details?id=" + item.getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY keeps the store out of this app's back stack; NEW_DOCUMENT with
                    // MULTIPLE_TASK opens it as a separate task.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        mContext.startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        // When no app handles market: links, the same package is opened as a web
                        // store page instead.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + item.getPackageName())));
                    }

                }
            });
        }
    }
}
