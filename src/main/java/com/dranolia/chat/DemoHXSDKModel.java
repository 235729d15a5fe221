/*
 * Supplies the SDK model's settings and sends contact storage to the local database. Each save or
 * load builds a fresh DAO from the context. All those DAOs share one DbOpenHelper singleton, so
 * closeDB here closes the database behind every one of them. Roster use is switched off and debug
 * mode is on.
 */
package com.dranolia.chat;

import android.content.Context;

import com.easemob.applib.model.DefaultHXSDKModel;
import com.easemob.applib.model.DoctorInfo;
import com.easemob.applib.model.Patient;
import com.easemob.applib.model.Waiter;
import com.dranolia.chat.db.DbOpenHelper;
import com.dranolia.chat.db.DoctorDao;
import com.dranolia.chat.db.UserDao;
import com.dranolia.chat.db.WaiterDao;
import com.dranolia.chat.domain.User;

import java.util.List;
import java.util.Map;

public class DemoHXSDKModel extends DefaultHXSDKModel {
	
    public DemoHXSDKModel(Context ctx) {
		super(ctx);
	}

	@Override
	public boolean getUseHXRoster() {
	    return false;
	}
	@Override
	public boolean isDebugMode(){
	    return true;
	}
	
	/**
	 * Always returns true. The DAO skips the write without any signal when the database is not
	 * open, so this result says nothing about whether the save happened.
	 */
	public boolean saveContactList(List<User> contactList) {
		UserDao dao = new UserDao(context);
		dao.saveContactList(contactList);
		return true;
	}

	
	public boolean saveDoctorList(List<DoctorInfo> contactList) {
		DoctorDao dao = new DoctorDao(context);
		dao.saveContactList(contactList);
		return true;
	}
	
	public boolean saveWaiterList(List<Waiter> contactList) {
		WaiterDao dao = new WaiterDao(context);
		dao.saveContactList(contactList);
		return true;
	}
	
	public Map<Patient,User> getContactList(){
	    UserDao dao = new UserDao(context);
		return dao.getContactList();
	}
	
	public Map<DoctorInfo,DoctorInfo> getDoctorList(){
	    DoctorDao dao = new DoctorDao(context);
		return dao.getContactList();
	}
	
	public Map<Waiter,Waiter> getWaiterList(){
	    WaiterDao dao = new WaiterDao(context);
		return dao.getContactList();
	}
	
	 public void closeDB(){
	     DbOpenHelper.getInstance(context).closeDB();
	 }
	 
	 @Override
	 public String getAppProcessName() {
	     return context.getPackageName();
	 }
}
