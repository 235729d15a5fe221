/*
 * Partial HXSDKModel that keeps the chat account id and password in the app's default
 * SharedPreferences. It reads the do-not-disturb group and user ids from the pref table of the
 * local database. Subclasses still supply the roster, debug and process-name settings.
 */
package com.easemob.applib.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.dranolia.chat.db.DbOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 默认配置: 账号密码存在SharedPreferences里, 免打扰的群组和用户存在当前用户数据库的pref表里
 */
public abstract class DefaultHXSDKModel extends HXSDKModel {

	private static final String PREF_USERNAME = "username";
	private static final String PREF_PWD = "pwd";

	/**
	 * Used for every SharedPreferences lookup and database open, so it must be non-null before any
	 * method runs.
	 */
	protected Context context;

	public DefaultHXSDKModel(Context ctx) {
		context = ctx;
	}

	@Override
	public void saveHXId(String hxId) {
		// commit() writes synchronously and returns whether it succeeded; that result is not
		// checked here.
		getPrefs().edit().putString(PREF_USERNAME, hxId).commit();
	}

	@Override
	public String getHXId() {
		// Returns null when no id has been saved yet.
		return getPrefs().getString(PREF_USERNAME, null);
	}

	@Override
	public void savePassword(String pwd) {
		getPrefs().edit().putString(PREF_PWD, pwd).commit();
	}

	@Override
	public String getPwd() {
		return getPrefs().getString(PREF_PWD, null);
	}

	/**
	 * 不提醒的群组id
	 */
	public List<String> getDisabledGroups() {
		return getPrefList("disabled_groups");
	}

	/**
	 * 不提醒的用户id
	 */
	public List<String> getDisabledIds() {
		return getPrefList("disabled_ids");
	}

	private SharedPreferences getPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	// pref表的一列, 多个id以逗号分隔; 没有记录时为null
	private List<String> getPrefList(String column) {
		// Only the first row is read. A cell like "a,b" becomes the list [a, b], while a missing
		// row or a null or empty cell yields null rather than an empty list, so callers must check
		// for null.
		SQLiteDatabase db = DbOpenHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = db.rawQuery("select " + column + " from pref", null);
		List<String> list = null;
		if (cursor.moveToFirst()) {
			String ids = cursor.getString(0);
			if (ids != null && ids.length() > 0) {
				// The ArrayList copy is needed because Arrays.asList is fixed-size; with the copy,
				// callers can add or remove ids.
				list = new ArrayList<String>(Arrays.asList(ids.split(",")));
			}
		}
		// Closed before returning so the cursor does not stay open.
		cursor.close();
		return list;
	}
}
