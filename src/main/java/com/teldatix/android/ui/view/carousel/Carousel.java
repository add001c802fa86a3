package com.teldatix.android.ui.view.carousel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.teldatix.android.ui.view.R;
import com.teldatix.android.ui.view.tools.MathTools;

/**
 *
 * Rotatable Carousel container.
 * All children must be carousel items.
 * Rules list:
 * <d1>
 *  <dt> - It rotates when user flings on the screen</dt>
 *  <dt> - Automatically places items in a circle </dt>
 *  <dt> - Auto scroll rotation to be centered on top-most element </dt>
 * </d1>
 */
public class Carousel extends RelativeLayout {
	/**
	 * Each layer stays null when its attribute is absent, and dispatchDraw then skips it.
	 */
	private Drawable mForegroundLayer;
	private Drawable mBackgroundLayer;
	private Drawable mButton;
	/**
	 * Ratio that defines inner width depending on total width with carousel items
	 */
	private double mInnerMarginRatio = 1.0;
	/**
	 * Offset for foreground layer
	 */
	private int mForegroundTopMargin = 0;

	private OnCenterClickedListener mCenterListener;

	/**
	 * Offset for background layer
	 */
	private int mBackgroundTopMargin = 0;

	/**
	 * With XML inflation, children arrive after the constructor through addView. That path drops
	 * non-CarouselItem views instead of throwing.
	 */
	public Carousel(Context context) throws NotCarouselItemChildException {
		super(context);
		_init(null, 0);
	}

	public Carousel(Context context, AttributeSet attrs) throws NotCarouselItemChildException {
		super(context, attrs);
		_init(attrs, 0);
	}

	public Carousel(Context context, AttributeSet attrs, int defStyle) throws NotCarouselItemChildException {
		super(context, attrs, defStyle);
		_init(attrs, defStyle);
	}

	private void _init(AttributeSet attrs, int defStyle) throws NotCarouselItemChildException {
		// so we can draw background layer
		setWillNotDraw(false);
		for (int i = 0; i < getChildCount(); i++) {
			if (!(getChildAt(i) instanceof CarouselItem)) {
				throw new NotCarouselItemChildException();
			}
		}
		mFlingRotateRunnable = new FlingRotateRunnable(this);
		for (int i = 0; i < getChildCount(); i++) {
			CarouselItem child = (CarouselItem) getChildAt(i);
			if (i == 0) {
				child.setSelected(true);
			}
			// Children are spread evenly around the circle. For example, with 4 children the
			// angles are 0, 90, 180 and 270.
			child.setAngle(s360DEGREES / getChildCount() * i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			child.setLayoutParams(lp);
		}
		getAttrValues(attrs, defStyle);
		invalidate();
		mGestureListener = new CarouselGestureListener(this);
		mGestureDetector = new GestureDetector(getContext(), mGestureListener);
	}

	/*
	 * use this method only when handling click events. this returns a CarouselItem child if it contains a point inside its 'boundaries'.
	 */
	CarouselItem getChildByCoordinates(Point coordinate) {
		CarouselItem item = null;
		// recalculate coordinates to get from 0, 0 to width and height
		// we will get all children in circle with the diameter of a child item
		// and check if coordinate is inside. then find item manually from angle.
		coordinate.x -= (this.getWidth() / 2);
		// The caller's Point is modified in place. x is shifted to be relative to the horizontal
		// center, and y is left unchanged, so the origin is the top-center where the center button
		// is drawn.
		float eventLength = MathTools.length(coordinate);
		CarouselItem firstChild = (CarouselItem) getChildAt(0);
		// Only touches within half a child's width of that origin resolve to an item.
		if (eventLength < (firstChild.getWidth() / 2)) { // touch inside the inner
			Point advanceDirection = new Point(0, 1);
			// we get ourselves the angle of the touch
			float deltaAngle = MathTools.getDegreeAngle(advanceDirection, coordinate);
			// we calculate the angle from the first child. we have to deduce half the angular length of a carouselItem so that it's perfectly centered.
			deltaAngle += -(firstChild.getAngle() - s360DEGREES / getChildCount() / 2);
			// this is modulo by 360 in order to get a clear view on the touched item
			deltaAngle %= s360DEGREES;
			// if negative, we put the angle to fit inside the 0-360° range
			while (deltaAngle < 0) {
				// Java's % keeps the dividend's sign, so negative results need lifting into the
				// 0-360 range.
				deltaAngle += s360DEGREES;
			}
			// we divide by the angular length of a child to know which one it is.
			int childIndex = (int) (deltaAngle / (s360DEGREES / getChildCount()));
			if (childIndex >= 0 && childIndex < getChildCount()) {
				item = (CarouselItem) getChildAt(childIndex);
			}
		}
		return item;
	}

	/**
	 * Get center button
	 * @return
	 */
	Drawable getCenterButton() {
		return mButton;
	}

	/**
	 * Get inner margin ratio
	 * @return
	 */
	double getInnerMarginRatio() {
		return mInnerMarginRatio;
	}

	private void getAttrValues(AttributeSet attrs, int defStyle) {
		final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Carousel, defStyle, 0);
		int drawableId = a.getResourceId(R.styleable.Carousel_carousel_foreground_drawable, 0);
		if (drawableId != 0) {
			mForegroundLayer = getResources().getDrawable(drawableId);
		}

		int backDrawableId = a.getResourceId(R.styleable.Carousel_carousel_background_drawable, 0);
		if (backDrawableId != 0) {
			mBackgroundLayer = getResources().getDrawable(backDrawableId);
		}

		mButton = null;
		int buttonId = a.getResourceId(R.styleable.Carousel_carousel_center_button_drawable, 0);
		if (buttonId != 0) {
			mButton = getResources().getDrawable(buttonId);
		}

		mInnerMarginRatio = a.getFloat(R.styleable.Carousel_carousel_inner_margin_ratio, 1f);
		a.recycle();
	}

