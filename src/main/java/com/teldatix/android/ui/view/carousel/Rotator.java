/*
 * Computes the angle of a rotation as time passes. A caller starts either a timed rotation with
 * startRotate or a decelerating fling with fling. It then calls computeAngleOffset on each frame
 * and reads getCurrAngle, until computeAngleOffset returns false. Both start methods overwrite the
 * shared start angle, delta, duration, start time and mode flags, so a new start replaces any
 * rotation still running. Angles on the way are rounded to whole degrees, while the last one is
 * the exact start plus delta.
 */
package com.teldatix.android.ui.view.carousel;

import android.content.Context;
import android.os.SystemClock;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * The angular counterpart of a Scroller: it computes the current angle of a rotation, either a
 * timed rotation by a given angle or a fling that decelerates until it stops. As a Scroller gives
 * whole pixels, it gives whole degrees until the end, so that the steps its users take add up.
 */
public class Rotator {

    /** Deceleration of a fling, in degrees per second squared */
    private static final float sDECELERATION = 2000f;

    /**
     * Used only for timed rotations: progress is fast at first and slows toward the end.
     */
    private final Interpolator mInterpolator = new DecelerateInterpolator();

    private float mStartAngle;
    private float mDeltaAngle;
    private float mCurrAngle;
    private float mVelocity;
    private long mStartTime;
    private float mDuration;
    private boolean mFling;
    private boolean mFinished = true;

    public Rotator(Context context) {
        // The context is kept for symmetry with Scroller; rotation needs no resources
    }

    /**
     * Starts a rotation from startAngle by dAngle, over duration milliseconds
     */
    public void startRotate(float startAngle, float dAngle, float duration) {
        mFling = false;
        mFinished = false;
        mStartAngle = startAngle;
        mDeltaAngle = dAngle;
        mCurrAngle = startAngle;
        mDuration = duration;
        mStartTime = SystemClock.uptimeMillis();
    }

    /**
     * Starts a decelerating rotation at the given velocity, in degrees per second
     */
    public void fling(float velocity) {
        mFling = true;
        mFinished = false;
        mVelocity = velocity;
        mStartAngle = 0;
        mCurrAngle = 0;
        // Under constant deceleration a fling stops after |v| / a seconds, kept here in
        // milliseconds; 1000 deg/s gives 1000 * 1000 / 2000 = 500 ms.
        mDuration = 1000f * Math.abs(velocity) / sDECELERATION;
        // The distance is the mean speed v/2 over that time: 1000 deg/s over 500 ms gives 1000 *
        // 500 / 2000 = 250 degrees, counted from 0 since a fling starts at angle 0.
        mDeltaAngle = velocity * mDuration / 2000f;
        mStartTime = SystemClock.uptimeMillis();
    }

    /**
     * Brings the current angle up to the present time
     *
     * @return false once the rotation has finished
     */
    public boolean computeAngleOffset() {
        if (mFinished) {
            return false;
        }
        // Uptime does not advance during deep sleep, so a rotation is not skipped past while the
        // device sleeps.
        long elapsed = SystemClock.uptimeMillis() - mStartTime;
        if (elapsed >= mDuration) {
            // The end is set exactly, not rounded, so the whole delta is reached; the next call
            // returns false.
            mCurrAngle = mStartAngle + mDeltaAngle;
            mFinished = true;
        } else if (mFling) {
            float seconds = elapsed / 1000f;
            // The deceleration takes the sign of the velocity, so negative flings also slow toward
            // zero rather than speed up.
            float deceleration = Math.signum(mVelocity) * sDECELERATION;
            // s = v t - a t^2 / 2: for 1000 deg/s at 0.25 s, 250 - 2000 * 0.0625 / 2 = 187.5,
            // rounded to 188.
            mCurrAngle = Math.round(mStartAngle + mVelocity * seconds - deceleration * seconds * seconds / 2);
        } else {
            // elapsed / mDuration lies in [0, 1) here, because the first branch has already taken
            // every elapsed time at or past the duration.
            mCurrAngle = Math.round(mStartAngle + mDeltaAngle * mInterpolator.getInterpolation(elapsed / mDuration));
        }
        return true;
    }

    public float getCurrAngle() {
        return mCurrAngle;
    }

    /**
     * Passing false resumes computing from the original start time, so the angle jumps to where
     * the rotation would be by now.
     */
    public void forceFinished(boolean finished) {
        mFinished = finished;
    }

    public boolean isFinished() {
        return mFinished;
    }
}
