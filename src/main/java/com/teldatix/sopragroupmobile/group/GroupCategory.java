/*
 * Holds a category's title, description and type, all set once in the constructor and never
 * changed; GroupListAdapter renders the title and description as HTML.
 */
package com.teldatix.sopragroupmobile.group;

/**
 * A row of the group list: a title, a description and what a tap on it opens.
 */
public class GroupCategory {

	private String title;
	private String description;
	private GroupInfosType type;

	public GroupCategory(String title, String description, GroupInfosType type) {
		this.title = title;
		this.description = description;
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public GroupInfosType getType() {
		return type;
	}
}
