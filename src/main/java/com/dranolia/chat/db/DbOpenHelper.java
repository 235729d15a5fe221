/*
 * Creates and upgrades a per-user SQLite database holding user, waiter, doctor, invitation-message
 * and preference tables. One helper is kept in a static field and built from the application
 * context. closeDB closes that database and drops the instance, so the next getInstance builds a
 * new helper and takes the file name afresh from the current HX id. Waiter and doctor table and
 * column names come from their DAOs, which keeps this schema and the DAO queries in step.
 */
package com.dranolia.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.applib.controller.HXSDKHelper;

public class DbOpenHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing files; new files get
	 * the full schema from onCreate.
	 */
	private static final int DATABASE_VERSION = 4;
	private static DbOpenHelper instance;

	private static final String USERNAME_TABLE_CREATE = "CREATE TABLE uers ("
			+ "nick TEXT, "
			+ "avatar TEXT, "
			+ "patient_id INTEGER, "
			+ "rank INTEGER, "
			+ "status INTEGER, "
			+ "isVip TEXT, "
			+ "sex TEXT, "
			+ "birthday TEXT, "
			+ "username TEXT PRIMARY KEY);";
	
	private static final String WAITER_TABLE_CREATE = "CREATE TABLE "
			+ WaiterDao.TABLE_NAME + " ("
			+ WaiterDao.COLUMN_LOGIN_NAME + " TEXT, "
			+ WaiterDao.COLUMN_WAITER_HEADPIC + " TEXT, "
			+ WaiterDao.COLUMN_WAITER_ID + " INTEGER, "
			+ WaiterDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY);";

	private static final String DOCTOR_TABLE_CREATE = "CREATE TABLE "
			+ DoctorDao.TABLE_NAME + " ("
			+ DoctorDao.COLUMN_INTRODUCTION + " TEXT, "
			+ DoctorDao.COLUMN_AUTHENTICATION + " TEXT, "
			+ DoctorDao.COLUMN_USER_ID + " INTEGER, "
			+ DoctorDao.COLUMN_JOB_TITLE + " TEXT, "
			+ DoctorDao.COLUMN_HEADPIC + " TEXT, "
			+ DoctorDao.COLUMN_HOSPTIAL + " TEXT, "
			+ DoctorDao.COLUMN_DEPARTMENTS + " TEXT, "
			+ DoctorDao.COLUMN_NAME_NICK + " TEXT, "
			+ DoctorDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY);";
	
	private static final String INIVTE_MESSAGE_TABLE_CREATE = "CREATE TABLE new_friends_msgs ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "username TEXT, "
			+ "groupid TEXT, "
			+ "groupname TEXT, "
			+ "reason TEXT, "
			+ "status INTEGER, "
			+ "isInviteFromMe INTEGER, "
			+ "time TEXT); ";

	private static final String CREATE_PREF_TABLE = "CREATE TABLE pref ("
			+ "disabled_groups TEXT, "
			+ "disabled_ids TEXT);";
	
	private DbOpenHelper(Context context) {
		super(context, getUserDatabaseName(), null, DATABASE_VERSION);
	}

	public static DbOpenHelper getInstance(Context context) {

		if (instance == null) {
			// The application context keeps the singleton from holding an Activity for its whole
			// lifetime.
			instance = new DbOpenHelper(context.getApplicationContext());
		}

		return instance;
	}

	private static String getUserDatabaseName() {
		// An HX id of u100 gives u100_demo.db, so each logged-in account keeps its own file.
		return new StringBuilder()
				.append(HXSDKHelper.getInstance().getHXId())
				.append("_demo.db").toString();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(USERNAME_TABLE_CREATE);
		db.execSQL(WAITER_TABLE_CREATE);
		db.execSQL(DOCTOR_TABLE_CREATE);
		db.execSQL(INIVTE_MESSAGE_TABLE_CREATE);
		db.execSQL(CREATE_PREF_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each step tests the starting version on its own, so a version-1 file runs all three
		// steps in a single call.
		if (oldVersion < 2) {
			String sql = "ALTER TABLE uers ADD COLUMN avatar TEXT ;";
			db.execSQL(sql);
		}
		if (oldVersion < 4) {
			String sql = "ALTER TABLE " + WaiterDao.TABLE_NAME + " ADD COLUMN "
					+ WaiterDao.COLUMN_WAITER_HEADPIC + " TEXT ;";
			db.execSQL(sql);
		}
		if (oldVersion < 3) {
			String sql = "CREATE TABLE pref ("
					+ "disabled_groups TEXT, "
					+ "disabled_ids TEXT);";
			db.execSQL(sql);
		}

	}

	public void closeDB() {
		if (instance != null) {
			try {
				SQLiteDatabase db = instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The instance is cleared even if closing failed, so a later getInstance always
			// creates a fresh helper.
			instance = null;

		}
	}
}
