package com.pelvobex.lib.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Endless-scroll trigger. It calls onLoadMore when the user scrolls down to within
 * mVisibleThreshold items of the end, and at most once per batch of loaded items.
 */
public abstract class OrderHistoryScrollListener extends RecyclerView.OnScrollListener {
    /**
     * How many items may remain below the visible ones before the next page is requested.
     */
    private int mVisibleThreshold = 15;

    // The current page of loaded data
    private int mCurrentPage = 0;

    // Remember the total count of items
    private int mPreviousTotalItemCount = 0;

    // True if we are still waiting for the last set of data to load.
    private boolean mIsLoading = true;

    private int mVisibleItemCount;
    private int mTotalItemCount;
    private int mFirstVisibleItem;

    // Sets the starting page index
    private int mStartingPageIndex = 0;

    private final LinearLayoutManager mLayoutManager;

    public OrderHistoryScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        // User scrolled down
        if (dy > 0) {
            // Only downward scrolls are checked, so scrolling up never triggers a load.
            mVisibleItemCount = mLayoutManager.getChildCount();
            mTotalItemCount = mLayoutManager.getItemCount();
            mFirstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

            // If it’s still loading, we check to see if the data has been
            // loaded, if it has, we presume it is fresh data
            if (mIsLoading && (mTotalItemCount > mPreviousTotalItemCount)) {
                // Because mIsLoading starts true, the arrival of the first page moves mCurrentPage
                // from 0 to 1 here.
                mIsLoading = false;
                mPreviousTotalItemCount = mTotalItemCount;
                mCurrentPage++;
            }

            // If the total item count has shrunk, assume the
            // list is invalidated and should be reset back to initial state
            if (mTotalItemCount < mPreviousTotalItemCount) {
                mCurrentPage = mStartingPageIndex;
                mPreviousTotalItemCount = mTotalItemCount;

                if (mTotalItemCount == 0) {
                    mIsLoading = true;
                }
            }

            // If it isn’t currently loading, we check to see if we have breached
            // the visibleThreshold and need to reload more data.
            // If we do need to reload some more data, we execute onLoadMore to fetch the data.
            if (!mIsLoading && (mTotalItemCount - mVisibleItemCount) <= (mFirstVisibleItem + mVisibleThreshold)) {
                // Example: 40 items, 10 visible and first visible 15 give 40 - 10 = 30 <= 15 + 15,
                // so page mCurrentPage + 1 is requested.
                onLoadMore(mCurrentPage + 1, mTotalItemCount);
                // No further requests are made until the item count grows past
                // mPreviousTotalItemCount.
                mIsLoading = true;
            }
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
