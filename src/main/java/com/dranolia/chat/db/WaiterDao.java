/*
 * Stores the waiter contact list in the waiters table of the shared database and reads it back. It
 * uses the same replace-all save and map-building load as the doctor DAO, and it can also delete
 * one waiter by username.
 */
package com.dranolia.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.applib.model.Waiter;
import com.dranolia.chat.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人表的dao
 *
 */
public class WaiterDao {

	private DbOpenHelper dbHelper;
	public static final String TABLE_NAME = "waiters";
	public static final String COLUMN_NAME_ID = "username";
	

	public static final String COLUMN_LOGIN_NAME = "loginname";
	public static final String COLUMN_WAITER_ID = "waiterid";
	public static final String COLUMN_WAITER_HEADPIC = "headpic";

	public WaiterDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}
	
	 /**
     * 保存好友list
     * 
     * @param contactList
     */
    public void saveContactList(List<Waiter> contactList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            // Wiping the table first makes the given list its full content; an empty list clears
            // it.
            db.delete(TABLE_NAME, null, null);
            for (Waiter user : contactList) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_NAME_ID, user.getUserName());
                // A waiter id of 0 counts as unset and is left NULL in the row.
                if(user.getWaiterId() != 0)
                    values.put(COLUMN_WAITER_ID, user.getWaiterId());
                if(user.getLoginName() != null)
                    values.put(COLUMN_LOGIN_NAME, user.getLoginName());
                if(user.getHeadPic() != null)
                	values.put(COLUMN_WAITER_HEADPIC, user.getHeadPic());
                
                // Rows are keyed on username, so a repeated username keeps the later entry's
                // values.
                db.replace(TABLE_NAME, null, values);
            }
        }
    }
	
	/**
     * 获取好友list
     * 
     * @return
     */
    public Map<Waiter,Waiter> getContactList() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Map<Waiter,Waiter> users = new HashMap<Waiter,Waiter>();
        if(db.isOpen()){
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
            while (cursor.moveToNext()) {
                String username = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID));
                int waiter_id = cursor.getInt(cursor.getColumnIndex(COLUMN_WAITER_ID));
                
                String login_name = cursor.getString(cursor.getColumnIndex(COLUMN_LOGIN_NAME));
                String headPic = cursor.getString(cursor.getColumnIndex(COLUMN_WAITER_HEADPIC));
                
                Waiter user = new Waiter();
                user.setUserName(username);
                user.setWaiterId(waiter_id);
                user.setLoginName(login_name);
                user.setHeadPic(headPic);
                // Each Waiter is both the key and the value in the returned map.
                users.put(user, user);
            }
            cursor.close();
        }
        // If the database is not open, the map comes back empty.
        return users;
    }
	
	 /**
     * 删除一个联系人
     * @param username
     */
    public void deleteContact(String username){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            // The username is bound as a parameter rather than joined into the SQL, and a name
            // with no matching row deletes nothing.
            db.delete(TABLE_NAME, COLUMN_NAME_ID + " = ?", new String[]{username});
        }
    
    }

    public void saveContact(User user){
    }
	
}
