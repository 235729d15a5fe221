// Stand-in for xUtils 2's DbUtils: a small reflection ORM on the app database "xUtils.db". A table
// per class (its simple name, made on first use), a column per non-static, non-transient field of
// a simple type (String, numbers, boolean, Date as ms); the field "id" is the key.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {

	private static final List<Class<?>> TYPES = Arrays.<Class<?>>asList(String.class, int.class, Integer.class,
			long.class, Long.class, boolean.class, Boolean.class, double.class, Double.class, float.class,
			Float.class, Date.class);
	private static DbUtils instance;

	private final Context app;
	private final SQLiteDatabase db;
	private final Set<Class<?>> tables = new HashSet<Class<?>>();

	private DbUtils(Context app) {
		this.app = app;
		db = app.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null);
	}

	/** One instance per application. */
	public static synchronized DbUtils create(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.app != app || !instance.db.isOpen()) {
			instance = new DbUtils(app);
		}
		return instance;
	}

	public <T> T findById(Class<T> entityType, Object id) throws DbException {
		return findFirst(Selector.from(entityType).where("id", "=", id));
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = findAll(selector.limit(1));
		return list.isEmpty() ? null : list.get(0);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<T> type = (Class<T>) selector.getEntityType();
		table(type);
		List<T> list = new ArrayList<T>();
		Cursor c = null;
		try {
			c = db.rawQuery(selector.toString(), selector.getArgs());
			while (c.moveToNext()) {
				T entity = type.getDeclaredConstructor().newInstance();
				for (Field f : columns(type)) {
					int i = c.getColumnIndexOrThrow(f.getName());
					if (!c.isNull(i)) {
						f.set(entity, read(c, i, f.getType()));
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	public void save(Object entity) throws DbException {
		insert(entity, false);
	}

	/** Like save; an id left at 0 is assigned by SQLite and set back on the entity. */
	public void saveBindingId(Object entity) throws DbException {
		insert(entity, true);
	}

	public void update(Object entity) throws DbException {
		try {
			ContentValues values = values(entity);
			values.remove("`id`");
			db.update(table(entity.getClass()), values, "`id` = ?", idArg(entity));
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(List<?> entities) throws DbException {
		try {
			for (Object entity : entities) {
				db.delete(table(entity.getClass()), "`id` = ?", idArg(entity));
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private void insert(Object entity, boolean bindId) throws DbException {
		Class<?> type = entity.getClass();
		String table = table(type);
		try {
			ContentValues values = values(entity);
			Field key = key(type);
			Object id = key == null ? null : key.get(entity);
			boolean auto = key != null && key.getType() != String.class && (id == null || ((Number) id).longValue() == 0);
			if (auto) {
				values.remove("`id`");
			}
			long rowId = db.insertOrThrow(table, null, values);
			if (auto && bindId) {
				boolean isInt = key.getType() == int.class || key.getType() == Integer.class;
				key.set(entity, isInt ? (Object) (int) rowId : (Object) rowId);
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Makes the table of type on first use; returns its quoted name. */
	private String table(Class<?> type) throws DbException {
		String table = "`" + type.getSimpleName() + "`";
		if (tables.contains(type)) {
			return table;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
		for (Field f : columns(type)) {
			Class<?> t = f.getType();
			boolean real = t == double.class || t == Double.class || t == float.class || t == Float.class;
			sql.append('`').append(f.getName()).append("` ")
					.append(t == String.class ? "TEXT" : real ? "REAL" : "INTEGER")
					.append(f.getName().equals("id") ? " PRIMARY KEY," : ",");
		}
		sql.setCharAt(sql.length() - 1, ')');
		try {
			db.execSQL(sql.toString());
		} catch (Exception e) {
			throw new DbException(e);
		}
		tables.add(type);
		return table;
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && TYPES.contains(f.getType())) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	private static Field key(Class<?> type) {
		for (Field f : columns(type)) {
			if (f.getName().equals("id")) {
				return f;
			}
		}
		return null;
	}

	private static String[] idArg(Object entity) throws Exception {
		Field key = key(entity.getClass());
		if (key == null) {
			throw new DbException(entity.getClass().getSimpleName() + " has no id field");
		}
		return new String[] { String.valueOf(key.get(entity)) };
	}

	private static ContentValues values(Object entity) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field f : columns(entity.getClass())) {
			Object v = f.get(entity);
			values.putObject("`" + f.getName() + "`", v instanceof Date ? (Object) ((Date) v).getTime() : v);
		}
		return values;
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == String.class) {
			return c.getString(i);
		} else if (t == int.class || t == Integer.class) {
			return c.getInt(i);
		} else if (t == long.class || t == Long.class) {
			return c.getLong(i);
		} else if (t == boolean.class || t == Boolean.class) {
			return c.getInt(i) != 0;
		} else if (t == double.class || t == Double.class) {
			return c.getDouble(i);
		} else if (t == float.class || t == Float.class) {
			return c.getFloat(i);
		}
		return new Date(c.getLong(i));
	}
}
