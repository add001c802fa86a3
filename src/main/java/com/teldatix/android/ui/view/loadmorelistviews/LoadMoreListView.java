/*
 * Turns a list into a paged one. When a user scroll brings the last row into view, onScroll sets a
 * loading flag, shows the footer's label and progress bar and calls the listener once. The caller
 * appends its items and then calls onLoadMoreComplete, which clears the flag and hides the
 * footer's views, so the next time the end is reached it can load again. The view is its own
 * scroll listener, so it tracks the scroll state itself.
 */
package com.teldatix.android.ui.view.loadmorelistviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldatix.android.ui.view.R;

/**
 * A ListView that asks its listener for more items when it is scrolled to its end. It has a
 * footer only, added as not selectable, so that list positions are the adapter's positions.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Keeps one arrival at the end from calling onLoadMore more than once before
     * onLoadMoreComplete.
     */
    private boolean mIsLoadingMore = false;
    /**
     * Starts idle, so onScroll calls made during layout, with no user scroll, never trigger a
     * load.
     */
    private int mCurrentScrollState = SCROLL_STATE_IDLE;
    private RelativeLayout mFooterView;
    private View mLabLoadMore;
    private View mProgressBarLoadMore;
    private OnLoadMoreListener mOnLoadMoreListener;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list is passed as parent for layout parameters only (false); addFooterView attaches
        // the footer.
        mFooterView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.loadmorelistviews_load_more_footer, this, false);
        mLabLoadMore = mFooterView.findViewById(R.id.load_more_lab_view);
        mProgressBarLoadMore = mFooterView.findViewById(R.id.load_more_progressBar);
        if (attrs != null) {
            TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.LoadMoreListViews);
            String loadLabel = styledAttributes.getString(R.styleable.LoadMoreListViews_loadMoreLabel);
            if (loadLabel != null) {
                ((TextView) mLabLoadMore).setText(loadLabel);
            }
            // The typed array goes back to the pool only after the label has been read from it.
            styledAttributes.recycle();
        }
        addFooterView(mFooterView, null, false);
        // Only one scroll listener can be set, so a listener set later through setOnScrollListener
        // would replace this one and end the paging.
        super.setOnScrollListener(this);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /** A null listener stops the paging */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mCurrentScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A list that fits wholly on screen, footer included, never loads. The end counts as
        // reached when the last row, the footer, is visible: first 15 plus 6 visible is 21 out of
        // 21 rows.
        if (mOnLoadMoreListener != null && visibleItemCount != totalItemCount
                && !mIsLoadingMore && mCurrentScrollState != SCROLL_STATE_IDLE
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // The flag is set before the listener runs, so an onScroll it causes cannot start a
            // second load.
            mIsLoadingMore = true;
            mProgressBarLoadMore.setVisibility(View.VISIBLE);
            mLabLoadMore.setVisibility(View.VISIBLE);
            mOnLoadMoreListener.onLoadMore();
        }
    }

    /** Hides the footer's progress and lets the next end of the list load again */
    public void onLoadMoreComplete() {
        mIsLoadingMore = false;
        mProgressBarLoadMore.setVisibility(View.GONE);
        mLabLoadMore.setVisibility(View.GONE);
    }
}
