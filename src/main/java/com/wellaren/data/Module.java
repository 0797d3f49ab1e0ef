/*
 * An immutable row of the module table. The id is used for lookups and as a fragment argument, the
 * type selects the screen MainActivity shows, and the title names the module in the drawer and
 * action bar.
 */
package com.wellaren.data;

/**
 * A module of the app: "Web" or "Forum".
 */
public class Module {
	private final long id;
	private final String guid;
	private final String type;
	private final String title;

	public Module(long id, String guid, String type, String title) {
		this.id = id;
		this.guid = guid;
		this.type = type;
		this.title = title;
	}

	public long getId() {
		return id;
	}

	public String getGuid() {
		return guid;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}
}
