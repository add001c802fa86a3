/*
 * Marks one keyword occurrence in a TextViewWithKeywords: it paints the keyword with a colour and
 * a bit set of style flags, and a click opens a KeyWordPopup with the keyword's definition. The
 * view creates one span per match and passes colour and style in through the setters.
 */
package com.teldatix.android.ui.view.textviewwithkeywords;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.teldatix.android.ui.view.textviewwithkeywords.keywordpopup.KeyWordPopup;

public class SpannableKeyword extends ClickableSpan {

	private String definition;
	private KeyWordPopup keywordPopup;

	/**
	 * Powers of two, so flags combine with OR; e.g. 3 is bold plus underline.
	 */
	public static final int STYLE_BOLD_KEYWORDS = 1;
	public static final int STYLE_UNDERLINE_KEYWORDS = 2;
	public static final int STYLE_STRIKE_KEYWORDS = 4;

	private int keywordsColor;
	private int keywordsStyle;

	public SpannableKeyword(String definition) {
		super();
		this.definition = definition;
		this.keywordsColor = -1;
		this.keywordsStyle = 0;
	}

	public void setKeywordsColor(int color) {
		this.keywordsColor = color;
	}

	public void setKeywordsStyle(int keywordsStyle) {
		this.keywordsStyle = keywordsStyle;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		boolean bold = (keywordsStyle & STYLE_BOLD_KEYWORDS) == STYLE_BOLD_KEYWORDS;
		boolean underline = (keywordsStyle & STYLE_UNDERLINE_KEYWORDS) == STYLE_UNDERLINE_KEYWORDS;
		boolean strike = (keywordsStyle & STYLE_STRIKE_KEYWORDS) == STYLE_STRIKE_KEYWORDS;
		ds.setColor(this.keywordsColor);
		ds.setFakeBoldText(bold);
		ds.setUnderlineText(underline);
		ds.setStrikeThruText(strike);
	}

	@Override
	public void onClick(View view) {
		TextViewWithKeywords parentTextView = (TextViewWithKeywords) view;
		// Built on first click and reused, so the view's drawable, icon and margin are read only
		// then.
		if (keywordPopup == null) {
			keywordPopup = new KeyWordPopup(parentTextView.getContext(), this.definition,
					parentTextView.getKeywordsPopupDrawable(),
					parentTextView.getKeywordsPopupIcon(), parentTextView
							.getKeywordsPopupMargin());
		}
		keywordPopup.show(parentTextView, this);
	}
}