	private GestureDetector mGestureDetector;
	private CarouselGestureListener mGestureListener;
	/**
	 * manages resolve of touch events.
	 * onTouchEvent resolves three important events for this class: MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean retValue = mGestureDetector.onTouchEvent(event);
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A new touch halts any running rotation.
			mFlingRotateRunnable.stop(false);
			break;
		case MotionEvent.ACTION_UP:
			onUp();
			break;
		case MotionEvent.ACTION_CANCEL:
			onCancel();
			break;
		}
		return retValue;
	}

	/**
	 * cleans up all children and call onUp.
	 */
	private void onCancel() {
		setChildrenUnpressed();
		onUp();
	}

	/**
	 * Cleans up child pressed event, and scroll into slots if the carousel is expected to stop (ie. no animation is running)
	 */
	private void onUp() {
		mGestureListener.onUp();
		setChildrenUnpressed();
		// Snapping is skipped while the rotator is still running.
		if (mFlingRotateRunnable.getRotator().isFinished()) {
			scrollIntoSlots();
		}
	}

	/**
	 * Perform correction over angle of the first child in order to have one child
	 * perfectly centered on top position.
	 * after correction, method check which item is at top, and marks it as selected.
	 */
	void scrollIntoSlots() {
		// With no children there is nothing to align, and this also avoids dividing 360 by zero.
		if (getChildCount() > 0) {
			// get the angle length of a child
			float modulo = s360DEGREES / getChildCount();

			// find angle of first child
			float firstChildAngle = ((CarouselItem) getChildAt(0)).getAngle();

			// we take its angle modulo the angle length of a child so a correction can be applied to have :
			// 0-> child exactly facing "top"
			// x<0 -> child at left of 'top' position. must be pushed right. x>0 -> child at right of 'top'. must be pushed left
			float angle = firstChildAngle % modulo;

			// correct angle to have it be out.of.negative.flow
			if (angle < 0) {
				angle += modulo;
			}

			// if angle is bigger than half length of 'modulo', thats means
			// item is more at left of top than at right. we need to push it left.
			if (angle > (modulo / 2.0f)) {
				// Example with 90° slots: a first child at 60 gives angle -30, and moveItems(30)
				// brings it to 90. A first child at 20 is moved back by 20 to 0.
				angle = -(modulo - angle); // the negative trick makes it be pushed to left
			}
			// apply angle to first item.
			if (angle % modulo != 0) {
				// Corrections under 5° snap instantly; larger ones are animated.
				if (Math.abs(angle) < 5) {
					moveItems(-angle);
				} else {
					mFlingRotateRunnable.startUsingAngle(-angle);
				}
			}

			// we calculate which item is topmost.
			// we start from angle of 0.
			int focusedChildIndex = (int) ((s360DEGREES - (firstChildAngle - angle)) / modulo % getChildCount());
			if (focusedChildIndex >= 0 && focusedChildIndex < getChildCount()) {
				// we change its state
				if (!getChildAt(focusedChildIndex).isSelected()) {
					setChildrenDeselected();
					getChildAt(focusedChildIndex).setSelected(true);
				}
			}
		}
	}

	/**
	 * scrolls to a specific child if its part of this carousel.
	 * @param child
	 */
	public void scrollToChild(View child) {
		int childIndex = getChildIndex(child);
		// Integer.MIN_VALUE is the "not a child" sentinel used throughout.
		if (childIndex != Integer.MIN_VALUE) {
			scrollToChild(childIndex);
		}
	}

	/**
	 * moves to a specific child if its part of this carousel.
	 * @param child
	 */
	public void moveToChild(View child) {
		int childIndex = getChildIndex(child);
		if (childIndex != Integer.MIN_VALUE) {
			moveToChild(childIndex);
		}
	}

