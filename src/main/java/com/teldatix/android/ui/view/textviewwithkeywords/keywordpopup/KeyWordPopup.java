/*
 * Shows a keyword's definition in a popup next to the clicked keyword, with an up or down arrow
 * pointing at it. The public show works out the keyword's on-screen rectangle from the TextView's
 * Layout and stores it with the view. The private show then picks a side, an x and y position, an
 * arrow offset and an animation from that rectangle and the popup's size. Because the popup's
 * height is known only after a layout pass, the first show places it at 0,0, and a one-shot global
 * layout listener dismisses it and shows it again in place. A popup with no text never appears.
 */
package com.teldatix.android.ui.view.textviewwithkeywords.keywordpopup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldatix.android.ui.view.R;

/**
 * Popup window showing the definition of a keyword, with an arrow pointing at the keyword.
 */

public class KeyWordPopup extends PopupWindows {

	/** * Animation style */
	public static final int ANIM_GROW_FROM_LEFT = 1;
	public static final int ANIM_GROW_FROM_RIGHT = 2;
	public static final int ANIM_GROW_FROM_CENTER = 3;
	public static final int ANIM_REFLECT = 4;
	public static final int ANIM_AUTO = 5;

	/**
	 * Inflated keyword_popup layout holding the content, the icon, the text and both arrows.
	 */
	private View rootView;
	private LinearLayout popupContent;
	private ImageView arrowUp;
	private ImageView arrowDown;

	/**
	 * One of the ANIM_* values, ANIM_AUTO by default; it is read each time the popup is
	 * positioned.
	 */
	private int animStyle;

	/**
	 * This popup's own margin, from its constructor or its clamp in show().
	 */
	private float leftAndRightMargin;

	private TextView parentTextView;
	/**
	 * Screen-coordinate bounds of the keyword's segment on its line, set by the public show and
	 * read by the private one.
	 */
	private Rect parentTextViewRect;

