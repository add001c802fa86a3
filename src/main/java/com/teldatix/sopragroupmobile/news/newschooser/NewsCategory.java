/*
 * Holds one chooser row's title and description, both fixed at construction, for the chooser
 * adapter's two text views.
 */
package com.teldatix.sopragroupmobile.news.newschooser;

/**
 * A row of the news chooser: a title and its description.
 */
public class NewsCategory {

	private String title;
	private String description;

	public NewsCategory(String title, String description) {
		this.title = title;
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