	/**
	 * gets the index of a specific child if its part of this carousel.
	 * @param child. any view you want to get the index of within this carousel.
	 */
	public final int getChildIndex(View child) {
		int childIndex = Integer.MIN_VALUE;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) == child) {
				childIndex = i;
			}
		}
		return childIndex;
	}

	public float getAngleToChild(View child) {
		int childIndex = Integer.MIN_VALUE;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) == child) {
				childIndex = i;
			}
		}
		return getAngleToChild(childIndex);
	}

	/**
	 * Public and mutable. All slot and angle math reads it.
	 */
	public static float s360DEGREES = 360;

	private float getAngleToChild(int childIndex) {
		float angle;
		boolean childFound = childIndex >= 0 && childIndex < getChildCount();
		if (childFound) {
			CarouselItem child = (CarouselItem) getChildAt(childIndex);
			float childAngle = child.getAngle();
			// This picks the shorter rotation that brings the child to 0, for example 270 gives
			// +90 and 100 gives -100. It returns Integer.MIN_VALUE as a float for an unknown
			// child.
			if (childAngle > s360DEGREES / 2) {
				angle = s360DEGREES - childAngle; // if the angle is more than 180°, we get closer by rotating right
			} else if (childAngle > -s360DEGREES / 2) {
				angle = -childAngle;     // if the angle is less than 180° but more than -180°, we rotate left
			} else {
				angle = -s360DEGREES - childAngle;    // if the angle is less than -180° we rotate clockwise
			}
		} else {
			angle = Integer.MIN_VALUE;
		}
		return angle;
	}

	/**
	 * scrolls to a specific child if its part of this carousel.
	 * @param childIndex. index of the child the view needs to scroll to.
	 */
	public void scrollToChild(int childIndex) {
		if (childIndex >= 0 && childIndex < getChildCount()) {
			float deltaAngle = getAngleToChild(childIndex);
			// Integer.MIN_VALUE is exactly representable as a float, so this sentinel comparison
			// holds.
			if (deltaAngle != Integer.MIN_VALUE) {
				// set select child
				setChildrenDeselected();
				// The target is marked selected at once, before the rotation finishes.
				getChildAt(childIndex).setSelected(true);
				// start fling using angle
				mFlingRotateRunnable.startUsingAngle(deltaAngle);
			}
		}
	}

	/**
	 * moves to a specific child if its part of this carousel.
	 * @param childIndex. index of the child the view needs to move to.
	 */
	public void moveToChild(int childIndex) {
		if (childIndex >= 0 && childIndex < getChildCount()) {
			float deltaAngle = getAngleToChild(childIndex);
			if (deltaAngle != Integer.MIN_VALUE) {
				moveItems(deltaAngle);
				setChildrenDeselected();
				getChildAt(childIndex).setSelected(true);
			}
		}
		// This realigns to a slot and refreshes the selection even when the index was out of
		// range.
		scrollIntoSlots();
	}

	/**
	 * change angle of all childs
	 * @param angle
	 */
	public void moveItems(float angle) {
		for (int i = 0; i < getChildCount(); i++) {
			CarouselItem child = (CarouselItem) getChildAt(i);
			float modifiedAngle = child.getAngle();
			modifiedAngle += angle;
			// This normalizes into [0, 360], with 360 itself kept. Example: 350 + 20 gives 10.
			while (modifiedAngle > s360DEGREES) {
				modifiedAngle -= s360DEGREES;
			}
			while (modifiedAngle < 0) {
				modifiedAngle += s360DEGREES;
			}
			child.setAngle(modifiedAngle);
			child.invalidate();
		}
		invalidate();
	}

	/**
	 * Adds a view to the carousel. the view is added only if its a carousel item.
	 * every time a view is added we recalculate angle of children as the child count has suddenly changed.
	 */
	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		// Non-CarouselItem views are silently ignored. Every accepted add re-spreads all angles
		// and reselects child 0, which discards the current rotation.
		if (child instanceof CarouselItem) {
			super.addView(child, params);
			calculateInitAngles();
		}
	}

	@Override
	public void addView(View child) {
		if (child instanceof CarouselItem) {
			super.addView(child);
			calculateInitAngles();
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (child instanceof CarouselItem) {
			super.addView(child, index, params);
			calculateInitAngles();
		}
	}

	@Override
	public void addView(View child, int index) {
		if (child instanceof CarouselItem) {
			super.addView(child, index);
			calculateInitAngles();
		}
	}

	@Override
	public void addView(View child, int width, int height) {
		if (child instanceof CarouselItem) {
			super.addView(child, width, height);
			calculateInitAngles();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// centerTop is the horizontal center x. The background is drawn under the children and the
		// foreground over them.
		int centerTop = getWidth() / 2;
		if (mBackgroundLayer != null && getChildCount() > 0) {
			// draw background
			mBackgroundLayer.setBounds(centerTop - mBackgroundLayer.getIntrinsicWidth() / 2, mBackgroundTopMargin, centerTop + mBackgroundLayer.getIntrinsicWidth() / 2,
					mBackgroundTopMargin + mBackgroundLayer.getIntrinsicHeight());
			mBackgroundLayer.draw(canvas);
		}
		super.dispatchDraw(canvas);
		if (mForegroundLayer != null && this.getChildCount() > 0) {
			// draw overlay layer
			mForegroundLayer.setBounds(centerTop - mForegroundLayer.getIntrinsicWidth() / 2, mForegroundTopMargin, centerTop + mForegroundLayer.getIntrinsicWidth() / 2,
					mForegroundTopMargin + mForegroundLayer.getIntrinsicHeight());
			mForegroundLayer.draw(canvas);
		}

		if (mButton != null) {
			int width = mButton.getIntrinsicWidth();
			int height = mButton.getIntrinsicHeight();
			// The button is vertically centered on y = 0, so its upper half lies above the view's
			// top edge.
			mButton.setBounds(centerTop - width / 2, -height / 2, centerTop + width / 2, height / 2);
			mButton.draw(canvas);

		}
	}

	/**
	 * Requires a background drawable attribute; without one, mBackgroundLayer is null.
	 */
	public void setBackgroundLevel(int level) {
		mBackgroundLayer.setLevel(level);
	}

	/**
	 * Requires a foreground drawable attribute; without one, mForegroundLayer is null.
	 */
	public void setForegroundLevel(int level) {
		mForegroundLayer.setLevel(level);
	}

	/**
	 * Margins only offset drawing and do not affect layout.
	 */
	public void setBackgroundTopMargin(int topMargin) {
		mBackgroundTopMargin = topMargin;
		invalidate();
	}

	public void setForegroundTopMargin(int topMargin) {
		mForegroundTopMargin = topMargin;
		invalidate();
	}

	/**
	 * Sets children angle off the angular parameters between two children of the carousel.
	 */
	private void calculateInitAngles() {
		setChildrenDeselected();
		for (int i = 0; i < getChildCount(); i++) {
			CarouselItem child = (CarouselItem) getChildAt(i);
			if (i == 0) {
				child.setSelected(true);
			}
			child.setIndexInParent(i);
			child.setAngle(s360DEGREES / getChildCount() * i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			child.setLayoutParams(lp);
		}
	}

	boolean onCenterButtonClicked() {
		boolean result = false;
		if (mCenterListener != null) {
			result = mCenterListener.onCenterClicked();
		}
		// This is false when no listener is set.
		return result;
	}

	public static abstract class OnCenterClickedListener {
		public abstract boolean onCenterClicked();
	}

	/**
	 * set listener that is called when center button is touched
	 * @param listener
	 */
	public void setOnCenterClickedListener(OnCenterClickedListener listener) {
		mCenterListener = listener;
	}

	/**
	 * remove center button listener
	 * @param listener
	 */
	public void removeOnCenterClickedListener(OnCenterClickedListener listener) {
		// A listener is cleared only if it is the one currently registered.
		if (mCenterListener == listener) {
			mCenterListener = null;
		}
	}

	/**
	 * sets the click listener of every child
	 * @param childListener
	 */
	public void setOnChildClickListener(View.OnClickListener childListener) {
		// Only current children get the listener; children added later do not.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(childListener);
		}
	}

	/**
	 * sets the listener that is called when a child state changed
	 * @param childSelectionListener
	 */
	public void setOnChildSelectionStateChangedListener(OnSelectionStateChangedListener childSelectionListener) {
		for (int i = 0; i < getChildCount(); i++) {
			((CarouselItem) getChildAt(i)).setOnSelectionStateChangedListener(childSelectionListener);
		}
	}

	/*
	 * intercept every touch event so the carousel handles them itself.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Children never receive touches directly. Clicks reach them through dispatchClick and
		// performClick.
		return true;
	}

	/**
	 * Iterates over all children of Carousel and sets them as not pressed.
	 */
	void setChildrenUnpressed() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setPressed(false);
		}
	}

	/**
	 * Iterates over all children of Carousel and sets them as not selected.
	 */
	void setChildrenDeselected() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(false);
		}
	}

	/**
	 * @param click - the point where a click has been done on screen.
	 * @return true if click was resolved and corresponded to one child
	 */
	boolean dispatchClick(Point click) {
		boolean clicked = false;
		if (getChildCount() > 0) {
			CarouselItem child = getChildByCoordinates(click);
			if (child != null) {
				// performClick returns true only if an OnClickListener was called.
				clicked = child.performClick();
			}
		}
		return clicked;
	}

	FlingRotateRunnable mFlingRotateRunnable;
}