	public KeyWordPopup(Context context, String textContent, Drawable popupDrawable, Drawable popupIcon, float marginLeftAndRightInDip) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.keyword_popup, null);
		rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		popupContent = (LinearLayout) rootView.findViewById(R.id.popup_content);

		arrowDown = (ImageView) rootView.findViewById(R.id.arrow_down);
		arrowUp = (ImageView) rootView.findViewById(R.id.arrow_up);

		animStyle = ANIM_AUTO;
		
		setContentView(rootView);

		initPopupContent(textContent, popupDrawable, popupIcon);

		leftAndRightMargin = marginLeftAndRightInDip;

		ViewTreeObserver vto = popupContent.getViewTreeObserver();
		// Runs on the first layout of the content, which follows the first show at 0,0 in the
		// public show, so the private show can use the laid-out height. The listener then removes
		// itself.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// Dismissing first lets the window be shown again at the computed position.
				dismiss();
				show();

                ViewTreeObserver observer = popupContent.getViewTreeObserver();

				observer.removeGlobalOnLayoutListener(this);
			}
		});
	}

	public KeyWordPopup(Context context, String textContent, Drawable popupDrawable, Drawable popupIcon) {
		this(context, textContent, popupDrawable, popupIcon, 0);
	}

	public KeyWordPopup(Context context, String textContent) {
		this(context, textContent, null, null, 0);
	}

	private void initPopupContent(String textContent, Drawable popupDrawable, Drawable popupIcon) {
		ImageView img = (ImageView) rootView.findViewById(R.id.popup_icon);
		TextView text = (TextView) rootView.findViewById(R.id.popup_text);
		text.setMovementMethod(ScrollingMovementMethod.getInstance());
		if (popupDrawable != null) {
			popupContent.setBackgroundDrawable(popupDrawable);
		}
		if (popupIcon != null) {
			img.setImageDrawable(popupIcon);
		} else {
			img.setVisibility(LinearLayout.GONE);
		}
		// A null or empty definition hides the whole root view, and the public show checks for
		// that to skip showing.
		if (textContent == null || textContent.equals("")) {
			text.setVisibility(LinearLayout.GONE);
			rootView.setVisibility(LinearLayout.GONE);
		} else {
			text.setText(textContent);
		}
	}

	/** * Show popup window. Popup is automatically positioned, on top or on bottom of anchor view. * */
	public void show(TextView parentTextView, ClickableSpan clickedText) {
		if (rootView.getVisibility() != LinearLayout.GONE) {
			preShow();
			this.parentTextView = parentTextView;
			this.parentTextViewRect = new Rect();

			// Casts the view's text to SpannableString; the span's offsets in it locate the
			// keyword.
			SpannableString completeText = (SpannableString) parentTextView.getText();
			Layout textViewLayout = parentTextView.getLayout();

			double startOffsetOfClickedText = completeText.getSpanStart(clickedText);
			double endOffsetOfClickedText = completeText.getSpanEnd(clickedText);
			// getPrimaryHorizontal gives x positions within the layout, so they are shifted later
			// by the view's screen position, padding and scroll.
			double startXCoordinatesOfClickedText = textViewLayout.getPrimaryHorizontal((int) startOffsetOfClickedText);
			double endXCoordinatesOfClickedText = textViewLayout.getPrimaryHorizontal((int) endOffsetOfClickedText);

			// Get the lines holding the start and the end of the clickable word
			int currentLineStartOffset = textViewLayout.getLineForOffset((int) startOffsetOfClickedText);
			int currentLineEndOffset = textViewLayout.getLineForOffset((int) endOffsetOfClickedText);
			// When a keyword wraps, the arrow has to point at the part of it on the line nearest
			// the popup.
			boolean keywordIsInMultiLine = currentLineStartOffset != currentLineEndOffset;

			textViewLayout.getLineBounds(currentLineStartOffset, parentTextViewRect);

			// Update the rect to represent the global (screen) position
			int[] parentTextViewLocation = new int[2];
			parentTextView.getLocationOnScreen(parentTextViewLocation);

			// To turn layout coordinates into screen coordinates, add the view's screen y and its
			// top compound padding, and subtract the vertical scroll.
			parentTextViewRect.top += parentTextViewLocation[1] - parentTextView.getScrollY()
					+ this.parentTextView.getCompoundPaddingTop();
			parentTextViewRect.bottom += parentTextViewLocation[1] - parentTextView.getScrollY()
					+ this.parentTextView.getCompoundPaddingTop();

			// The popup goes to the side with more room, by the same test the private show makes.
			// Above, it uses the first line from the keyword's start to the line's right end;
			// below, it uses the last line from its left end to the keyword's end.
			if (keywordIsInMultiLine) {
				int screenHeight = mWindowManager.getDefaultDisplay().getHeight();
				int dyTop = parentTextViewRect.top;
				int dyBottom = screenHeight - parentTextViewRect.bottom;
				boolean onTop = dyTop > dyBottom;
				if (onTop) {
					endXCoordinatesOfClickedText = textViewLayout.getLineRight(currentLineStartOffset);
				} else {
					parentTextViewRect = new Rect();
					textViewLayout.getLineBounds(currentLineEndOffset, parentTextViewRect);

					parentTextViewRect.top += parentTextViewLocation[1] - parentTextView.getScrollY()
							+ this.parentTextView.getCompoundPaddingTop();
					parentTextViewRect.bottom += parentTextViewLocation[1] - parentTextView.getScrollY()
							+ this.parentTextView.getCompoundPaddingTop();

					startXCoordinatesOfClickedText = textViewLayout.getLineLeft(currentLineEndOffset);
				}
			}

			parentTextViewRect.left += parentTextViewLocation[0] + startXCoordinatesOfClickedText
					+ this.parentTextView.getCompoundPaddingLeft() - parentTextView.getScrollX();

			// right is derived from left plus the keyword's width, not from the line bounds; e.g.
			// left 100 with x from 40 to 90 gives right 150.
			parentTextViewRect.right = (int) (parentTextViewRect.left + endXCoordinatesOfClickedText - startXCoordinatesOfClickedText);

			arrowUp.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// E.g. a view at screen x 30 with a 20-pixel arrow caps the margin at 30 - 10 = 20,
			// and the lowered value stays for later shows.
			if (leftAndRightMargin > parentTextViewLocation[0] - arrowUp.getMeasuredWidth() / 2) {
				leftAndRightMargin = parentTextViewLocation[0] - arrowUp.getMeasuredWidth() / 2;
			}

			if (rootView.getHeight() == 0) {
				// The popup size is unknown until it has been laid out once: show it here,
				// the global layout listener then shows it again at the right position
				mWindow.showAtLocation(this.parentTextView, Gravity.NO_GRAVITY, 0, 0);
			} else {
				// The height is known from an earlier layout, so the popup can be placed directly.
				show();
			}

		}
	}

	private void show() {
		if (parentTextView != null && parentTextViewRect != null) {
			// Horizontal centre of the keyword in screen coordinates; the popup and the arrow are
			// both placed around it.
			int wordCenter = parentTextViewRect.centerX();

			rootView.setLayoutParams(new ViewGroup.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
			rootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			int rootWidth = rootView.getMeasuredWidth();

			// The height comes from the last layout, not from measure, which is why the first show
			// waits for a layout pass.
			int rootHeight = rootView.getHeight();

			int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
			int screenHeight = mWindowManager.getDefaultDisplay().getHeight();

			int dyTop = parentTextViewRect.top;
			int dyBottom = screenHeight - parentTextViewRect.bottom;

			// The popup goes above when there is more room above the keyword's line than below it.
			boolean onTop = dyTop > dyBottom;

			int xPos;
			// The popup is centred on the keyword if that fits between the margins. Otherwise it
			// is pushed against the right margin but not past the left one, or set against the
			// left margin. E.g. screen 1080, margin 20, width 400, centre 1000: 1000+200 passes
			// 1060, so x = 1080-400-20 = 660.
			if (wordCenter - rootWidth / 2 > leftAndRightMargin) {
				if (wordCenter + rootWidth / 2 < screenWidth - leftAndRightMargin) {
					xPos = wordCenter - rootWidth / 2;
				} else {
					xPos = (int) (screenWidth - rootWidth - leftAndRightMargin);
					if (xPos < leftAndRightMargin) {
						xPos = (int) leftAndRightMargin;
					}
				}
			} else {
				xPos = (int) leftAndRightMargin;
			}

			int yPos;
			if (onTop) {
				// If the popup is too tall for the room above, it is placed 15 pixels from the
				// top, and the content height becomes the room above minus the line's height.
				if (rootHeight > dyTop) {
					yPos = 15;
					ViewGroup.LayoutParams l = popupContent.getLayoutParams();
					l.height = dyTop - parentTextViewRect.height();
				} else {
					yPos = parentTextViewRect.top - rootHeight;
				}
			} else {
				// Below, the popup starts at the line's bottom, and its content is capped to the
				// room below when it is taller.
				yPos = parentTextViewRect.bottom;

				if (rootHeight > dyBottom) {
					ViewGroup.LayoutParams l = popupContent.getLayoutParams();
					l.height = dyBottom;
				}
			}

			// Arrow position relative to the popup's left edge; in the example above, 1000-660 =
			// 340.
			double arrowPosition = wordCenter - xPos;
			showArrow(onTop ? R.id.arrow_down : R.id.arrow_up, arrowPosition);
			// wordCenter is passed as requestedX, in screen coordinates.
			setAnimationStyle(screenWidth, wordCenter, onTop);

			mWindow.showAtLocation(this.parentTextView, Gravity.NO_GRAVITY, xPos, yPos);
			// A popup wider than the screen minus both margins is narrowed to that width after
			// showing.
			if (rootWidth > screenWidth - 2 * leftAndRightMargin)
				mWindow.update(xPos, yPos, (int) (screenWidth - 2 * leftAndRightMargin), WindowManager.LayoutParams.MATCH_PARENT);

		}
	}

	/**
	 * Show arrow
	 * 
	 * @param whichArrow arrow type resource id
	 * @param requestedX distance from left screen
	 */
	private void showArrow(int whichArrow, double requestedX) {
		View showArrow;
		View hideArrow;
		if (whichArrow == R.id.arrow_up) {
			showArrow = arrowUp;
			hideArrow = arrowDown;
		} else {
			showArrow = arrowDown;
			hideArrow = arrowUp;
		}
		showArrow.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the hidden arrow's space in the layout.
		hideArrow.setVisibility(View.INVISIBLE);
		int arrowWidth = showArrow.getMeasuredWidth();
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();
		// Offsets the arrow so that its centre lands at requestedX; e.g. 340 with a 30-pixel arrow
		// gives a left margin of 325.
		param.leftMargin = (int) (requestedX - arrowWidth / 2);
	}

	/**
	 * Takes effect the next time the popup is positioned.
	 */
	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	/**
	 * Set animation style
	 */
	private void setAnimationStyle(int screenWidth, double requestedX, boolean onTop) {
		// The up arrow's width is used whichever arrow is showing.
		double arrowPos = requestedX - arrowUp.getMeasuredWidth() / 2;

		// Values other than the ANIM_* constants leave the animation style unchanged; onTop picks
		// the PopUp or PopDown variant.
		switch (animStyle) {
			case ANIM_GROW_FROM_LEFT:
				mWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
				break;

			case ANIM_GROW_FROM_RIGHT:
				mWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
				break;

			case ANIM_GROW_FROM_CENTER:
				mWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
				break;

			case ANIM_REFLECT:
				mWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Reflect : R.style.Animations_PopDownMenu_Reflect);
				break;

			case ANIM_AUTO:
				// Auto chooses by the arrow's screen x: up to a quarter of the width grows from
				// the left, below three quarters from the centre, and anything further from the
				// right. On a 1080-pixel screen the bounds are 270 and 810.
				if (arrowPos <= screenWidth / 4) {
					mWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
				} else if (arrowPos > screenWidth / 4 && arrowPos < screenWidth / 4 * 3) {
					mWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
				} else {
					mWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
				}

				break;
		}
	}
}
