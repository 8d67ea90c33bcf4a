/*
 * Adapts a list of photos to a RecyclerView, inflating one item_photo_list view per holder. The
 * list passed to the constructor is kept by reference, and addImages appends to that same list and
 * redraws every item. Each holder shows a corner label for photos created within about the last
 * two days, loads the thumbnail with Glide, and passes clicks on the image to the listener with
 * the bound photo.
 */
package com.ixrovia.lisa.wallpaper.view.photolist;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.czy1121.view.CornerLabelView;
import com.ixrovia.lisa.wallpaper.R;
import com.ixrovia.lisa.wallpaper.core.model.Photo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PhotoListAdapter extends RecyclerView.Adapter<PhotoListAdapter.ViewHolder> {
    //========================================================================================
    // DATA
    //========================================================================================
    private final String TAG = getClass().getSimpleName();
    private Listener mListener;
    /**
     * This empty list is replaced by the constructor argument, so the caller's list becomes the
     * adapter's data.
     */
    private ArrayList<Photo> mPhotoList = new ArrayList<>();

    public PhotoListAdapter(ArrayList<Photo> photoList, Listener listener) {
        mPhotoList = photoList;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_photo_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Photo photo = mPhotoList.get(position);
        holder.bind(photo, position);
    }

    @Override
    public int getItemCount() {
        return mPhotoList.size();
    }

    /**
     * notifyDataSetChanged rebinds every visible item, not only the appended range; an empty page
     * still causes a full refresh.
     */
    public void addImages(ArrayList<Photo> images) {
        mPhotoList.addAll(images);
        notifyDataSetChanged();
    }

    public interface Listener {
        void OnItemClick(Photo item);
    }

    //========================================================================================
    // VIEW HOLDER
    //========================================================================================
    public class ViewHolder extends RecyclerView.ViewHolder {
        //========================================================================================
        // VARIABLE
        //========================================================================================
        ImageView mImagePhotoNonce;
        ImageView mImageView;
        CornerLabelView mTvLabelNew;

        public ViewHolder(View view) {
            super(view);
            // Fills the three view fields through the holder's view binder, so it must run before
            // bind uses them.
            ButterKnife.bind(this, view);
        }

        public void bind(final Photo item, int position) {
            // With no created date the label is hidden, whatever a recycled holder showed before.
            if (item.getCreated() != null) {
                // A yyyy-MM-dd date parses to midnight at the start of that day.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date today = new Date();
                // The product is 172,800,000 ms, which fits in an int. For example, at 10:00 on
                // day D the cutoff is 10:00 on D-2: a photo dated D-1 parses to midnight of D-1,
                // which is after the cutoff, so the label shows, while one dated D-2 is before it
                // and stays hidden.
                Date twoDayAgo = new Date(today.getTime() - (1000 * 60 * 60 * 24 * 2));
                Date createdDate = null;
                try {
                    createdDate = formatter.parse(item.getCreated());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (createdDate != null && createdDate.after(twoDayAgo)) {
                    mTvLabelNew.setVisibility(View.VISIBLE);
                } else {
                    mTvLabelNew.setVisibility(View.GONE);
                }
            } else {
                mTvLabelNew.setVisibility(View.GONE);
            }

            // AUTOMATIC lets Glide choose what to keep in its disk cache based on where the image
            // came from.
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            Glide.with(mImageView.getContext())
                    .load(item.getThumbnail())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Swaps the placeholder view for the loaded image once the thumbnail
                            // is ready.
                            mImagePhotoNonce.setVisibility(View.GONE);
                            mImageView.setVisibility(View.VISIBLE);
                            return false;
                        }
                    })
                    .apply(options)
                    .into(mImageView);

            // Set again on every bind so a recycled holder reports the photo it now shows, not the
            // one it showed before.
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnItemClick(item);
                    }
                }
            });
        }
    }
}
