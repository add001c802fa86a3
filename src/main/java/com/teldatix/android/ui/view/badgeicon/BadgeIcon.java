package com.teldatix.android.ui.view.badgeicon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldatix.android.ui.view.R;

/**
 * Compound view: inflates badge_layout into itself, then shows an icon with a round count badge on
 * top. Each constructor must inflate before calling _init, because getAttrValues finds the child
 * views with findViewById.
 */
public class BadgeIcon extends RelativeLayout {

	// attribute
	// values
	int mValue, mImage, mBadge, mIntrinsecDimension, mBadgeBackgroundColor, mBadgeGradientColor, mTextColor, mStrokecolor, mTextSize;
	BadgeSize mSize;

	// component
	ImageView mIconView;
	TextView mBadgeView;

	// TWEAK : ratio defining gradient effect
	static private float gradient_position_ratio = 0.35f;
	static private int gradient_radius_ratio = 15;

	// Thresold value (cannot be displayed as it is next to an icon)
	static private int sMAX_DISPLAYED_VALUE = 99;

	public BadgeIcon(final Context context) {
		super(context);

		// use the ViewGroup layout as base parent
		inflate(context, R.layout.badge_layout, this);

		_init(null, 0);
	}

	public BadgeIcon(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		// use the ViewGroup layout as base parent
		inflate(context, R.layout.badge_layout, this);

		_init(attrs, 0);
	}

	public BadgeIcon(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		// use the ViewGroup layout as base parent
		inflate(context, R.layout.badge_layout, this);

		_init(attrs, defStyle);
	}

	/**
	 * Init view content
	 * 
	 * @param attrs
	 * @param defStyle
	 */
	private void _init(final AttributeSet attrs, final int defStyle) {

		// retrieve attribute values and child views
		getAttrValues(attrs, defStyle);

		// Set icon
		setIcon();

		// Set Badge
		setBadge();

		// Set value
		setBadgeCount(mValue);
	}

	/**
	 * Set badge background and text
	 */
	@SuppressLint("NewApi")
	private void setBadge() {
		mBadgeView.setTextColor(mTextColor);

		// Width and height are both set to mIntrinsecDimension, so the badge is square and the
		// OVAL background below stays a circle.
		mBadgeView.getLayoutParams().width = mIntrinsecDimension;
		mBadgeView.getLayoutParams().height = mIntrinsecDimension;
		mBadgeView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, mTextSize);
		mBadgeView.invalidate();
		invalidate();

		// Managing Background for Api version
		if (mBadge == -1) {

			// Used only when no badge resource was given (-1). The radial gradient runs from
			// mBadgeGradientColor at the center to mBadgeBackgroundColor at the edge.
			GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { mBadgeGradientColor,
					mBadgeBackgroundColor });
			shape.setShape(GradientDrawable.OVAL);
			shape.setSize(mIntrinsecDimension, mIntrinsecDimension);
			shape.setGradientType(GradientDrawable.RADIAL_GRADIENT);
			// A center at 35% of width and height puts the highlight up and to the left of the
			// middle.
			shape.setGradientCenter(gradient_position_ratio, gradient_position_ratio);
			// This is an absolute radius of 15 and is not scaled with mIntrinsecDimension, so
			// LARGE and NORMAL badges get the same highlight size.
			shape.setGradientRadius(gradient_radius_ratio);
			shape.setStroke((int) getResources().getDimension(R.dimen.com_teldatix_android_ui_view_badgeicon_badge_stroke_size), mStrokecolor);
			shape.invalidateSelf();

