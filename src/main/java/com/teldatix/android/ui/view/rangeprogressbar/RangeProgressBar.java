/*
 * Draws a horizontal bar lineHeight pixels thick, centred vertically, with a segment marking
 * mRangeMinValue to mRangeMaxValue out of mMaxValue. Each layer is either a drawable or a solid
 * colour: an XML colour arrives as a ColorDrawable and is turned into a colour, and the colour
 * setters clear the drawable. draw paints the background, then the segment on one shared scale,
 * widening the segment by a fixed dp amount when both ends are equal. Measuring can raise
 * lineHeight to the tallest drawable.
 */
package com.teldatix.android.ui.view.rangeprogressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import com.teldatix.android.ui.view.R;

public class RangeProgressBar extends View implements ViewTreeObserver.OnGlobalLayoutListener {

    private final static int sDEFAULT_MAX_VALUE = 100;
    private final static float sMIN_EQUALS_MAX_INTERVAL = 12.0f;
    public final static int DEFAULT_COLOR = Color.argb(0xff , 0x33 , 0xb5 , 0xe5);
    private int mMaxValue = sDEFAULT_MAX_VALUE;
    /**
     * A total of 100 gives 33 and 50 here; getAttrValues overwrites all three during construction.
     */
    private int mRangeMinValue = mMaxValue / 3;
    private int mRangeMaxValue = mMaxValue / 2;
    private Drawable mInnerDrawable = null;
    private Drawable mBackgroundDrawable = null;
    private int mBackColor = Color.GRAY;
    private int mInnerColor = DEFAULT_COLOR;
    /**
     * Bar thickness in pixels; getSuggestedMinimumHeight may raise it permanently to the tallest
     * drawable's intrinsic height.
     */
    private int lineHeight = 10;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    RectF mRect = new RectF();

    public RangeProgressBar(Context context) {
        super(context);
        _init(null, 0);
    }

