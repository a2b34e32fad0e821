/*
 * Holds a column's name and type for createTable, which writes each column as its toString.
 */
package com.zaltalia.frame.sqlite;

/**
 * A column of createTable: its name and SQL type.
 */
public class DBColumn {
	private final String name;
	private final String type;

	private DBColumn(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public static DBColumn newInstance(String name, String type) {
		return new DBColumn(name, type);
	}

	@Override
	public String toString() {
		// newInstance("id", "integer") gives "id integer".
		return name + " " + type;
	}
}
