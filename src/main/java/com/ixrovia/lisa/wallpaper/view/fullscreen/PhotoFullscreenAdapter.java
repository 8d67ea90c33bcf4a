/*
 * Supplies the pages of a ViewPager that shows photos full screen, one page per entry of the photo
 * list. Each page inflates a layout holding a zoomable PhotoView and a loading overlay, starts a
 * Glide load of that photo's path, and hides the overlay once the image is ready. The inflated
 * page view is both added to the container and returned as the page key, which isViewFromObject
 * checks by identity and destroyItem removes. Taps on any photo are forwarded to the listener
 * given at construction.
 */
package com.ixrovia.lisa.wallpaper.view.fullscreen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.ixrovia.lisa.wallpaper.R;
import com.ixrovia.lisa.wallpaper.core.model.Photo;
import com.ixrovia.lisa.wallpaper.util.InternetConnectionUtil;

import java.util.ArrayList;

public class PhotoFullscreenAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<Photo> mPhotoList;
    private OnPhotoViewClickListener mListener;

    public PhotoFullscreenAdapter(Context context, ArrayList<Photo> photoList, OnPhotoViewClickListener listener) {
        this.mContext = context;
        // The list is kept by reference, so getCount follows its current size.
        mPhotoList = photoList;
        this.mListener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the layout returned by instantiateItem, so this undoes the addView done
        // there.
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        return mPhotoList.size();
    }

    /**
     * A missing connection only shows a toast; the page is still built and the load still starts.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        if (!InternetConnectionUtil.checkConnection(mContext))
            Toast.makeText(mContext, mContext.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();

        final ViewGroup viewLayout;
        final PhotoView photoView;
        final RelativeLayout progressBar;

        // Inflated with attachToRoot false so it can be added explicitly below and returned as the
        // page key.
        viewLayout = (ViewGroup) (LayoutInflater.from(mContext))
                .inflate(R.layout.fullscreen_view, container, false);


        photoView = viewLayout.findViewById(R.id.photo);

        progressBar = viewLayout.findViewById(R.id.load_init);

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.OnPhotoViewClick();
            }
        });

        // using Glide library
        Glide.with(mContext)
                .load(mPhotoList.get(position).getPath())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide handle the failure as usual; the overlay
                        // stays visible because only onResourceReady hides it.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // False lets Glide go on to set the drawable into photoView.
                        return false;
                    }
                }).into(photoView);

        container.addView(viewLayout);
        return viewLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because the page key is the inflated layout itself.
        return view == object;
    }

    public interface OnPhotoViewClickListener {
        void OnPhotoViewClick();
    }
}