    public RangeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        _init(attrs, 0);
    }

    public RangeProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _init(attrs, defStyle);
    }

    private void _init(AttributeSet attrs, int defStyle) {

        getAttrValues(attrs, defStyle);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void getAttrValues(AttributeSet attrs, int defStyle) {
        final TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.RangeProgressBar, defStyle, 0);
        mBackgroundDrawable = attributes.getDrawable(R.styleable.RangeProgressBar_rangeprogressbar_background);
        // A plain colour in XML arrives as a ColorDrawable; it is dropped so drawDefault paints
        // the colour instead. Without the attribute the drawable is null and mBackColor stays
        // GRAY.
        if(mBackgroundDrawable instanceof ColorDrawable) {
            mBackgroundDrawable = null;
            mBackColor = attributes.getColor(R.styleable.RangeProgressBar_rangeprogressbar_background , DEFAULT_COLOR);
        }

        mInnerDrawable = attributes.getDrawable(R.styleable.RangeProgressBar_rangeprogressbar_inner_img);
        if(mInnerDrawable instanceof ColorDrawable) {
            mInnerDrawable = null;
            mInnerColor = attributes.getColor(R.styleable.RangeProgressBar_rangeprogressbar_inner_img , DEFAULT_COLOR);
        }

        mMaxValue = attributes.getInt(R.styleable.RangeProgressBar_rangeprogressbar_total_value, sDEFAULT_MAX_VALUE);
        // Range defaults follow the total just read, e.g. 60 gives 20 and 30; nothing checks them
        // against each other or the total.
        mRangeMinValue = attributes.getInt(R.styleable.RangeProgressBar_rangeprogressbar_inner_min_value, mMaxValue / 3);
        mRangeMaxValue = attributes.getInt(R.styleable.RangeProgressBar_rangeprogressbar_inner_max_value, mMaxValue / 2);

        attributes.recycle();
    }

    /**
     * Non-positive values are ignored; a range maximum above the new total is pulled down, e.g. 80
     * becomes 50 for a total of 50, while the range minimum is untouched. The change shows at the
     * next draw.
     */
    public void setMaxValue(int maxValue) {
        if(maxValue > 0) {
            mRangeMaxValue = Math.min(maxValue, mRangeMaxValue);
            mMaxValue = maxValue;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        mRect.left = getPaddingLeft();
        // Centres the bar: a 40 px tall view with lineHeight 10 gives top 15 and bottom 25.
        mRect.top = (getHeight() - lineHeight) / 2;

        mRect.right = getWidth() - getPaddingRight();
        mRect.bottom = (getHeight() + lineHeight) / 2;

        if(mBackgroundDrawable != null) {
            Rect backRect = new Rect((int) mRect.left , (int) mRect.top , (int) mRect.right, (int)mRect.bottom);
            mBackgroundDrawable.setBounds(backRect);
            mBackgroundDrawable.draw(canvas);
        }

        // Painted between the two drawables, so a colour segment lies above a drawable background
        // and a colour background lies below a drawable segment.
        drawDefault(canvas);

        if(mInnerDrawable != null) {
            Rect innerRect = new Rect();
            innerRect.top = (int) mRect.top;
            innerRect.bottom = (int) mRect.bottom;
            // Maps values linearly onto the bar width in float arithmetic, truncating only at the
            // cast. With edges 0 and 200, total 100 and range 33 to 50, the segment runs from 66
            // to 100.
            innerRect.left = (int) (mRect.left + ( mRangeMinValue * (mRect.right - mRect.left)) / mMaxValue );
            innerRect.right = (int) (mRect.left + ( mRangeMaxValue * (mRect.right - mRect.left)) / mMaxValue );

            //区间相等时 使用固定的最小区间长度
            if(mRangeMaxValue == mRangeMinValue) {
                //最小区间长度 按dp计算
                final int min_pc_interval = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP ,
                        sMIN_EQUALS_MAX_INTERVAL / 2.0f, getResources().getDisplayMetrics());
                // Equal ends would give zero width. The amount is 6 dp in pixels, e.g. 12 at
                // density 2: the left edge moves 6 left and the right edge 12 right, an 18 px
                // segment.
                innerRect.left -= min_pc_interval / 2;
                innerRect.right += min_pc_interval;
            }
            mInnerDrawable.setBounds(innerRect);
            mInnerDrawable.draw(canvas);
        }

    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public int getRangeMinValue() {
        return mRangeMinValue;
    }

    public void setRangeMinValue(int mRangeMinValue) {
        this.mRangeMinValue = mRangeMinValue;
    }

    public int getRangeMaxValue() {
        return mRangeMaxValue;
    }

    public void setRangeMaxValue(int mRangeMaxValue) {
        this.mRangeMaxValue = mRangeMaxValue;
    }

    public Drawable getInnerDrawable() {
        return mInnerDrawable;
    }

    public void setInnerDrawable(Drawable mInnerDrawable) {
        this.mInnerDrawable = mInnerDrawable;
    }

    public Drawable getBackgroundDrawable() {
        return mBackgroundDrawable;
    }

    @Override
    public void setBackgroundDrawable(Drawable mBackgroundDrawable) {
        this.mBackgroundDrawable = mBackgroundDrawable;
    }

    public int getBackColor() {
        return mBackColor;
    }

    /**
     * Clearing the drawable lets drawDefault paint the bar with this colour.
     */
    public void setBackColor(int backColor) {
        mBackgroundDrawable = null;
        mBackColor = backColor;
    }

    public int getInnerColor() {
        return mInnerColor;
    }

    public void setInnerColor(int innerColor) {
        mInnerColor = innerColor;
        mInnerDrawable = null;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    private void drawDefault(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        if(mBackgroundDrawable == null) {
            paint.setColor(mBackColor);
            canvas.drawRect(mRect , paint);
        }

        if(mInnerDrawable == null) {
            //绘制区间
            RectF rect = new RectF();
            rect.top = mRect.top;
            rect.bottom = mRect.bottom;
            // Same mapping as the drawable segment but kept in floats, so the edges are not
            // truncated.
            rect.left = mRect.left + ( mRangeMinValue * (mRect.right - mRect.left)) / mMaxValue;
            rect.right = mRect.left + ( mRangeMaxValue * (mRect.right - mRect.left)) / mMaxValue;

            //区间相等时 使用固定的最小区间长度
            if(mRangeMaxValue == mRangeMinValue) {
                //最小区间长度 按dp计算
                final int min_pc_interval = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP ,
                        sMIN_EQUALS_MAX_INTERVAL / 2.0f, getResources().getDisplayMetrics());
                rect.left -= min_pc_interval / 2;
                rect.right += min_pc_interval;
            }

            paint.setColor(mInnerColor);
            canvas.drawRect(rect, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is rebuilt as UNSPECIFIED, so getDefaultSize returns the suggested
        // minimum height whatever the parent allows; the width follows the parent's spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(),
                        MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED)));
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        // Drawables without a size report -1 and lose to lineHeight in the max. Example:
        // lineHeight 10, a 24 px drawable and padding 4 above and below give lineHeight 24 and a
        // result of 32.
        int height = lineHeight;
        if(mBackgroundDrawable != null) {
            height = Math.max(mBackgroundDrawable.getIntrinsicHeight(), height);
        }

        if(mInnerDrawable != null) {
            height = Math.max(mInnerDrawable.getIntrinsicHeight(), height);
        }

        lineHeight = height;
        return height + (getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        int width = 50;

        // Takes the parent's current width when above 50, which is 0 before the parent's own
        // layout; the parent must be a View for this cast. Padding is added afterwards.
        width = Math.max(((View) getParent()).getWidth(), width);

        if(mBackgroundDrawable != null) {
            width = Math.max(mBackgroundDrawable.getIntrinsicWidth(), width);
        }

        if(mInnerDrawable != null) {
            width = Math.max(mInnerDrawable.getIntrinsicWidth(), width);
        }
        return width + (getPaddingLeft() + getPaddingRight());
    }

    /**
     * Registered in _init, but the body is empty, so each layout pass calls it without effect.
     */
    @Override
    public void onGlobalLayout() {
    }
}