			// setBackground exists only from API 16, so older devices take the
			// setBackgroundDrawable path.
			if (Build.VERSION.SDK_INT >= 16) {
				mBadgeView.setBackground(shape);
			} else {
				mBadgeView.setBackgroundDrawable(shape);
			}
		} else {
			mBadgeView.setBackgroundResource(mBadge);
		}
	}

	/**
	 * Set icon image from resource
	 */
	private void setIcon() {
		// -1 is the getResourceId default, meaning no image attribute was set, so the launcher
		// icon is used.
		if (mImage == -1) {
			mImage = R.drawable.ic_launcher;
		}

		mIconView.setImageResource(mImage);
	}

	/**
	 * Load atributes defined in xml
	 * 
	 * @param attrs
	 * @param defStyle
	 */
	private void getAttrValues(final AttributeSet attrs, final int defStyle) {
		final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BadgeIcon, defStyle, 0);

		mImage = a.getResourceId(R.styleable.BadgeIcon_img, -1);
		mBadge = a.getResourceId(R.styleable.BadgeIcon_badge_background, -1);
		// A negative count from XML is clamped to 0, which hides the badge.
		mValue = Math.max(0, a.getInt(R.styleable.BadgeIcon_value, 0));
		mBadgeBackgroundColor = a.getColor(R.styleable.BadgeIcon_badge_background_color, getResources().getColor(R.color.com_teldatix_android_badgeicon_badge_backcolor));
		mBadgeGradientColor = a.getColor(R.styleable.BadgeIcon_badge_background_gradient_color, getResources()
				.getColor(R.color.com_teldatix_android_badgeicon_badge_gradientcolor));
		mTextColor = a.getColor(R.styleable.BadgeIcon_android_textColor, getResources().getColor(R.color.com_teldatix_android_badgeicon_badge_textcolor));
		mStrokecolor = a.getColor(R.styleable.BadgeIcon_badge_stroke_color, getResources().getColor(R.color.com_teldatix_android_badgeicon_badge_strokecolor));
		mSize = BadgeSize.getSize(a.getInt(R.styleable.BadgeIcon_badgeSize, 0));

		// SMALL has no branch of its own, so it gets the NORMAL dimensions.
		switch (mSize) {
		case LARGE:
			mIntrinsecDimension = (int) getResources().getDimension(R.dimen.com_teldatix_android_ui_view_badgeicon_badge_size_large);
			mTextSize = (int) getResources().getDimension(R.dimen.com_teldatix_android_ui_view_badgeicon_text_size_large);
			break;
		default:
			mIntrinsecDimension = (int) getResources().getDimension(R.dimen.com_teldatix_android_ui_view_badgeicon_badge_size_normal);
			mTextSize = (int) getResources().getDimension(R.dimen.com_teldatix_android_ui_view_badgeicon_text_size_normal);
			break;
		}
		a.recycle();

		mIconView = (ImageView) findViewById(R.id.com_teldatix_android_ui_view_badgeicon_icon);
		mBadgeView = (TextView) findViewById(R.id.com_teldatix_android_ui_view_badgeicon_badge);
	}

	/**
	 * Set the count number
	 * 
	 * @param value
	 */
	public void setBadgeCount(final int value) {
		mValue = Math.max(0, value);
		String displayedValue;

		// The threshold is inclusive: 98 shows "98", while 99 and above all show "99+".
		if (value >= sMAX_DISPLAYED_VALUE) {
			// Manage the max value display. If value reaches the max
			// displayable value, we show value+ instead of value
			displayedValue = sMAX_DISPLAYED_VALUE + "+";
		} else {
			displayedValue = "" + mValue;
		}
		mBadgeView.setText(displayedValue);

		// If count is zero, we hide the number
		if (mValue > 0) {
			mBadgeView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the badge's layout space, so the icon does not shift when the count
			// drops to zero.
			mBadgeView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * get the count number
	 */
	public int getBadgeCount() {
		return mValue;
	}

	// list of badge size
	enum BadgeSize {
		/**
		 * These ints match the XML badgeSize values; any other value maps to NORMAL.
		 */
		SMALL(-1), NORMAL(0), LARGE(1);

		private int value = 0;

		private BadgeSize(int value) {
			this.value = value;
		}

		/**
		 * This overloads the final Enum.equals and does not override it. It applies only when the
		 * argument's static type is BadgeSize.
		 */
		public boolean equals(BadgeSize other) {
			return this.value == other.value;
		}

		static BadgeSize getSize(final int size) {
			switch (size) {
			case -1:
				return SMALL;
			case 1:
				return LARGE;
			case 0:
			default:
				return NORMAL;
			}
		}
	}
}
