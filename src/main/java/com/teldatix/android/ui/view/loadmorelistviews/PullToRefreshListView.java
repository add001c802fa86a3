/*
 * Drives a header row through four states: resting (tap), pull, release and refreshing. While the
 * finger drags, onScroll switches between pull and release depending on whether the header is
 * partly or fully in view. Lifting the finger turns release into refreshing and pull back into
 * resting, and a tap on the header also starts a refresh. setRefreshState is the only place that
 * updates the label, arrow and progress bar and calls the listener on entering refreshing.
 * onRefreshComplete returns to resting.
 */
package com.teldatix.android.ui.view.loadmorelistviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldatix.android.ui.view.R;

/**
 * A ListView with a header that refreshes the list when it is pulled down and released.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * These values index mLabels directly, so they must stay between 1 and 4.
     */
    static final int TAP_TO_REFRESH = 1;
    static final int PULL_TO_REFRESH = 2;
    static final int RELEASE_TO_REFRESH = 3;
    static final int REFRESHING = 4;

    protected LayoutInflater mInflater;
    protected int mRefreshState = TAP_TO_REFRESH;
    protected int mCurrentScrollState = SCROLL_STATE_IDLE;

    private RelativeLayout mRefreshView;
    private TextView mRefreshViewText;
    private ImageView mRefreshViewImage;
    private ProgressBar mRefreshViewProgress;
    /**
     * Five slots so that each state constant is its own index; slot 0 is never used.
     */
    private String[] mLabels = new String[5];
    private OnRefreshListener mOnRefreshListener;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRefreshView = (RelativeLayout) mInflater.inflate(R.layout.loadmorelistviews_pull_to_refresh_header, this, false);
        mRefreshViewText = (TextView) mRefreshView.findViewById(R.id.pull_to_refresh_text);
        mRefreshViewImage = (ImageView) mRefreshView.findViewById(R.id.pull_to_refresh_image);
        mRefreshViewProgress = (ProgressBar) mRefreshView.findViewById(R.id.pull_to_refresh_progress);
        // The 0 entries only line the arrays up with the state values; the loop starts at 1 and
        // never reads them.
        int[] defaults = {0, R.string.loadmorelistviews_pull_to_refresh_tap_label, R.string.loadmorelistviews_pull_to_refresh_pull_label,
                R.string.loadmorelistviews_pull_to_refresh_release_label, R.string.loadmorelistviews_pull_to_refresh_refreshing_label};
        int[] indices = {0, R.styleable.LoadMoreListViews_pullToRefreshTapLabel, R.styleable.LoadMoreListViews_pullToRefreshPullLabel,
                R.styleable.LoadMoreListViews_pullToRefreshReleaseLabel, R.styleable.LoadMoreListViews_pullToRefreshRefreshingLabel};
        // When the view is built in code there are no attributes, and every label comes from its
        // default string.
        TypedArray a = attrs == null ? null : context.obtainStyledAttributes(attrs, R.styleable.LoadMoreListViews);
        for (int state = TAP_TO_REFRESH; state <= REFRESHING; state++) {
            String label = a == null ? null : a.getString(indices[state]);
            mLabels[state] = label != null ? label : context.getString(defaults[state]);
        }
        if (a != null) {
            a.recycle();
        }
        mRefreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard keeps a second tap during a refresh from calling onRefresh again.
                if (mRefreshState != REFRESHING) {
                    setRefreshState(REFRESHING);
                }
            }
        });
        // The header takes list position 0, so in list callbacks the adapter's first item is at
        // position 1.
        addHeaderView(mRefreshView);
        // This runs only after mLabels is filled, since it reads a label. No listener is set yet,
        // so it calls nothing.
        setRefreshState(TAP_TO_REFRESH);
        super.setOnScrollListener(this);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    /** Callers end a refresh with this; the header goes back to its resting state */
    public void onRefreshComplete() {
        setRefreshState(TAP_TO_REFRESH);
    }

    private void setRefreshState(int state) {
        mRefreshState = state;
        mRefreshViewText.setText(mLabels[state]);
        mRefreshViewProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
        mRefreshViewImage.setVisibility(state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH ? View.VISIBLE : View.GONE);
        // The arrow turns 180 degrees only in release, and in pull it is upright again.
        mRefreshViewImage.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
        // The listener runs synchronously from whatever caused the change: a tap, a finger lift or
        // a code call.
        if (state == REFRESHING && mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mRefreshState == RELEASE_TO_REFRESH) {
            setRefreshState(REFRESHING);
        } else if (event.getAction() == MotionEvent.ACTION_UP && mRefreshState == PULL_TO_REFRESH) {
            setRefreshState(TAP_TO_REFRESH);
        }
        // The event always goes on to the ListView, so scrolling and item clicks still work.
        return super.onTouchEvent(event);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // While the user drags with the header in sight, a header shown whole means "release"
        if (mCurrentScrollState == SCROLL_STATE_TOUCH_SCROLL && mRefreshState != REFRESHING) {
            // A top at 0 or below the list's top edge means the header is fully in view.
            if (firstVisibleItem == 0 && mRefreshView.getTop() >= 0) {
                if (mRefreshState != RELEASE_TO_REFRESH) {
                    setRefreshState(RELEASE_TO_REFRESH);
                }
            } else if (firstVisibleItem == 0) {
                // Position 0 visible with a negative top: the header is partly scrolled off, so
                // the user is still pulling.
                if (mRefreshState != PULL_TO_REFRESH) {
                    setRefreshState(PULL_TO_REFRESH);
                }
            } else if (mRefreshState != TAP_TO_REFRESH) {
                // Once the header leaves the screen the pull is abandoned.
                setRefreshState(TAP_TO_REFRESH);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Kept so that onScroll reacts only to finger drags and not to flings or layout.
        mCurrentScrollState = scrollState;
    }
}
