package com.ixrovia.lisa.wallpaper.view.support;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore with page 1, 2, … whenever the last visible item comes within a few rows of
 * the end; after each call it waits until the item count has grown, and starts over at page 0
 * when the count shrinks.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Counted in rows and multiplied by the span count below. With 2 columns it loads once the
     * last visible item is within 10 items of the end.
     */
    private static final int VISIBLE_THRESHOLD = 5;
    private final StaggeredGridLayoutManager mLayoutManager;
    private int mCurrentPage = 0;
    private int mPreviousTotalItemCount = 0;
    /**
     * Starts true, so the first growth of the list is only recorded and does not start a load.
     */
    private boolean mLoading = true;

    public EndlessRecyclerViewScrollListener(StaggeredGridLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = mLayoutManager.getItemCount();
        int lastVisibleItemPosition = -1;
        // One last position per column, and the largest is the last visible item; passing null
        // lets the manager allocate the array.
        for (int position : mLayoutManager.findLastVisibleItemPositions(null)) {
            lastVisibleItemPosition = Math.max(lastVisibleItemPosition, position);
        }

        if (totalItemCount < mPreviousTotalItemCount) {
            mCurrentPage = 0;
            mPreviousTotalItemCount = totalItemCount;
            // After a shrink to empty it waits for items to arrive; after any other shrink it may
            // load again at once.
            mLoading = totalItemCount == 0;
        }
        if (mLoading && totalItemCount > mPreviousTotalItemCount) {
            mLoading = false;
            mPreviousTotalItemCount = totalItemCount;
        }
        // The threshold counts rows, so it is scaled by the number of columns.
        if (!mLoading && lastVisibleItemPosition + VISIBLE_THRESHOLD * mLayoutManager.getSpanCount() > totalItemCount) {
            mCurrentPage++;
            mLoading = true;
            // totalItemCount is the count before the new page arrives, so it can serve as an
            // offset. E.g. 40 items, 2 columns, last visible 31: 31 + 10 > 40 loads page 1.
            onLoadMore(mCurrentPage, totalItemCount);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
