package com.teldatix.android.ui.view.carousel;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.teldatix.android.ui.view.tools.MathTools;

/**
 * The {@link android.view.GestureDetector.OnGestureListener} used to detect gesture in the {@link Carousel}
 */
public class CarouselGestureListener
        implements GestureDetector.OnGestureListener {

    /** This has a value when performing scroll feedback, in a single action gesture */
    private Point mPreviousActionScrollEventVector = null;
    private Carousel mCarousel;

    /**
     * Constructor
     * @param carousel The Carousel using it
     */
    public CarouselGestureListener(Carousel carousel) {
        mCarousel = carousel;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The user has just have touched the screen
        mCarousel.mFlingRotateRunnable.stop(false);

        // We specify where the gesture actually starts (ignore touches in the hole)
        boolean handled = false;

        // A touch counts as handled only when it lies within one item height of the carousel's top
        // centre. With no children it is never handled.
        if (mCarousel.getChildCount() > 0) {
            int centerTop = mCarousel.getWidth() / 2;
            Point p = new Point((int) e.getX() - centerTop, (int) e.getY());
            handled = MathTools.length(p) <= mCarousel.getChildAt(0).getHeight();
        }

        // We also need to initialize a specific display feedback for the current gesture
        final Point coordinate = new Point((int) e.getX(), (int) e.getY());
        // The pressed feedback is given even when the touch is not handled. onUp clears it.
        final CarouselItem child = mCarousel.getChildByCoordinates(coordinate);

        if (child != null) {
            // Give a pressed feedback on the touched item
            child.setPressed(true);
        }

        return handled;
    }

    /**
     * The speed handed to the fling is the part of the velocity perpendicular to the vector from
     * the top centre to the release point. A fling straight along that radius gives 0, which
     * startUsingVelocity ignores. The sign of the result picks the rotation direction.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The user has just released his gesture with enough velocity to trigger a fling

        // The vector representing the velocity
        Point velocityVector = new Point((int) velocityX, (int) velocityY);

        // If we are in circular mode, we want to find the orthogonal vector orientation: it represents the direction of
        // the fling. Let's consider the vector from the center of the carousel to the end point.
        Point endDirection = new Point((int) e2.getX() - mCarousel.getWidth() / 2, (int) e2.getY());
        // The determinant indicates the orientation between 2 vectors (|AB.AC| = velocity * sin theta)
        // We compute the sine of the angle between velocity vector and end vector
        // TODO We could check whether the velocity vector and the end direction are orthogonals, on the contrary
        // there is no torque
        mCarousel.mFlingRotateRunnable.startUsingVelocity(-MathTools.determinant(endDirection, velocityVector)
                / MathTools.length(endDirection)); // We have the direction of the fling with the sign of the sin
        // A fling is always reported as consumed, even when it starts no rotation.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Don't bother, validating a long press doesn't make sense
        // TODO a long press might enter the edit mode
    }

    /**
     * Every scroll event deselects all children before the carousel is rotated.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The user (or the system) is dragging his/her finger on the screen's surface
        mCarousel.setChildrenDeselected();

        // We track an eventual circular motion scroll
        this.trackCircularMotionScroll(e1, e2);

        // The event is handled here, we don't want any more drag to be delivered
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        // Don't bother, what can we do with this ?
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // The user  has just released its finger from the screen

        // Either the center button or an item is clicked
        Point event = new Point((int) e.getX(), (int) e.getY());

        Drawable centerButton = mCarousel.getCenterButton();
        //we need to recenter the point now
        Point recenteredEvent = new Point(event.x - mCarousel.getWidth() / 2, event.y);
        float eventLength = MathTools.length(recenteredEvent);
        // The centre button's hit radius is the mean of its half width and half height, in integer
        // division. For example, 120 x 80 gives 50 px. Any other tap goes to dispatchClick with
        // the raw point, not the recentred one.
        return centerButton != null && eventLength < (centerButton.getIntrinsicHeight() + centerButton.getIntrinsicWidth()) / 4  ?
                mCarousel.onCenterButtonClicked() : mCarousel.dispatchClick( event);
    }

    /**
     * Track the circular motion scroll by calculating the delta angle from the old coordinate to the new one
     *
     * @param startEvent The started event of the scroll
     * @param actualEvent The current event of the scroll
     */
    private void trackCircularMotionScroll(MotionEvent startEvent, MotionEvent actualEvent) {
        //recenter our points on the vector orig.
        Point originPoint = new Point(mCarousel.getWidth() / 2, 0);

        // The first scroll event of a gesture only records the starting vector, so rotation begins
        // with the second event. onUp resets the vector for the next gesture.
        if (mPreviousActionScrollEventVector == null) {
            // This is the first feedback for this action, initialize the gesture's vector
            mPreviousActionScrollEventVector = new Point((int) actualEvent.getX() - originPoint.x,
                    (int) actualEvent.getY() - originPoint.y);
        } else {
            // This isn't the first scroll feedback for this action, track the rotation movement of the gesture using
            // the current position vector and the previous position vector.
            if (mCarousel.getChildCount() > 0) {
                Point endVector = new Point((int) actualEvent.getX() - originPoint.x,
                        (int) actualEvent.getY() - originPoint.y);
                // The rotation is the whole-degree angle between the previous and current finger
                // vectors. The stored vector only advances while there are children to move.
                int deltaAngle = MathTools.getDegreeAngle(mPreviousActionScrollEventVector, endVector);
                mCarousel.moveItems(deltaAngle);
                mPreviousActionScrollEventVector = endVector;
            }
            mCarousel.invalidate();
        }
    }

    /**
     * Called by the {@link com.teldatix.android.ui.view.carousel.Carousel} when the user has lifted his/her finger from the screen
     */
    void onUp() {
        // Clearing the vector makes the next gesture's first scroll event start over instead of
        // rotating from this gesture's last point.
        mPreviousActionScrollEventVector = null;
        // Unpressed all the views
        mCarousel.setChildrenUnpressed();
    }
}
