/*
 * Holds one trophy's id, name, description and medal type, all set in the constructor, with no
 * setters. Type lists the medals bronze, silver, gold, with ordinals 0 to 2.
 */
package com.teldatix.sopragroupmobile.trophy;

/**
 * A trophy of raw/trophy: its id, name, description and medal.
 */
public class Trophy {

	public enum Type {
		bronze, silver, gold
	}

	private int id;
	private String name;
	private String description;
	private Type type;

	public Trophy(int id, String name, String description, Type type) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public Type getType() {
		return type;
	}
}
