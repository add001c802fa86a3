/*
 * Lays out a RangeProgressBar with a row of text labels above or below it, places each label at
 * one step of the bar, and highlights the labels whose index falls inside the bar's selected
 * range. Construction reads styled attributes: text appearance, highlight color, boldness and
 * extent, label strings, label alignment and placement. setLabels creates one TextView per string
 * and then replaces the bar with a new one whose maximum is the label count minus one. Each draw
 * pass reapplies the layout rules, sets every label's left margin, rebuilds the highlight spans
 * and sizes the bar between the first and last label.
 */
package com.teldatix.android.ui.view.labeledrangeprogressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldatix.android.ui.view.R;
import com.teldatix.android.ui.view.rangeprogressbar.RangeProgressBar;

import java.util.LinkedList;
import java.util.List;

public class LabeledRangeProgressBar extends RelativeLayout implements
		ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Maps the integer label_position attribute to an alignment mode; any value other than 1
	 * resolves to CENTER.
	 */
	private enum TextPosition {
		// @formatter:off
		CENTER(0), FIRST_CHARACTER(1);
		// @formatter:on
		private int mValue;

		TextPosition(int value) {
			mValue = value;
		}

		public static TextPosition getTextPositionByValue(int i) {
			return i == FIRST_CHARACTER.getValue() ? FIRST_CHARACTER : CENTER;
		}

		private int getValue() {
			return mValue;
		}
	}

	private enum TextLocationHighlight {
		// @formatter:off
		ALL(0), FIRST_LETTER(1), FIRST_WORD(2);
		// @formatter:on
		private int mValue;

		TextLocationHighlight(int value) {
			mValue = value;
		}

		/**
		 * ALL is checked first, and any value other than 0, 1 or 2 also falls back to ALL.
		 */
		public static TextLocationHighlight getTextPositionByValue(int i) {
			return i == ALL.getValue() ? ALL
					: FIRST_LETTER.getValue() == i ? FIRST_LETTER : i == FIRST_WORD.getValue() ? FIRST_WORD : ALL;
		}

		private int getValue() {
			return mValue;
		}
	}

	private static final int sNO_TEXT_STYLE = 0;

	/**
	 * Child ids used as anchors in RelativeLayout BELOW rules: the first label gets 1 and the bar
	 * gets 2.
	 */
	private static final int sFIRST_CHILD_ID = 1;
	private static final int sPROGRESSBAR_ID = sFIRST_CHILD_ID + 1;
	/**
	 * Pixel gap between the labels and the bar, also added to the suggested minimum height.
	 */
	private static final int sMARGIN_TOP = 10;

	/**
	 * Kept so that each RangeProgressBar that setProgressBar creates gets the same attributes and
	 * style as this view.
	 */
	private int mDefStyle;
	private AttributeSet mAttr;
	private RangeProgressBar mRangeProgressBar;
	private boolean mIsTextAbove = true;
	private int mHighlightColor = Color.RED;
	@Deprecated
	private boolean mFirstLetterColored = false;
	TextLocationHighlight mHighlightLocation = TextLocationHighlight.ALL;
	DisplayMetrics mDisplaymetrics = new DisplayMetrics();

	// Basic styles Basic default is black
	private int mBasicTextColor = Color.BLACK;
	/**
	 * Applied with COMPLEX_UNIT_PX, so this is a raw pixel size and no scaled one.
	 */
	private int mBasicTextSize = 5; // No style is set so by default size is 5
									// pixel
	private int mShadowTextColor = sNO_TEXT_STYLE;
	private float mShadowTextDx = 0;
	private float mShadowTextDy = 0;
	private float mShadowTextRadius = 0;

	private boolean mHighlightIsBold = true;

	private int mTextStyleId = sNO_TEXT_STYLE;
	private TextPosition mTextPosition = TextPosition.CENTER;

	/**
	 * Ordered from left to right; the label at index i sits on bar step i.
	 */
	private List<TextView> mLabels;

	public LabeledRangeProgressBar(Context context) {
		super(context);
		_init(null, 0);
	}

	public LabeledRangeProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		_init(attrs, 0);
	}

	public LabeledRangeProgressBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		_init(attrs, defStyle);

	}

	private void _init(AttributeSet attrs, int defStyle) {
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getMetrics(mDisplaymetrics);
		// Must exist before getAttrValues, because setLabels iterates the old list to remove its
		// views.
		mLabels = new LinkedList<TextView>();
		// Stored before getAttrValues because setLabels builds the bar from these values.
		mAttr = attrs;
		mDefStyle = defStyle;
		getAttrValues(attrs, defStyle);

		this.getViewTreeObserver().addOnGlobalLayoutListener(this);
		// A ViewGroup that will not draw skips its own draw(); clearing the flag lets the override
		// below run, and that override positions and highlights the labels.
		setWillNotDraw(false);
	}

	private void getAttrValues(AttributeSet attrs, int defStyle) {

		// The same defStyle value is passed as both the default style attribute and the default
		// style resource.
		final TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.LabeledRangeProgressBar, defStyle, defStyle);

		// Read first, because setLabels below creates TextViews from these text fields.
		getTextStyle(a);

		mHighlightColor = a.getColor(R.styleable.LabeledRangeProgressBar_android_textColorHighlight, Color.RED);
		mHighlightIsBold = a.getBoolean(R.styleable.LabeledRangeProgressBar_labeledrangeprogressbar_highlight_bold, false);
		// No labels exist yet, so this rebuild does nothing; setLabels then builds the bar with
		// the chosen placement.
		setTextAbove(a.getBoolean(R.styleable.LabeledRangeProgressBar_labeledrangeprogressbar_textAbove, true));

		int textArrayId = a.getResourceId(R.styleable.LabeledRangeProgressBar_labeledrangeprogressbar_labels, 0);
		if (textArrayId != 0) {
			setLabels(getResources().getStringArray(textArrayId));
		} else {
			// The fallback gives five steps, so the bar's maximum becomes 4.
			setLabels(new String[] { "0", "1", "2", "3", "4" });
		}

		mTextPosition = TextPosition
				.getTextPositionByValue(a.getInt(R.styleable.LabeledRangeProgressBar_labeledrangeprogressbar_label_position,
						TextPosition.CENTER.getValue()));

		// firstletter property still supported but new highlight property used instead so this if is a bit silly now
		mFirstLetterColored = a.getBoolean(R.styleable.LabeledRangeProgressBar_labeledrangeprogressbar_firstLetterColoredOnly, false);

		if (mFirstLetterColored) {
			mHighlightLocation = TextLocationHighlight.FIRST_LETTER;
		}
		
		// The highlight location attribute wins when present; the legacy first-letter flag only
		// supplies its default.
		mHighlightLocation = TextLocationHighlight.getTextPositionByValue(a.getInt(R.styleable.LabeledRangeProgressBar_labeledrangeprogressbar_highlightlocation,
				mHighlightLocation.getValue()));

		a.recycle();
	}

	/**
	 * Every attribute defaults to its field's current value; for example, a style that sets only
	 * textColor keeps the 5 pixel size and no shadow.
	 */
	private void getTextStyle(final TypedArray a) {
		mTextStyleId = a.getResourceId(R.styleable.LabeledRangeProgressBar_android_textAppearance, sNO_TEXT_STYLE);
		if (mTextStyleId != sNO_TEXT_STYLE) {
			TypedArray txtStyle = getContext().obtainStyledAttributes(
					mTextStyleId, R.styleable.TextView);
			mBasicTextColor = txtStyle.getColor(R.styleable.TextView_android_textColor, mBasicTextColor);
			// Without shadow attributes in the style, the shadow keeps its defaults: none.
			mShadowTextColor = txtStyle.getColor(R.styleable.TextView_android_shadowColor, mShadowTextColor);
			mBasicTextSize = txtStyle.getDimensionPixelSize(R.styleable.TextView_android_textSize, mBasicTextSize);
			mShadowTextDx = txtStyle.getFloat(R.styleable.TextView_android_shadowDx, mShadowTextDx);
			mShadowTextDy = txtStyle.getFloat(R.styleable.TextView_android_shadowDy, mShadowTextDy);
			mShadowTextRadius = txtStyle.getFloat(R.styleable.TextView_android_shadowRadius, mShadowTextRadius);
			txtStyle.recycle();

		}
	}

	/**
	 * Any width the caller requests becomes MATCH_PARENT; a null argument is passed on unchanged.
	 */
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		if (params != null) {
			params.width = LayoutParams.MATCH_PARENT;
		}
		super.setLayoutParams(params);
	}

	/**
	 * Rebuilds the bar so the new placement reaches its layout rules.
	 */
	private void setTextAbove(boolean b) {
		this.mIsTextAbove = b;
		setProgressBar();
	}

	/*
	 * returns count of text labels displayed.If user defined set, this
	 * indicates step count.
	 */
	public int getCount() {
		return mLabels.size();
	}

	/**
	 * Each label takes the current basic style fields, so a later style change affects only labels
	 * created afterwards.
	 */
	@SuppressWarnings("deprecation")
	private void addLabel(String text, int id) {

		if (mLabels != null) {
			TextView textView = new TextView(this.getContext(), null, 0);

			textView.setTextColor(mBasicTextColor);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBasicTextSize);
			textView.setShadowLayer(mShadowTextRadius, mShadowTextDx,
					mShadowTextDy, mShadowTextColor);

			// SPANNABLE is required: draw casts the text to Spannable to attach highlight spans.
			textView.setText(text, TextView.BufferType.SPANNABLE);
			textView.setId(id);
			mLabels.add(textView);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			this.addView(textView, params);
		}
	}

	/*
	 * Sets the given texts as labels and rebuilds the progress bar.
	 */
	public void setLabels(String[] labels) {

		// Fewer than two labels would leave the bar without a range and would make draw divide by
		// count - 1 = 0.
		if (labels.length < 2)
			throw new IllegalArgumentException(
					"Label List should have at least 2 elements");

		// remove previous TextViews from Layout
		for (TextView tv : mLabels) {
			this.removeView(tv);
		}
		mLabels = new LinkedList<TextView>();
		// add 'n' number of views where n is number of labels
		for (int i = 0; i < labels.length; i++) {
			String s = labels[i];
			int id = -1;

			// Only the first label needs a fixed id, because the bar's BELOW rule anchors to it;
			// the others get -1.
			if (i == 0)
				id = sFIRST_CHILD_ID;
			addLabel(s, id);

		}
		// add progress bar and configure the layout params
		setProgressBar();
		refreshParams();

	}

	/**
	 * With the text above, the bar goes below the first label with a top margin; otherwise a
	 * subject of 0 clears the BELOW rule. The zeros on ALIGN_PARENT_LEFT and RIGHT also clear
	 * those rules.
	 */
	private void paramProgressBar() {
		if (mLabels.size() > 0) {
			LayoutParams lp = (LayoutParams) mRangeProgressBar
					.getLayoutParams();
			// A new bar has no layout params yet, so the first call creates them here.
			if (lp == null)
				lp = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
			if (mIsTextAbove) {
				lp.addRule(RelativeLayout.BELOW, sFIRST_CHILD_ID);
				lp.topMargin = sMARGIN_TOP;
			} else {
				lp.addRule(RelativeLayout.BELOW, 0);
			}
			lp.alignWithParent = true;
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			mRangeProgressBar.setLayoutParams(lp);
		}
	}

	/**
	 * Mirror of paramProgressBar: with the text below, each label goes below the bar (id 2);
	 * otherwise the rule is cleared.
	 */
	private void paramLabels() {
		// ALIGN TEXTS

		for (TextView tv : mLabels) {
			LayoutParams lp = (LayoutParams) tv.getLayoutParams();
			if (lp == null)
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
			if (!mIsTextAbove) {
				lp.addRule(RelativeLayout.BELOW, sPROGRESSBAR_ID);
				lp.topMargin = sMARGIN_TOP;
			} else {
				lp.addRule(RelativeLayout.BELOW, 0);
			}

			tv.setLayoutParams(lp);

		}
	}

	public void refreshParams() {
		paramLabels();
		paramProgressBar();
	}

	/**
	 * Replaces the bar each time, carrying over its background and inner drawables. For 5 labels
	 * the new bar runs from 0 to 4, and its range is reset to 1..2.
	 */
	private void setProgressBar() {
		if (mLabels != null && mLabels.size() > 1) {

			TextView tv_1 = mLabels.get(0);
			TextView tv_end = mLabels.get(mLabels.size() - 1);
			tv_1.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tv_end.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			this.removeView(mRangeProgressBar);
			Drawable background = null;
			Drawable innerImg = null;
			if (mRangeProgressBar != null) {
				background = mRangeProgressBar.getBackgroundDrawable();
				innerImg = mRangeProgressBar.getInnerDrawable();
			}
			mRangeProgressBar = new RangeProgressBar(this.getContext(), mAttr,
					mDefStyle);
			mRangeProgressBar.setId(sPROGRESSBAR_ID);
			mRangeProgressBar.setMaxValue(mLabels.size() - 1);
			mRangeProgressBar.setRangeMinValue(1);
			mRangeProgressBar.setRangeMaxValue(2);
			if (background != null)
				mRangeProgressBar.setBackgroundDrawable(background);
			if (innerImg != null)
				mRangeProgressBar.setInnerDrawable(innerImg);
			// Creates the bar's layout params through paramProgressBar, so the addView below
			// receives non-null params.
			refreshParams();
			LayoutParams lp = (LayoutParams) mRangeProgressBar.getLayoutParams();

			this.addView(mRangeProgressBar, lp);

		}

	}

	@Override
	public void onGlobalLayout() {
	}

	/**
	 * Uses heights from the last layout pass, so it returns only the superclass minimum until the
	 * children have been laid out.
	 */
	@Override
	protected int getSuggestedMinimumHeight() {
		int height = 0;
		int progressheight = mRangeProgressBar.getHeight();
		for (TextView tv : mLabels) {
			height = Math.max(height, tv.getHeight());
		}
		height = height + progressheight + sMARGIN_TOP;
		return Math.max(height, super.getSuggestedMinimumHeight());
	}

	/**
	 * For CENTER, a first label 20 wide gives offsetLeft 11, a last label 30 wide gives
	 * offsetRight 16, and a view 300 wide gives w 273. With 5 labels, label 2 (30 wide) gets a
	 * leftMargin of 2*273/4 + 11 - 15 - 1 = 131, so its center (146) sits on step 2 of the bar.
	 */
	@Override
	public void draw(Canvas canvas) {
		refreshParams();
		int offsetLeft = 0;
		int offsetRight = 0;

		if (mTextPosition == TextPosition.FIRST_CHARACTER) {
			// FIRST_CHARACTER uses half the average character width of the first label, for
			// example 20 / (2*2) + 1 = 6 for two characters, while the whole width of the last
			// label is reserved on the right.
			offsetLeft = mLabels.get(0).getWidth()
					/ (mLabels.get(0).getText().length() * 2) + 1;
			offsetRight = (mLabels.get(mLabels.size() - 1).getWidth());

		} else {
			offsetLeft = mLabels.get(0).getWidth() / 2 + 1;
			offsetRight = (mLabels.get(mLabels.size() - 1).getWidth()) / 2 + 1;
		}
		int w = (this.getWidth() - offsetLeft - offsetRight);
		int count = mLabels.size();
		for (int i = 0; i < count; i++) {
			TextView v = mLabels.get(i);
			LayoutParams lp = (LayoutParams) v.getLayoutParams();

			// ALIGN END TO THE BAR POINT
			if (mTextPosition == TextPosition.FIRST_CHARACTER) {
				// In this mode a label's left edge, and so its first character, starts at its step
				// point.
				lp.leftMargin = i * w / (count - 1) + offsetLeft;
			} else {
				lp.leftMargin = i * w / (count - 1) + offsetLeft - v.getWidth()
						/ 2 - 1;
			}

			v.setLayoutParams(lp);

			// FIRST_WORD stops before the first space: "Level 3" colors characters 0 to 4, and
			// text without a space is colored in full.
			int endColoredCharacter = v.getText().length();
			switch (mHighlightLocation) {
				case FIRST_LETTER:
					endColoredCharacter = Math.min(endColoredCharacter, 1);
					break;
				case FIRST_WORD:
					int spaceIndex = v.getText().toString().indexOf(" ");
					if (spaceIndex >= 0) endColoredCharacter = Math.min(endColoredCharacter, spaceIndex);
					break;
				case ALL:
				default:
			}



			// ALIGN bold and colored TO THE LETTERS
			// The cast holds because addLabel sets every text with BufferType.SPANNABLE. The spans
			// of the last draw go, so a label that left the range loses its highlight.
			Spannable s = (Spannable) v.getText();
			for (CharacterStyle span : s.getSpans(0, s.length(), CharacterStyle.class)) {
				s.removeSpan(span);
			}
			// Both bounds are inclusive label indices, so a range of 1..2 highlights the second
			// and third labels.
			if (i <= mRangeProgressBar.getRangeMaxValue()
					&& i >= mRangeProgressBar.getRangeMinValue()) {
				s.setSpan(new ForegroundColorSpan(mHighlightColor), 0, endColoredCharacter,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (mHighlightIsBold) {
					s.setSpan(new StyleSpan(Typeface.BOLD), 0, endColoredCharacter,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} else {
				// ELSE DEFAULT
				v.setSelected(false);
			}

		}

		// Fits the bar between the outer offsets so its ends line up with the first and last step
		// points.
		LayoutParams params = (LayoutParams) mRangeProgressBar.getLayoutParams();
		params.leftMargin = offsetLeft;
		params.rightMargin = offsetRight;
		params.width = w;
		mRangeProgressBar.setLayoutParams(params);
		mRangeProgressBar.measure(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		super.draw(canvas);

	}

	/**
	 * Forwards to the current bar; setLabels replaces that bar and resets its range to 1..2, so
	 * set the range after the labels.
	 */
	public void setRangeMaxValue(int rangeMaxValue) {
		this.mRangeProgressBar.setRangeMaxValue(rangeMaxValue);

	}

	public void setRangeMinValue(int rangeMinValue) {
		this.mRangeProgressBar.setRangeMinValue(rangeMinValue);

	}

}
