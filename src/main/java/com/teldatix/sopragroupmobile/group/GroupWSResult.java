/*
 * A plain bean for one group page. Because abstract is a Java keyword, the field is named
 * abstractText, while getAbstract and setAbstract expose the property as "abstract" to bean-based
 * mapping.
 */
package com.teldatix.sopragroupmobile.group;

/**
 * A group page, filled by Jackson from the group JSON (its key "abstract" is the short text).
 */
public class GroupWSResult {

	private String title;
	private String subtitle;
	private String text;
	private String abstractText;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getAbstract() {
		return abstractText;
	}

	public void setAbstract(String abstractText) {
		this.abstractText = abstractText;
	}

}
