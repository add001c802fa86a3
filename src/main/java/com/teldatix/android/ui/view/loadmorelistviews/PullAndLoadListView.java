/*
 * Extends the parent's pull-to-refresh list with a footer that asks for more items at the end of
 * the list. onScroll detects the end during an active scroll while no refresh or earlier load is
 * running. It then shows the footer's progress bar and label, sets mIsLoadingMore and calls
 * onLoadMore, which forwards to the listener. The caller must then call onLoadMoreComplete to hide
 * the footer content and clear the flag; until then no further load starts.
 */
package com.teldatix.android.ui.view.loadmorelistviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldatix.android.ui.view.R;

/**
 * 封装了下拉刷新与加载更多的ListView，使用到PullToRefreshListView实现下拉刷新功能
 *
 */
public class PullAndLoadListView extends PullToRefreshListView {

    private static final int sNO_TEXT_STYLE = 0;
    /**
     * True from a triggered load until onLoadMoreComplete, so repeated scroll events at the bottom
     * reach the listener only once.
     */
    private boolean mIsLoadingMore = false;

    /**
     * 尾部加载更多
     **/
    private RelativeLayout mFooterView;
    private TextView mLabLoadMore;
    private ProgressBar mProgressBarLoadMore;

    private int mBasicTextColor = android.graphics.Color.BLACK;
    private int mBasicTextSize = 5;
    private int mShadowTextColor = 0;
    private float mShadowTextDx = 0.0F;
    private float mShadowTextDy = 0.0F;
    private float mShadowTextRadius = 0.0F;
    private int mTextStyleId = 0;

    /**
     * Found by the same id as mLabLoadMore, so both fields hold one TextView: this one gets the
     * label and style, the other has its visibility toggled.
     */
    private TextView mLoadMoreTextView;

    // 加载中文字
    private String loadLabel;

    private OnLoadMoreListener mOnLoadMoreListener;

    public PullAndLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initComponent(context, attrs);
    }

    public PullAndLoadListView(Context context) {
        super(context);
        initComponent(context, null);
    }

    public PullAndLoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initComponent(context, attrs);
    }

    public void initComponent(Context context, AttributeSet attrs) {
        // attachToRoot false resolves the layout params against this list while leaving the actual
        // attachment to addFooterView below.
        mFooterView = (RelativeLayout) mInflater.inflate(R.layout.loadmorelistviews_load_more_footer, this, false);
        mLabLoadMore = (TextView) mFooterView.findViewById(R.id.load_more_lab_view);
        mProgressBarLoadMore = (ProgressBar) mFooterView.findViewById(R.id.load_more_progressBar);

        // 获得尾部文字
        mLoadMoreTextView = (TextView) mFooterView.findViewById(R.id.load_more_lab_view);

        // The code-only constructor passes null, so the footer then keeps its layout's text and
        // style, and the default style fields are never applied.
        if (attrs != null) {
            TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.LoadMoreListViews);
            loadLabel = styledAttributes.getString(R.styleable.LoadMoreListViews_loadMoreLabel);
            getTextStyle(styledAttributes);

            if (loadLabel != null)
                mLoadMoreTextView.setText(loadLabel);

            mLoadMoreTextView.setTextColor(mBasicTextColor);
            mLoadMoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBasicTextSize);
            mLoadMoreTextView.setShadowLayer(mShadowTextRadius, mShadowTextDx, mShadowTextDy, mShadowTextColor);

            styledAttributes.recycle();
        }
        addFooterView(mFooterView);
    }

    /**
     * A missing text appearance resolves to 0 and leaves the fields unchanged; otherwise each
     * attribute the style lacks keeps the field's current value, e.g. the size stays 5 px, applied
     * as pixels.
     */
    private void getTextStyle(TypedArray styledAttributes) {
        mTextStyleId = styledAttributes.getResourceId(R.styleable.LoadMoreListViews_headerAndFooterTextAppearance, sNO_TEXT_STYLE);
        if (mTextStyleId != sNO_TEXT_STYLE) {
            TypedArray txtStyle = getContext().obtainStyledAttributes(mTextStyleId, R.styleable.TextView);
            mBasicTextColor = txtStyle.getColor(R.styleable.TextView_android_textColor, mBasicTextColor);
            mShadowTextColor = txtStyle.getColor(R.styleable.TextView_android_shadowColor, mShadowTextColor);
            mBasicTextSize = txtStyle.getDimensionPixelSize(R.styleable.TextView_android_textSize, mBasicTextSize);
            mShadowTextDx = txtStyle.getFloat(R.styleable.TextView_android_shadowDx, mShadowTextDx);
            mShadowTextDy = txtStyle.getFloat(R.styleable.TextView_android_shadowDy, mShadowTextDy);
            mShadowTextRadius = txtStyle.getFloat(R.styleable.TextView_android_shadowRadius, mShadowTextRadius);
            txtStyle.recycle();
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (mOnLoadMoreListener != null) {
            // Equal counts mean all items fit on screen, so there is nothing to scroll: the footer
            // content is hidden and no load starts.
            if (visibleItemCount == totalItemCount) {
                mProgressBarLoadMore.setVisibility(View.GONE);
                mLabLoadMore.setVisibility(View.GONE);
            } else {
                // 是否滚动到了底部
                boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

                // 如果没有在加载更多，滚动到了底部，没有在刷新，滚动状态不是空闲状态
                if (!mIsLoadingMore && loadMore && mRefreshState != REFRESHING && mCurrentScrollState != SCROLL_STATE_IDLE) {
                    // The end is reached when first plus visible meets the total, e.g. 15 + 5
                    // against 20 items; the idle check limits triggering to a drag or fling. The
                    // flag is set before the callback so later bottom events are ignored.
                    mProgressBarLoadMore.setVisibility(View.VISIBLE);
                    mLabLoadMore.setVisibility(View.VISIBLE);
                    mIsLoadingMore = true;
                    onLoadMore();
                }
            }
        }
    }

    /**
     * Calling it directly only forwards to the listener; it neither shows the footer nor sets
     * mIsLoadingMore.
     */
    public void onLoadMore() {
        Log.d("PullToRefreshListView", "onLoadMore");
        if (mOnLoadMoreListener != null) {
            mOnLoadMoreListener.onLoadMore();
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Needed after every triggered load; otherwise mIsLoadingMore stays true and the bottom never
     * triggers again.
     */
    public void onLoadMoreComplete() {
        mIsLoadingMore = false;
        mProgressBarLoadMore.setVisibility(View.GONE);
        mLabLoadMore.setVisibility(View.GONE);
    }
}
