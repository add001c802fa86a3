package com.teldatix.android.ui.view.carousel;

/**
 * This is a runnable class for the Carousel's fling animation's manager
 *
 */
class FlingRotateRunnable implements Runnable {
    /**
     * Indicates the time needed to turn 1°
     */
    private int mDurationUnit = 20;

    /**
     * The animation duration
     */
    private float mAnimationDuration = 200f;

    /** Handle the duration of the animation */
    private Rotator mRotator;

    /**
     * The last angle reached by the fling
     */
    private float mLastFlingAngle;

    /**
     * Carousel to use to call methods : getting the context and utils methods
     */
    private Carousel mCarousel;

    /**
     * Used to decide if fling should stop
     */
    private boolean mShouldStopFling = true;

    /**
     * Constructor
     *
     * @param carousel The carousel to use
     */
    public FlingRotateRunnable(Carousel carousel) {
        this.mCarousel = carousel;
        this.mRotator = new Rotator(this.mCarousel.getContext());
    }

    /**
     * It removes any pending run of this fling from the carousel
     */
    private void startCommon() {
        // Remove any pending flings
        this.mCarousel.removeCallbacks(this);
    }

    /**
     * Start rotating using the velocity specified
     *
     * @param initialVelocity The velocity to use
     */
    public void startUsingVelocity(float initialVelocity) {
        // A zero velocity is ignored, and any fling already running continues untouched.
        if (initialVelocity != 0) {
            this.startCommon();
            // The rotator restarts from angle 0, and run measures each step from this value.
            this.mLastFlingAngle = 0;
            this.mRotator.fling(initialVelocity);
            this.mCarousel.post(this);
        }
    }

    /**
     * Start rotating by the deltaAngle specified
     *
     * @param deltaAngle The desired angle to travel
     */
    public void startUsingAngle(float deltaAngle) {
    	
        if  ( deltaAngle != 0) {
          
            this.startCommon();
            // The duration is 20 per degree, so a 30° turn gets 600.
            this.mAnimationDuration = Math.abs(deltaAngle) * this.mDurationUnit;
            this.mLastFlingAngle = 0;
            synchronized(this) {
                // The rotation goes to -deltaAngle because run moves items by last minus current
                // angle, which restores the requested sign.
                this.mRotator.startRotate(0, -deltaAngle, this.mAnimationDuration);
            }
            this.mCarousel.post(this);
        }
    }

    /**
     * Stop the rotate in progress and optionally scroll into slot
     *
     * @param scrollIntoSlots true if the view should scroll into slot
     */
    public void stop(boolean scrollIntoSlots) {
        // Pending steps are removed first so that a queued run cannot restart the animation after
        // it ends.
        this.mCarousel.removeCallbacks(this);
        this.endFling(scrollIntoSlots);
    }

    /**
     * Terminate the fling with the option of scrolling to the next slot
     *
     * @param scrollIntoSlots Should it scroll into slot ?
     */
    private void endFling(boolean scrollIntoSlots) {
        /*
         * Force the scroller's status to finished (without setting its position to the end)
         */
        synchronized(this) {
            this.mRotator.forceFinished(true);
        }
        if (scrollIntoSlots) {
            this.mCarousel.scrollIntoSlots();
        }
    }
    
    /**
     * Performs one step of the fling animation and posts itself again while the fling lasts
     */
    @Override
    public void run() {        

        // We can't spin if we don't have any children
        if (this.mCarousel.getChildCount() == 0) {
            // With no children there is nothing to spin, so the fling ends and snaps into slots.
            this.endFling(true);
        } else {
            this.mShouldStopFling = false;

            final Rotator rotator;
            final boolean more;
            final float angle;
            synchronized(this) {
                rotator = this.mRotator;
                more = rotator.computeAngleOffset();
                angle = rotator.getCurrAngle();
            }

            // Flinging against the spin
            float delta = this.mLastFlingAngle - angle;
            // TODO we should check whether the angle isn't very small (10°), if so, we set it to ±10° depending on the sign of the speed
            this.mCarousel.moveItems((int) delta);

            // The runnable reposts itself only while the rotator reports more movement.
            if (more && !this.mShouldStopFling) {

                // The fling continue
                this.mLastFlingAngle = angle;
                this.mCarousel.post(this);
            } else {

                // The fling stops
                // Keep reminder that the animation has ended
                this.mLastFlingAngle = 0;
                // Resetting to 0 lets the next fling start its deltas from zero. The items then
                // snap into slots.
                this.endFling(true);
            }
        }
    }

    /**
     * Expose the actual rotator used to monitor the rotation
     *
     * @return The rotator instance
     */
    Rotator getRotator() {
        return this.mRotator;
    }

}
