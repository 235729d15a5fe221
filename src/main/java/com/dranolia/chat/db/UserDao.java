/*
 * Stores chat contacts in the uers table through the shared DbOpenHelper. saveContactList empties
 * the table, then writes each User as a row. getContactList reads every row back into a User,
 * keyed by a Patient built from that row's patient id and username.
 */
package com.dranolia.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.applib.model.Patient;
import com.dranolia.chat.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人表(uers)的dao
 */
public class UserDao {
	private static final String TABLE_NAME = "uers";
	private static final String COLUMN_NAME_ID = "username";
	private static final String COLUMN_NAME_NICK = "nick";
	private static final String COLUMN_NAME_AVATAR = "avatar";
	private static final String COLUMN_PATIENT_ID = "patient_id";

	private DbOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 保存联系人list: the stored rows are replaced by the given ones.
	 */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Clearing first means no contact from an earlier save survives; an empty list leaves the
		// table empty.
		db.delete(TABLE_NAME, null, null);
		for (User user : contactList) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_NAME_ID, user.getUsername());
			values.put(COLUMN_NAME_NICK, user.getNick());
			values.put(COLUMN_NAME_AVATAR, user.getAvatar());
			values.put(COLUMN_PATIENT_ID, user.getPatientId());
			// replace rather than insert: if a later user conflicts with an earlier row under the
			// table's constraints, the later one takes its place instead of the write failing.
			db.replace(TABLE_NAME, null, values);
		}
	}

	/**
	 * 获取联系人list, keyed by the patient (id and chat account) of each row.
	 */
	public Map<Patient, User> getContactList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<Patient, User> users = new HashMap<Patient, User>();
		Cursor cursor = db.query(TABLE_NAME, new String[] { COLUMN_NAME_ID, COLUMN_NAME_NICK,
				COLUMN_NAME_AVATAR, COLUMN_PATIENT_ID }, null, null, null, null, null);
		while (cursor.moveToNext()) {
			User user = new User();
			// Column indices follow the projection order above: 0 username, 1 nick, 2 avatar, 3
			// patient_id.
			user.setUsername(cursor.getString(0));
			user.setNick(cursor.getString(1));
			user.setAvatar(cursor.getString(2));
			user.setPatientId(cursor.getLong(3));
			Patient patient = new Patient();
			patient.setPatientId(user.getPatientId());
			patient.setUsername(user.getUsername());
			users.put(patient, user);
		}
		cursor.close();
		return users;
	}
}
