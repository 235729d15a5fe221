// Stand-in for xUtils 2's DbUtils: a small reflection ORM on the app database "xUtils.db". A table
// per class (its simple name, made on first use), a column per String or long field; the long field
// "id" is the key.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {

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
		if (instance == null || instance.app != app) {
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
		try (Cursor c = db.rawQuery(selector.toString(), selector.getArgs())) {
			while (c.moveToNext()) {
				T entity = type.getDeclaredConstructor().newInstance();
				for (Field f : columns(type)) {
					int i = c.getColumnIndexOrThrow(f.getName());
					if (!c.isNull(i)) {
						f.set(entity, f.getType() == String.class ? (Object) c.getString(i) : (Object) c.getLong(i));
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
			throw new DbException(e);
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
		try {
			ContentValues values = values(entity);
			Field key = key(entity);
			boolean auto = key.getLong(entity) == 0;
			if (auto) {
				values.remove("`id`");
			}
			long rowId = db.insertOrThrow(table(entity.getClass()), null, values);
			if (auto && bindId) {
				key.setLong(entity, rowId);
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Makes the table of type on first use; returns its quoted name. */
	private String table(Class<?> type) throws DbException {
		// The table is the simple class name, unlike xUtils, which by default uses the full class
		// name with dots replaced by underscores.
		String table = "`" + type.getSimpleName() + "`";
		if (tables.contains(type)) {
			return table;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
		for (Field f : columns(type)) {
			sql.append('`').append(f.getName()).append("` ").append(f.getType() == String.class ? "TEXT" : "INTEGER")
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
		for (Field f : type.getDeclaredFields()) {
			// Only String and long fields become columns; xUtils also maps int, boolean, double,
			// Date and other types.
			if (f.getType() == String.class || f.getType() == long.class) {
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}

	private static Field key(Object entity) throws NoSuchFieldException {
		// Only a field named exactly "id" serves as the key; xUtils also accepts "_id" or an
		// @Id-annotated field.
		Field key = entity.getClass().getDeclaredField("id");
		key.setAccessible(true);
		return key;
	}

	private static String[] idArg(Object entity) throws Exception {
		return new String[] { String.valueOf(key(entity).getLong(entity)) };
	}

	private static ContentValues values(Object entity) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field f : columns(entity.getClass())) {
			values.putObject("`" + f.getName() + "`", f.get(entity));
		}
		return values;
	}
}
