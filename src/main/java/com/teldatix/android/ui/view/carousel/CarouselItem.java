package com.teldatix.android.ui.view.carousel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.teldatix.android.ui.view.R;

/**
 * A class representing an object in the {@link Carousel}
 *
 */
public class CarouselItem extends View {

    /**
     * The angle of the CarouselItem in the Carousel
     */
    private float mAngle;

    /**
     * The background of the carousel's cell
     */
    private Drawable mDrawable;

    /**
     * The listener used to interact with Carousel on selection state changed
     */
    OnSelectionStateChangedListener mSelectionListener;

    /**
     * Stays -1 until the carousel assigns an index through setIndexInParent.
     */
    private int mIndexInParent = -1;
    
    /**
     * Constructor
     *
     * @param context Its context
     */
    public CarouselItem(Context context) {
        super(context);
        _init(null, 0);
    }

    /**
     * Constructor.
     * Always called by the layout inflater from a layout file
     *
     * @param context Its context
     * @param attrs Its attributes
     */
    public CarouselItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        _init(attrs, 0);
    }

    public CarouselItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _init(attrs, defStyle);
    }

    private void _init(AttributeSet attrs, int defStyle) {
        // The carousel item needs to be draw itself from the angle's value
        this.setWillNotDraw(false);

        // Load the values from the attributes
        this.getAttrValues(attrs, defStyle);

        // The carousel item is horizontally centered in the parent
        // FIXME avoid using a RelativeLayout
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.setLayoutParams(lp);

        // Directly trigger onDraw
        invalidate();
    }

    /**
     * Set the values of the attributes
     *
     * @param attrs Its attributes
     * @param defStyle Its default style
     */
    private void getAttrValues(AttributeSet attrs, int defStyle) {
        // A resource id of 0 means none is set, so the item keeps no drawable.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Carousel, defStyle, 0);
        // We only expect one attribute for now
        final int drawableId = a.getResourceId(R.styleable.Carousel_carousel_item_png, 0);
        if (drawableId != 0) {
            // Without a drawable, the item draws nothing of its own and keeps the default View
            // measurement.
            mDrawable = getResources().getDrawable(drawableId);
        }
        a.recycle();
    }

    /**
     * Set a new angle and update our offset vector
     *
     * @param angle The new angle in degrees
     */
    public void setAngle(float angle) {
        // This should be called only by the Carousel
        //Angle must be kept between 0 and 360
        this.mAngle = angle % Carousel.s360DEGREES;
    }

    /**
     * This returns the value as stored by setAngle, which lies in the open range from -360 to 360.
     * Java's % keeps the sign, so -30 stays -30 and 390 becomes 30.
     */
    public float getAngle() {
        return this.mAngle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotate the canvas from the center top of the view
        float centerTop = this.getWidth() / 2;
        // The canvas is rotated before drawing, so the drawable is drawn in the rotated frame. The
        // pivot is the horizontal centre at getTop().
        canvas.rotate(this.mAngle, centerTop, this.getTop());

        // The drawable is centred horizontally at its intrinsic size. An odd width loses a pixel:
        // 101 becomes 50 on each side, so 100.
        if (this.mDrawable != null) {
            // We rely on the drawable's intrinsic size
            this.mDrawable.setBounds((int)centerTop - this.mDrawable.getIntrinsicWidth() / 2,  this.getTop(),
                    (int)centerTop + this.mDrawable.getIntrinsicWidth() / 2, this.getTop() + this.mDrawable.getIntrinsicHeight());
            this.mDrawable.draw(canvas);
        }

        super.onDraw(canvas);
    }

    /**
     * Get the index of the carousel item in its parent
     * @return the index in the parent or -1 if its parent isn't a {@link com.teldatix.android.ui.view.carousel.Carousel}
     */
    public int getIndexInParent() {
        return this.mIndexInParent;
    }

    /**
     * Set the index of the current carousel ite, in its parent
     *
     * @param index The current index in parent
     */
    void setIndexInParent(int index) {
        this.mIndexInParent = index;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The parent must be a Carousel. Any other parent throws ClassCastException once a
        // drawable is set.
        if (this.mDrawable != null) {
            // This is really just padding around the height
            double semiDiagonale = ((Carousel) this.getParent()).getInnerMarginRatio()
                    * Math.sqrt(this.mDrawable.getIntrinsicWidth() * this.mDrawable.getIntrinsicWidth() / 4
                    + this.mDrawable.getIntrinsicHeight() * this.mDrawable.getIntrinsicHeight());
            // semiDiagonale is the ratio times the distance from the top centre to a bottom
            // corner. For example, 100 x 80 with ratio 1 gives sqrt(2500 + 6400) ≈ 94.3, so the
            // item measures 194 x 94.
            setMeasuredDimension((int) (this.mDrawable.getIntrinsicWidth() + semiDiagonale),
                    (int) semiDiagonale);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // The drawable state always combines pressed and selected, so this setter keeps the
        // current selected flag.
        if (this.mDrawable != null) {
            if (pressed) {
                if (this.isSelected()) {
                    this.mDrawable.setState(View.PRESSED_ENABLED_SELECTED_STATE_SET);
                } else {
                    this.mDrawable.setState(View.PRESSED_ENABLED_STATE_SET);
                }
            } else {
                if (this.isSelected()) {
                    this.mDrawable.setState(View.SELECTED_STATE_SET);
                } else {
                    this.mDrawable.setState(View.EMPTY_STATE_SET);
                }
            }
            this.mDrawable.invalidateSelf();
        }

        // This will draw onDraw using the new drawable state
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The drawable state is built from the current pressed flag as well, so selecting does not
        // drop the pressed look.
        if (this.mDrawable != null) {
            if (selected) {
                if (this.isPressed()) {
                    this.mDrawable.setState(View.PRESSED_ENABLED_SELECTED_STATE_SET);
                } else {
                    this.mDrawable.setState(View.SELECTED_STATE_SET);
                }
            } else {
                if (this.isPressed()) {
                    this.mDrawable.setState(View.PRESSED_ENABLED_STATE_SET);
                } else {
                    this.mDrawable.setState(View.EMPTY_STATE_SET);
                }
            }
        }

        // The listener is told on every call, even when the selected state did not change. The
        // drawable state is already updated at this point.
        if (this.mSelectionListener != null) {
            this.mSelectionListener.onSelectionStateChanged(this, selected);
        }

        if (this.mDrawable != null) {
            this.mDrawable.invalidateSelf();
        }

        // This will draw onDraw using the new drawable state
        invalidate();
    }

    /**
     * Set the listener used to interact with Carousel on selection state changed
     *
     * @param listener The listener
     */
    void setOnSelectionStateChangedListener(OnSelectionStateChangedListener listener) {
        this.mSelectionListener = listener;
    }

    /**
     * Remove the the listener used to interact with Carousel on selection state changed
     *
     * @param listener The listener
     */
    void removeOnSelectionStateChangedListener(OnSelectionStateChangedListener listener) {
        // Only the same listener instance is removed. Passing any other one leaves the current
        // listener in place.
        if (this.mSelectionListener == listener) {
            this.mSelectionListener = null;
        }
    }
}
