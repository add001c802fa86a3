/*
 * A TextView that keeps a map from keyword (or regex) to definition and rebuilds its text so that
 * every case-insensitive match carries a clickable SpannableKeyword. Keywords come from the XML
 * attributes, from an XML raw resource parsed with XPath, from a map, or one at a time. Every path
 * ends in updateKeywordsWithText, which removes the old keyword spans, adds new ones and installs
 * LinkMovementMethod. Colour and style are kept here and pushed into the live spans without
 * rebuilding the text. Overriding setText means any text set later is scanned again against the
 * current keywords.
 */
package com.teldatix.android.ui.view.textviewwithkeywords;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import com.teldatix.android.ui.view.R;
import java.io.IOException;
import java.io.InputStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class TextViewWithKeywords extends TextView {

	/**
	 * Maps a keyword or regex to its definition text; while this is null, text is shown without
	 * keyword spans.
	 */
	private HashMap<String, String> keywords;
	/**
	 * Spans created by the last rebuild; colour and style changes are pushed only to the spans in
	 * this list.
	 */
	private ArrayList<SpannableKeyword> spannableKeywordList;

	private int keywordsColor;

	private Drawable keywordsPopupDrawable;
	private Drawable keywordsPopupIcon;
	
	/**
	 * Handed to each popup when it is first created; it is read from a dimension attribute, so it
	 * is in pixels.
	 */
	private float keywordsPopupMargin;

	/**
	 * Bit set of SpannableKeyword.STYLE_* flags.
	 */
	private int keywordsStyle;

	public TextViewWithKeywords(Context context) {
		super(context);
		initCustomAttributes(null);
	}

	public TextViewWithKeywords(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCustomAttributes(attrs);
	}

	public TextViewWithKeywords(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initCustomAttributes(attrs);
	}

	private void initCustomAttributes(AttributeSet attrs) {
		// attrs is null from the one-argument constructor, in which case every attribute below
		// falls back to its default.
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextViewWithKeywords);
		this.keywordsColor =
				a.getColor(R.styleable.TextViewWithKeywords_keywordsColor, getTextColors().getDefaultColor());
		this.keywordsStyle = a.getInt(R.styleable.TextViewWithKeywords_keywordsStyle, 0);
		this.keywordsPopupMargin = a.getDimension(R.styleable.TextViewWithKeywords_keywordsPopupMargin, 0);
		this.keywordsPopupDrawable = a.getDrawable(R.styleable.TextViewWithKeywords_keywordsPopupDrawable);
		this.keywordsPopupIcon = a.getDrawable(R.styleable.TextViewWithKeywords_keywordsPopupIcon);
		// -1 stands for no keywords attribute; otherwise the raw XML file is parsed and applied to
		// the current text before the array is recycled.
		int keywordsFileResId = a.getResourceId(R.styleable.TextViewWithKeywords_keywords, -1);
		if (keywordsFileResId != -1) {
			setKeywords(keywordsFileResId);
		}
		a.recycle();
	}

	public void setKeywordsPopupDrawable(Drawable keywordsPopupDrawable) {
		this.keywordsPopupDrawable = keywordsPopupDrawable;
	}

	public void setKeywordsPopupDrawable(int resourceId) {
		this.keywordsPopupDrawable = getResources().getDrawable(resourceId);
	}

	public Drawable getKeywordsPopupDrawable() {
		return this.keywordsPopupDrawable;
	}

	public void setKeywordsPopupIcon(Drawable keywordsPopupIcon) {
		this.keywordsPopupIcon = keywordsPopupIcon;
	}

	public void setKeywordsPopupIcon(int resourceId) {
		this.keywordsPopupIcon = getResources().getDrawable(resourceId);
	}

	public Drawable getKeywordsPopupIcon() {
		return this.keywordsPopupIcon;
	}

	public float getKeywordsPopupMargin() {
		return this.keywordsPopupMargin;
	}

	public void setKeywordsPopupMargin(float keywordsPopupMargin) {
		this.keywordsPopupMargin = keywordsPopupMargin;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// The buffer type is ignored: the text is always stored as spannable, with the keyword
		// spans rebuilt.
		setTextWithKeywords(text, keywords);
	}

	public final void setKeywords(int rawResId) {
		setKeywords(getKeywordsHashMapFromRawRessourceFile(rawResId));
	}

	public void setKeywords(HashMap<String, String> keywords) {
		// Applies the new map to the text already shown; getText() still carries the old keyword
		// spans, which getTextWithKeywords removes.
		setTextWithKeywords(getText(), keywords);
	}

	public final void addKeyword(String word, String definition) {
		// Empty or whitespace-only words are ignored; for an existing word, the definition is
		// replaced.
		if (keywordIsValid(word)) {
			if (this.keywords == null) {
				this.keywords = new HashMap<String, String>();
			}
			this.keywords.put(word, definition);
			updateKeywordsWithText(getText());
		}
	}


	public final void removeKeyword(String word) {
		// Removing a word when no map exists still creates an empty one, and the text is rebuilt
		// either way.
		if (this.keywords == null) {
			this.keywords = new HashMap<String, String>();
		}
		this.keywords.remove(word);
		updateKeywordsWithText(getText());
	}
	
	public final void setTextWithKeywords(CharSequence text, int rawResId) {
		setTextWithKeywords(text, getKeywordsHashMapFromRawRessourceFile(rawResId));
	}

	public final void setTextWithKeywords(int stringResId, int rawResId) {
		setTextWithKeywords(getContext().getText(stringResId), getKeywordsHashMapFromRawRessourceFile(rawResId));
	}

	public final void setTextWithKeywords(int stringResId, HashMap<String, String> keywords) {
		setTextWithKeywords(getContext().getText(stringResId), keywords);
	}

	public final void setTextWithKeywords(CharSequence text, HashMap<String, String> keywords) {
		// The map is kept by reference, so later addKeyword and removeKeyword calls also change
		// the caller's map.
		this.keywords = keywords;
		updateKeywordsWithText(text);
	}

	private void updateKeywordsWithText(CharSequence text) {
		SpannableStringBuilder textWithKeywords = getTextWithKeywords(text, this.keywords);
		super.setText(textWithKeywords, BufferType.SPANNABLE);
		// Without LinkMovementMethod the ClickableSpans would get no touch events, and onClick
		// would never run.
		setMovementMethod(LinkMovementMethod.getInstance());
	}

	public void setKeywordsColor(int color) {
		this.keywordsColor = color;
		updateColor();
	}

	public void setKeywordsStyle(int keywordsStyle) {
		this.keywordsStyle = keywordsStyle;
		updateStyle();
	}

	/**
	 * E.g. style 1 (bold) with addKeywordsStyle(2) gives 3, bold plus underline;
	 * removeKeywordsStyle(1) then leaves 2.
	 */
	public void addKeywordsStyle(int keywordsStyle) {
		this.keywordsStyle |= keywordsStyle;
		updateStyle();
	}

	public void removeKeywordsStyle(int keywordsStyle) {
		this.keywordsStyle &= ~keywordsStyle;
		updateStyle();
	}

	public void clearKeywordsStyle() {
		this.keywordsStyle = 0;
		updateStyle();
	}

	private void updateColor() {
		// No spans exist until keywords have been set
		if (this.spannableKeywordList == null) {
			return;
		}
		for (SpannableKeyword spannableKeyword : this.spannableKeywordList) {
			spannableKeyword.setKeywordsColor(this.keywordsColor);
		}
		// Spans are asked for their paint state only at draw time, so invalidate shows the new
		// colour without rebuilding the text.
		invalidate();
	}

	private void updateStyle() {
		if (this.spannableKeywordList == null) {
			return;
		}
		for (SpannableKeyword spannableKeyword : this.spannableKeywordList) {
			spannableKeyword.setKeywordsStyle(this.keywordsStyle);
		}
		invalidate();
	}

	private SpannableStringBuilder getTextWithKeywords(CharSequence text, HashMap<String, String> keywords) {

		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
		// The spans of the last keywords go; the text's other spans stay.
		for (SpannableKeyword old : stringBuilder.getSpans(0, stringBuilder.length(), SpannableKeyword.class)) {
			stringBuilder.removeSpan(old);
		}

		// With no keywords, the text is returned without keyword spans, and spannableKeywordList
		// keeps its previous entries.
		if (this.keywords != null) {

			this.spannableKeywordList = new ArrayList<SpannableKeyword>();

			Iterator<String> i = keywords.keySet().iterator();
			String word;
			String wordRegEx;

			Pattern p;
			Matcher m;
			SpannableKeyword spannableKeyword;
			while (i.hasNext()) {
				word = i.next();
				wordRegEx = "(?i)";
				// A word starting with '(' is taken as a raw regular expression. Any other word is
				// wrapped in word boundaries but not quoted, so its regex metacharacters still
				// apply. (?i) makes both forms case-insensitive.
				if (word.startsWith("(")) {
					wordRegEx += word;
				} else {
					wordRegEx += "\\b" + word + "\\b";
				}
				// The negative lookahead rejects a match that is followed by non-'<' characters up
				// to a '>', so words inside angle-bracket tags are skipped. E.g. 'go' in '<a go>'
				// is rejected, while in 'go <b>' it is kept.
				wordRegEx += "(?!([^<]+)?>)";
				p = Pattern.compile(wordRegEx);
				m = p.matcher(stringBuilder);
				// Every match gets its own span, and keywords whose matches overlap each add a
				// span over the shared text.
				while (m.find()) {
					spannableKeyword = new SpannableKeyword(keywords.get(word));
					spannableKeyword.setKeywordsColor(this.keywordsColor);
					spannableKeyword.setKeywordsStyle(this.keywordsStyle);
					this.spannableKeywordList.add(spannableKeyword);
					// INCLUSIVE_INCLUSIVE lets text inserted at either edge of a match join its
					// span.
					stringBuilder.setSpan(spannableKeyword, m.start(), m.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}
			}
			return stringBuilder;
		} else {
			return stringBuilder;
		}
	}

	private HashMap<String, String> getKeywordsHashMapFromRawRessourceFile(int rawResId) {
		// Expects keywords/keyword elements with word, definition and shortDefinition attributes
		// and nested synonym elements. An XPath error yields an empty map.
		HashMap<String, String> glossary = new HashMap<String, String>();
		InputStream stream = getResources().openRawResource(rawResId);
		InputSource inputSrc = new InputSource(stream);
		XPath xpath = XPathFactory.newInstance().newXPath();
		String expression = "/keywords/keyword";
		try {
			NodeList keywordsList = (NodeList) xpath.evaluate(expression, inputSrc, XPathConstants.NODESET);
			int keywordsListLength = keywordsList.getLength();
			if (keywordsList != null && keywordsListLength > 0) {
				NamedNodeMap namedNodeMap;
				Node word, definition, shortDefinition;
				String wordText, definitionText;
				for (int i = 0; i < keywordsListLength; i++) {
					namedNodeMap = keywordsList.item(i).getAttributes();
					word = namedNodeMap.getNamedItem("word");
					definition = namedNodeMap.getNamedItem("definition");
					shortDefinition = namedNodeMap.getNamedItem("shortDefinition");
					if (word != null) {
						wordText = word.getTextContent();
						definitionText = "";
						if (keywordIsValid(wordText)) {
							// shortDefinition wins over definition. With neither, the keyword maps
							// to an empty string, and KeyWordPopup shows nothing for it.
							if (shortDefinition != null) {
								definitionText = shortDefinition.getTextContent();
							} else if (definition != null) {
								definitionText = definition.getTextContent();
							}
							glossary.put(word.getTextContent(), definitionText);
							NodeList synonyms = ((Element) keywordsList.item(i)).getElementsByTagName("synonym");
							// Synonyms share the keyword's definition; a word listed twice keeps
							// the definition of its last entry in document order.
							for (int j = 0; j < synonyms.getLength(); j++) {
								glossary.put(synonyms.item(j).getTextContent(), definitionText);
							}
						}
					}
				}

				return glossary;
			}
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		} finally {
			try {
				// The raw resource stream is closed whether or not parsing succeeded.
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return glossary;
	}
	
	private boolean keywordIsValid(String keyword) {
		// Empty or whitespace-only words are invalid; a null word throws NullPointerException.
		return !keyword.equals("") && !keyword.matches("^\\s*$");
	}
}
