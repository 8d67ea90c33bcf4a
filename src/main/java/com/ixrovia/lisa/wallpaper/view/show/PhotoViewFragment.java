/*
 * Shows one photo in a zoomable view on a card, sized to fit the page. newInstance stores the
 * photo as a parcelable argument, and onCreate reads it back. onCreateView inflates and binds the
 * layout, then waits for the first global layout, because the root's width and height are only
 * known after it. Glide then loads the photo as a bitmap. When the bitmap is ready, the card fills
 * the side that the photo's shape reaches first, the image is set, and the progress view gives way
 * to the card. onDestroyView clears that load.
 */
package com.ixrovia.lisa.wallpaper.view.show;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.ixrovia.lisa.wallpaper.R;
import com.ixrovia.lisa.wallpaper.core.model.Photo;
import com.ixrovia.lisa.wallpaper.util.InternetConnectionUtil;
import com.ixrovia.lisa.wallpaper.util.LogDebug;

public class PhotoViewFragment extends Fragment {
    private final String TAG = getClass().getSimpleName();

    // argument key for the photo to show
    private static final String ARG_PHOTO = "param_photo";
    /**
     * Stays null when there are no arguments; then no load is ever started.
     */
    private Photo mPhoto;
    private RequestManager mGlide;
    /**
     * Handle returned by Glide's into(); onDestroyView passes it to clear.
     */
    private SimpleTarget<Bitmap> mTarget;
    /**
     * Read in onCreate and used again in onCreateView for the connectivity check and toast.
     */
    private Context mContext;

    /**
     * The four view fields are filled by ButterKnife.bind in onCreateView, from the layout's view
     * ids.
     */
    @BindView(R.id.root_view)
    RelativeLayout mRootView;
    @BindView(R.id.cardview)
    CardView mCardView;
    @BindView(R.id.photo)
    PhotoView mPhotoView;
    @BindView(R.id.progress)
    RelativeLayout mProgressbar;

    public PhotoViewFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param photo the photo to show.
     * @return A new instance of fragment PhotoViewFragment.
     */
    public static PhotoViewFragment newInstance(Photo photo) {
        PhotoViewFragment fragment = new PhotoViewFragment();
        Bundle args = new Bundle();
        // Keeping the photo in the arguments Bundle lets the framework rebuild the fragment with
        // the same photo when it recreates it.
        args.putParcelable(ARG_PHOTO, photo);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both the Glide manager and the context come from the host at creation time and are
        // reused by every later callback.
        mContext = getContext();
        mGlide = Glide.with(mContext);

        if (getArguments() != null) {
            mPhoto = getArguments().getParcelable(ARG_PHOTO);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Being offline only produces a toast; the view is still built and the load is still
        // attempted.
        if (!InternetConnectionUtil.checkConnection(mContext)) {
            Toast.makeText(mContext, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }

        View view = inflater.inflate(R.layout.fragment_photo_view, container, false);
        ButterKnife.bind(this, view);

        // Views report zero size before layout, so all sizing and loading waits for the root's
        // first global layout.
        final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final int rootW = mRootView.getWidth();
                final int rootH = mRootView.getHeight();

                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

                // When mPhoto is null, the listener below is not removed, so this body runs again
                // on each layout and does nothing.
                if (mPhoto != null) {
                    LogDebug.i(TAG, "mPhoto: " + mPhoto.getPath());
                    mTarget = mGlide.asBitmap()
                            .load(mPhoto.getPath())
                            .apply(options)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    int bW = resource.getWidth();
                                    int bH = resource.getHeight();

                                    // Compares the aspect ratios bW/bH and rootW/rootH by
                                    // cross-multiplying, which avoids division. Example: a
                                    // 1920x1080 bitmap in a 1080x1920 root gives 1920·1920 =
                                    // 3686400 > 1080·1080 = 1166400, so the photo is relatively
                                    // wider, and the card takes the full width and wraps its
                                    // height.
                                    if (bW * rootH > bH * rootW) {
                                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                                        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                        // setMargins takes pixels, so the gap is 40 px on every
                                        // side whatever the screen density.
                                        params.setMargins(40, 40, 40, 40);

                                        mCardView.setLayoutParams(params);
                                        FrameLayout.LayoutParams pl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                                FrameLayout.LayoutParams.WRAP_CONTENT);
                                        // Inside the full-width card, the photo view wraps its
                                        // height, so the card's height follows the scaled image.
                                        mPhotoView.setLayoutParams(pl);
                                    } else {
                                        // Taken when the photo is relatively taller, or when the
                                        // ratios are equal. For example, a 1080x1920 bitmap in a
                                        // 1080x1920 root gives 2073600 on both sides. The card
                                        // then takes the full height and wraps its width.
                                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                RelativeLayout.LayoutParams.MATCH_PARENT);
                                        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                        params.setMargins(40, 40, 40, 40);
                                        mCardView.setLayoutParams(params);
                                        FrameLayout.LayoutParams pl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                                FrameLayout.LayoutParams.MATCH_PARENT);
                                        mPhotoView.setLayoutParams(pl);
                                    }
                                    mPhotoView.setImageBitmap(resource);

                                    // The progress view is hidden only once a bitmap has arrived;
                                    // if the load fails it stays visible.
                                    mProgressbar.setVisibility(View.GONE);
                                    mCardView.setVisibility(View.VISIBLE);
                                    mPhotoView.setVisibility(View.VISIBLE);
                                }
                            });

                    // removeGlobalOnLayoutListener is the old name for this call before API 16.
                    // Removing the listener right after the request means the load starts once per
                    // created view.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        };
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(listener);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Matches the load condition: Glide was only used when mPhoto was set. The load went into
        // mTarget, which stays null when the layout never ran.
        if (mPhoto != null) {
            mGlide.clear(mTarget);
        }
    }
}
