// Stand-in for xUtils 2's WhereBuilder: one condition "column op ?", its value bound as a parameter.
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {

	final String sql;
	final Object arg;

	private WhereBuilder(String sql, Object arg) {
		this.sql = sql;
		this.arg = arg;
	}

	/** The column is a field name: one that no field has fails in SQLite ("no such column"). */
	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder("`" + column + "` " + op + " ?", value);
	}
}
