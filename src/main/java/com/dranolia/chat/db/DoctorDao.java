/*
 * Stores the doctor contact list in the doctors table through the shared DbOpenHelper and reads it
 * back. A save replaces the table's whole contents with the given list. A load rebuilds one
 * DoctorInfo per row and returns them in a map where each object is its own key. The column
 * constants also feed DbOpenHelper's CREATE TABLE text, which runs only when a new database file
 * is made.
 */
package com.dranolia.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.applib.model.DoctorInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人表的dao
 *
 */
public class DoctorDao {

	/**
	 * This is the shared singleton helper; this DAO never closes the database itself.
	 */
	private DbOpenHelper dbHelper;
	public static final String TABLE_NAME = "doctors";
	/**
	 * This is the primary key column; replace() uses it to decide which existing row a new value
	 * set overwrites.
	 */
	public static final String COLUMN_NAME_ID = "username";
	
	public static final String COLUMN_INTRODUCTION = "introduction";
	public static final String COLUMN_AUTHENTICATION = "authentication";
	public static final String COLUMN_USER_ID = "userid";
	public static final String COLUMN_JOB_TITLE = "jobtitle";
	public static final String COLUMN_HEADPIC = "headpic";
	public static final String COLUMN_HOSPTIAL = "hosptial";
	public static final String COLUMN_DEPARTMENTS = "departments";
	public static final String COLUMN_NAME_NICK = "nick";

	public DoctorDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}
	
	 /**
     * 保存好友list
     * 
     * @param contactList
     */
    public void saveContactList(List<DoctorInfo> contactList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            // Clearing the table first makes the saved list the complete set. Doctors missing from
            // the list are gone, and an empty list leaves the table empty.
            db.delete(TABLE_NAME, null, null);
            for (DoctorInfo user : contactList) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_NAME_ID, user.getUserName());
                // The id arrives as text but is stored in the INTEGER column. A non-numeric id
                // throws NumberFormatException and stops the save. By then the old rows are
                // already deleted and only the earlier entries of this list are written.
                if(user.getUserId() != null)
                    values.put(COLUMN_USER_ID, Integer.parseInt(user.getUserId()));
                // Null fields are left out of the values, so their columns stay NULL in the new
                // row.
                if(user.getIntroduction() != null)
                    values.put(COLUMN_INTRODUCTION, user.getIntroduction());
                if(user.getJobTitle() != null)
                    values.put(COLUMN_JOB_TITLE, user.getJobTitle());
                if(user.getAuthentication() != null)
                	values.put(COLUMN_AUTHENTICATION, user.getAuthentication());
                if(user.getHeadPic() != null)
                	values.put(COLUMN_HEADPIC, user.getHeadPic());
                if(user.getHosptial() != null)
                	values.put(COLUMN_HOSPTIAL, user.getHosptial());
                if(user.getDepartments() != null)
                	values.put(COLUMN_DEPARTMENTS, user.getDepartments());
                if(user.getNick() != null)
                	values.put(COLUMN_NAME_NICK, user.getNick());
                
                // Rows are replaced on the username key, so two list entries with the same
                // username end as one row holding the later entry's values.
                db.replace(TABLE_NAME, null, values);
            }
        }
    }
	
	/**
     * 获取好友list
     * 
     * @return
     */
    public Map<DoctorInfo,DoctorInfo> getContactList() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Map<DoctorInfo,DoctorInfo> users = new HashMap<DoctorInfo,DoctorInfo>();
        if(db.isOpen()){
            // Reads every column of every row. Each column is then found by name, so the column
            // order in the table does not matter.
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
            while (cursor.moveToNext()) {
                String username = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID));
                int userId = cursor.getInt(cursor.getColumnIndex(COLUMN_USER_ID));
                
                String introduction = cursor.getString(cursor.getColumnIndex(COLUMN_INTRODUCTION));
                String headpic = cursor.getString(cursor.getColumnIndex(COLUMN_HEADPIC));
                String hosptial = cursor.getString(cursor.getColumnIndex(COLUMN_HOSPTIAL));
                String authentication = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHENTICATION));
                String departments = cursor.getString(cursor.getColumnIndex(COLUMN_DEPARTMENTS));
                String job_title = cursor.getString(cursor.getColumnIndex(COLUMN_JOB_TITLE));
                String nick = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK));
                
                DoctorInfo user = new DoctorInfo();
                user.setUserName(username);
                // The INTEGER id turns back into text, so a saved "042" reads back as "42".
                user.setUserId(String.valueOf(userId));
                user.setAuthentication(authentication);
                user.setJobTitle(job_title);
                user.setDepartments(departments);
                user.setHosptial(hosptial);
                user.setHeadPic(headpic);
                user.setIntroduction(introduction);
                user.setNick(nick);
                
                // Each object is both key and value, so a lookup needs an equal DoctorInfo.
                users.put(user, user);
            }
            cursor.close();
        }
        // If the database is not open, an empty map is returned.
        return users;
    }
	
}
