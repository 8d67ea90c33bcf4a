/*
 * Binds the four views of a photo page to the fields of its fragment, and later clears them. bind
 * looks up each view id in the source, casts the view to the field's type and stores it. It fails
 * if any view is missing or has the wrong type. It then returns an unbinder that holds the
 * fragment. Calling unbind on that unbinder sets the same four fields to null and drops the
 * fragment, so it can only be called once.
 */
package com.ixrovia.lisa.wallpaper.view.show;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.github.chrisbanes.photoview.PhotoView;
import com.ixrovia.lisa.wallpaper.R;

public class PhotoViewFragment$$ViewBinder<T extends com.ixrovia.lisa.wallpaper.view.show.PhotoViewFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is created before any lookup, but it is returned only if all four bindings
        // succeed.
        PhotoViewFragment$$ViewBinder.InnerUnbinder unbinder = createUnbinder(target);
        // findRequiredView fails for an absent id, and castView fails for a view of the wrong
        // class. The quoted field name is only used in that error message.
        target.mRootView = finder.<RelativeLayout>castView(finder.<View>findRequiredView(source, R.id.root_view, "field 'mRootView'"), R.id.root_view, "field 'mRootView'");
        target.mCardView = finder.<CardView>castView(finder.<View>findRequiredView(source, R.id.cardview, "field 'mCardView'"), R.id.cardview, "field 'mCardView'");
        target.mPhotoView = finder.<PhotoView>castView(finder.<View>findRequiredView(source, R.id.photo, "field 'mPhotoView'"), R.id.photo, "field 'mPhotoView'");
        target.mProgressbar = finder.<RelativeLayout>castView(finder.<View>findRequiredView(source, R.id.progress, "field 'mProgressbar'"), R.id.progress, "field 'mProgressbar'");
        return unbinder;
    }

    /**
     * A subclass can override this to return an unbinder that also clears fields of its own.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder(target);
    }

    protected static class InnerUnbinder<T extends com.ixrovia.lisa.wallpaper.view.show.PhotoViewFragment> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // target is nulled at the end of the first call, so a second call lands here and
            // throws.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        /**
         * This is the hook a subclass overrides; the final unbind() wraps it with the once-only
         * check.
         */
        protected void unbind(T target) {
            target.mRootView = null;
            target.mCardView = null;
            target.mPhotoView = null;
            target.mProgressbar = null;
        }
    }
}
