// Stand-in for xUtils 2's WhereBuilder: one condition "column op ?", its value bound as a parameter.
package com.lidroid.xutils.db.sqlite;

import java.util.Date;

public class WhereBuilder {

	final String sql;
	final Object arg;

	private WhereBuilder(String sql, Object arg) {
		this.sql = sql;
		this.arg = arg;
	}

	/** The column is a field name: one that no field has fails in SQLite ("no such column"). */
	public static WhereBuilder b(String column, String op, Object value) {
		Object arg = value instanceof Date ? (Object) ((Date) value).getTime()
				: value instanceof Boolean ? (Object) ((Boolean) value ? 1 : 0) : value;
		return new WhereBuilder("`" + column + "` " + op + " ?", arg);
	}
}
