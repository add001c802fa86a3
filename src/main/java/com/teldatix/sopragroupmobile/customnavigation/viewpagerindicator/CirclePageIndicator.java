/*
 * Draws one outlined circle for each pager page and one filled circle at the current position.
 * setViewPager installs the indicator as the pager's page-change listener, and each event is
 * forwarded to the listener given to setOnPageChangeListener, so callers set their listener here
 * and not on the pager. onPageScrolled and onPageSelected update the page and offset and redraw.
 * onDraw reads the page count from the pager's adapter on every draw.
 */
package com.teldatix.sopragroupmobile.customnavigation.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One circle a page, the current page's filled. With snap, the filled circle jumps to a page once
 * it is selected; without, it follows the scrolling. Page changes are passed on to the listener.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private float mPageOffset;
	private boolean mSnap;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 4 dp: on a density of 2 the radius is 8 px and the outline is 8/3, about 2.7 px.
		mRadius = 4 * getResources().getDisplayMetrics().density;
		mPaintPage.setStyle(Paint.Style.STROKE);
		mPaintPage.setStrokeWidth(mRadius / 3);
		mPaintPage.setColor(Color.GRAY);
		mPaintFill.setColor(Color.DKGRAY);
	}

	public void setSnap(boolean snap) {
		mSnap = snap;
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This replaces any listener set on the pager before.
		mViewPager.setOnPageChangeListener(this);
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void setCurrentItem(int item) {
		// Needs setViewPager first: with no pager this throws NullPointerException.
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// With snap the page changes only in onPageSelected; scrolling only stores an offset,
		// which onDraw then ignores.
		mCurrentPage = mSnap ? mCurrentPage : position;
		mPageOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Two diameters tall plus padding: a radius of 8 px gives 32 px plus the top and bottom
		// padding.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				(int) (4 * mRadius) + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no pager or no adapter the count is 0 and nothing is drawn.
		int count = mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		float spacing = 3 * mRadius;
		// Centres the row: a width of 200, radius 8, spacing 24 and 3 pages give left = (200 - 48)
		// / 2 = 76, and circles at 76, 100 and 124.
		float left = (getWidth() - spacing * (count - 1)) / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * spacing, y, mRadius, mPaintPage);
		}
		// Without snap the fill slides between circles: page 1 with offset 0.5 gives 1.5, drawn at
		// 76 + 1.5 * 24 = 112.
		float filled = mCurrentPage + (mSnap ? 0 : mPageOffset);
		canvas.drawCircle(left + filled * spacing, y, mRadius, mPaintFill);
	}
}
