// Stand-in for xUtils 2's Selector: a SELECT on one entity class's table (its simple name), with
// conditions joined by AND, an order and a limit; values go as ? parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {

	private final Class<?> entityType;
	private final StringBuilder where = new StringBuilder();
	private final List<String> args = new ArrayList<String>();
	private String orderBy = "";
	private String limit = "";

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String column, String op, Object value) {
		return and(WhereBuilder.b(column, op, value));
	}

	public Selector and(WhereBuilder condition) {
		where.append(where.length() == 0 ? " WHERE (" : " AND (").append(condition.sql).append(')');
		args.add(String.valueOf(condition.arg));
		return this;
	}

	public Selector orderBy(String column, boolean desc) {
		orderBy = " ORDER BY `" + column + "`" + (desc ? " DESC" : "");
		return this;
	}

	public Selector limit(int limit) {
		this.limit = " LIMIT " + limit;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public String[] getArgs() {
		return args.toArray(new String[0]);
	}

	@Override
	public String toString() {
		return "SELECT * FROM `" + entityType.getSimpleName() + "`" + where + orderBy + limit;
	}
}
