/*
 * Collects app-wide helpers: toasts, HTTP requests passed to MyHttpUtils, lenient Jackson parsing,
 * login-expiry handling, phone-number checks, date and age formatting, and a local ORMLite cache
 * of the logged-in patient. The ObjectMapper and the database helper are process-wide statics. The
 * helper is created lazily on the application instance the first time a patient record is read or
 * written. A patient is stored as two rows: the Profile row is written before the PatientInfo row
 * and refreshed after it is read, so the nested profile comes back complete.
 */
package com.easemob.applib.utils;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.dranolia.chat.Constant;
import com.dranolia.chat.MytApplication;
import com.easemob.applib.model.PatientInfo;
import com.easemob.applib.model.Profile;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melnovik.chat.activity.LoginActivity;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {

	/**
	 * One mapper serves every parseCommonResult call; it is configured once, in the static block
	 * below.
	 */
	private static final ObjectMapper mapper = new ObjectMapper();
	static {
		// 服务端有的JSON用单引号, 且常多出实体类没有的字段
		mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	/**
	 * Set once by getPatientDbHelper and then reused for every read and write.
	 */
	private static PatientDbHelper patientDbHelper;

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static HttpHandler<String> RequestMethod(String url, HttpRequest.HttpMethod method,
			HttpRequestCallback<?> callback) {
		// Same as the four-argument form, with null params.
		return RequestMethod(url, null, method, callback);
	}

	@SuppressWarnings("unchecked")
	public static HttpHandler<String> RequestMethod(String url, RequestParams params,
			HttpRequest.HttpMethod method, HttpRequestCallback<?> callback) {
		// MyHttpUtils takes a String callback; the wildcard is cast unchecked, so callers must
		// declare their callback with String.
		return MyHttpUtils.request(url, params, method, (HttpRequestCallback<String>) callback);
	}

	/**
	 * 解析服务端返回的JSON, 出错返回null
	 */
	public static <T> T parseCommonResult(String json, Class<T> clazz) {
		try {
			// Malformed JSON and type mismatches both print a stack trace and yield null, so every
			// caller must null-check the result.
			return mapper.readValue(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 未登录或登录失效时退出登录并打开登录页
	 */
	public static void checkLoginStatus(Context context, int code) {
		// Any other code does nothing; for these two codes, logout(null) runs before LoginActivity
		// opens.
		if (code == Constant.NOT_LOGIN || code == Constant.INVALIDATION) {
			MytApplication.getInstance().logout(null);
			Intent intent = new Intent(context, LoginActivity.class);
			// NEW_TASK allows starting from a context that is not an Activity, such as the
			// application.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static boolean isMobileNum(String mobile) {
		// Exactly 11 digits and the first one is 1: 12345678901 passes, while 1234567890 (ten
		// digits) and 02345678901 fail.
		return mobile != null && mobile.matches("1\\d{10}");
	}

	/**
	 * 保存登录患者的信息(连同profile)
	 */
	public static void writePatientInfoToDb(PatientInfo patientInfo) {
		try {
			PatientDbHelper helper = getPatientDbHelper();
			if (patientInfo.getProfile() != null) {
				// The profile goes into its own table first, so it is stored by the time the
				// PatientInfo row is saved; createOrUpdate inserts or replaces by id.
				helper.getDao(Profile.class).createOrUpdate(patientInfo.getProfile());
			}
			Dao<PatientInfo, Long> dao = helper.getDao(PatientInfo.class);
			dao.createOrUpdate(patientInfo);
		} catch (SQLException e) {
			// A failure is only logged; the caller is not told that the write failed.
			e.printStackTrace();
		}
	}

	/**
	 * 读取登录患者的信息, 没有时返回null
	 */
	public static PatientInfo readPatientInfoFromDb() {
		try {
			PatientDbHelper helper = getPatientDbHelper();
			Dao<PatientInfo, Long> dao = helper.getDao(PatientInfo.class);
			// Looked up by the id the application holds now, so with a different patient id this
			// returns that patient's row, or null.
			PatientInfo patientInfo = dao.queryForId(MytApplication.getInstance().getPatientId());
			if (patientInfo != null && patientInfo.getProfile() != null) {
				Dao<Profile, ?> profileDao = helper.getDao(Profile.class);
				// refresh reloads the profile's fields from the Profile table by its id.
				profileDao.refresh(patientInfo.getProfile());
			}
			return patientInfo;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String timeStr(long time) {
		// Date only, in the default time zone; e.g. 0 gives 1970-01-01 when the zone is UTC.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/**
	 * 按生日(毫秒)算周岁
	 */
	public static String calAge(long birthday) {
		Calendar birth = Calendar.getInstance();
		birth.setTimeInMillis(birthday);
		Calendar now = Calendar.getInstance();
		// The year difference is correct only once this year's birthday has passed. E.g. a
		// birthday 30 calendar years back but one day later in the year than today gives 30, then
		// the check below lowers it to 29.
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// 今年还没过生日的少一岁
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return String.valueOf(age);
	}

	private static synchronized PatientDbHelper getPatientDbHelper() {
		// Lazy and synchronized, so that concurrent first calls open a single helper.
		if (patientDbHelper == null) {
			patientDbHelper = new PatientDbHelper(MytApplication.getInstance());
		}
		return patientDbHelper;
	}

	// 患者信息缓存库(ORMLite)
	private static class PatientDbHelper extends OrmLiteSqliteOpenHelper {

		PatientDbHelper(Context context) {
			// The database file has schema version 1; raising that number makes the framework call
			// onUpgrade, which does nothing.
			super(context, "patient_info.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
			try {
				// Profile is created before PatientInfo, in the same order in which rows are
				// written.
				TableUtils.createTable(cs, Profile.class);
				TableUtils.createTable(cs, PatientInfo.class);
			} catch (SQLException e) {
				// Rethrown unchecked, so a failed schema creation stops the database from opening
				// instead of leaving it without tables.
				throw new RuntimeException(e);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
			// 只有第1版
		}
	}
}
