/*
 * Keeps user login data in the user_info table, one row per user name and city code, through the
 * shared BaseDAO singleton. The instance insert works as an upsert: checkExist decides between
 * inserting a row and updating the one keyed on name and city, and update and updatePwd rewrite
 * that same row. query reads back the first user stored for a city, and delete(String) removes
 * that city's rows and then calls AppDroid's setUserInfo. The static insert and delete work on a
 * SQLiteDatabase passed in by the caller.
 */
package com.veldanix.gsyfjz.logic.user.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.framework.db.BaseDAO;
import com.veldanix.gsyfjz.framework.log.Logger;
import com.veldanix.gsyfjz.logic.user.model.UserInfo;

/**
 * 用户数据库帮助类
 *
 */
public class UserDBHelper {
	private static final String TAG = UserDBHelper.class.getSimpleName();
	private static UserDBHelper sInstance = null;
	private BaseDAO baseDAO = null;

	public static final String TABLE_NAME = "user_info";// 数据表名

	private static final String COLUMN_ID = "_id";// _ID主键索引 INTEGER
	private static final String COLUMN_NAME = "name";// 用户名 TEXT
	private static final String COLUMN_PHONE = "phone";// 手机 TEXT
	private static final String COLUMN_PASSWORD = "password";// 密码 TEXT
	//是否推送
	private static final String COLUMN_REMIND_IS_PUSH = "remind_is_push";
	//城市代码
	private static final String COLUMN_CITY_CODE = "city_code";
	//图片url
	private static final String COLUMN_PHOTO_URL = "photo_url";
	/**
	 * Every column except _id is TEXT, so remind_is_push is stored as a string.
	 */
	public static final String TABLE_CREATE_SQL = "CREATE TABLE " + TABLE_NAME
			+ "(" + COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ COLUMN_NAME + " TEXT,"
			+ COLUMN_PHONE + " TEXT," 
			+ COLUMN_PASSWORD + " TEXT,"
			+ COLUMN_REMIND_IS_PUSH + " TEXT,"
			+ COLUMN_CITY_CODE + " TEXT,"
			+ COLUMN_PHOTO_URL + " TEXT" + ")";

	private UserDBHelper() {
		baseDAO = BaseDAO.getInstance();
	}

	public static synchronized UserDBHelper getInstance() {
		if (sInstance == null) {
			sInstance = new UserDBHelper();
		}
		return sInstance;
	}

	/**
	 * Any failure is caught and logged, so callers get no signal when the write did not happen.
	 */
	public void insert(UserInfo userInfo) {
		try {
			ContentValues values = new ContentValues();
			values.put(COLUMN_NAME, userInfo.getName());
			values.put(COLUMN_PHONE, userInfo.getPhone());
			values.put(COLUMN_PASSWORD, userInfo.getPassword());
			values.put(COLUMN_PHOTO_URL, userInfo.getPhotoUrl());
			values.put(COLUMN_CITY_CODE, userInfo.getCityCode());
			values.put(COLUMN_REMIND_IS_PUSH, userInfo.getRemind_is_push());
			if (!checkExist(userInfo)) {
				baseDAO.insert(TABLE_NAME, values);
			} else {
				baseDAO.update(TABLE_NAME, values, COLUMN_NAME + "=? AND " + COLUMN_CITY_CODE + " = ?",
						new String[] { userInfo.getName(), userInfo.getCityCode()});
			}
		} catch (Exception e) {
			Logger.e(TAG, e);
		}
	}
	

	/**
	 * Works on the given database instead of baseDAO and clears every row first, leaving this user
	 * as the only row in the table. city_code is not written here, so that row's city is null.
	 */
	public static void insert(SQLiteDatabase database, UserInfo userInfo) {
		try {
			delete(database);
			ContentValues values = new ContentValues();
			values.put(COLUMN_NAME, userInfo.getName());
			values.put(COLUMN_PHONE, userInfo.getPhone());
			values.put(COLUMN_PASSWORD, userInfo.getPassword());
			values.put(COLUMN_PHOTO_URL, userInfo.getPhotoUrl());
			values.put(COLUMN_REMIND_IS_PUSH, userInfo.getRemind_is_push());
			BaseDAO.insert(database, TABLE_NAME, values);
		} catch (Exception e) {
			Logger.e(TAG, e);
		}
	}

	// 更新
	public void update(UserInfo userInfo) {
		try {
			ContentValues values = new ContentValues();
			values.put(COLUMN_NAME, userInfo.getName());
			values.put(COLUMN_PHONE, userInfo.getPhone());
			values.put(COLUMN_PASSWORD, userInfo.getPassword());
			values.put(COLUMN_PHOTO_URL, userInfo.getPhotoUrl());
			values.put(COLUMN_CITY_CODE, userInfo.getCityCode());
			values.put(COLUMN_REMIND_IS_PUSH, userInfo.getRemind_is_push());
			// String.valueOf turns a null name into the text "null", which matches no row stored
			// with a null name. Because the row is found by name, a changed name will not match
			// the old row.
			baseDAO.update(TABLE_NAME, values, COLUMN_NAME + "=? AND " + COLUMN_CITY_CODE + "=?",
					new String[] { String.valueOf(userInfo.getName()), userInfo.getCityCode()  });
		} catch (Exception e) {
			Logger.e(TAG, e);
		}
	}

	// 更新密码
	public void updatePwd(UserInfo userInfo) {
		try {
			ContentValues values = new ContentValues();
			values.put(COLUMN_PASSWORD, userInfo.getPassword());
			// Only the password column changes; the row is found by name and city, the same way
			// update finds it.
			baseDAO.update(TABLE_NAME, values, COLUMN_NAME + "=? AND " + COLUMN_CITY_CODE + "=?",
					new String[] { String.valueOf(userInfo.getName()), userInfo.getCityCode()  });
		} catch (Exception e) {
			Logger.e(TAG, e);
		}
	}

	/**
	 * A logged failure counts as "not found", which makes insert add a new row.
	 */
	private boolean checkExist(UserInfo userInfo) {
		Cursor cursor = null;
		try{
			cursor =  baseDAO.query(TABLE_NAME, null, COLUMN_NAME + "=? AND " + COLUMN_CITY_CODE + " = ?",
	    		  new String[]{ userInfo.getName() , userInfo.getCityCode()}, null, null, null);
			int count = cursor.getCount();
			if (count > 0) {
				return true;
			}
			return false;
		 }catch(Exception e){
			  Logger.e(TAG, e);
		  } finally{
			  if(cursor != null)
				  cursor.close();
		 }
		return false;
	}

	/**
	 * 根据城市代码返回该城市的用户数据
	 * 
	 * @param cityCode
	 * @return 第一条匹配的用户，没有或出错时为null
	 */
	public UserInfo query( String cityCode) {
		UserInfo userInfo = null;
		Cursor cursor = null;
		try {
			cursor = baseDAO.query(TABLE_NAME, null, COLUMN_CITY_CODE + "=?",
					new String[] { cityCode}, null, null, null);
			// Only the first matching row is read, so other users stored under the same city are
			// ignored; no match leaves userInfo null.
			if (cursor.moveToNext()) {
				userInfo = new UserInfo();
				userInfo.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
				userInfo.setName(cursor.getString(cursor
						.getColumnIndex(COLUMN_NAME)));
				userInfo.setPassword(cursor.getString(cursor
						.getColumnIndex(COLUMN_PASSWORD)));
				userInfo.setPhone(cursor.getString(cursor
						.getColumnIndex(COLUMN_PHONE)));
				userInfo.setPhotoUrl(cursor.getString(cursor
						.getColumnIndex(COLUMN_PHOTO_URL)));
				userInfo.setRemind_is_push(cursor.getString(cursor
						.getColumnIndex(COLUMN_REMIND_IS_PUSH)));
				userInfo.setCityCode(cursor.getString(cursor.getColumnIndex(COLUMN_CITY_CODE)));
			}
		} catch (Exception e) {
			Logger.e(TAG, e);
			// An error returns null just as an empty result does, so callers cannot tell the two
			// apart.
			return null;
		} finally {
			if (cursor != null){
				cursor.close();
			}
		}
		return userInfo;
	}

	private static void delete(SQLiteDatabase database) {
		// A null where clause deletes every row in the table.
		BaseDAO.delete(database, TABLE_NAME, null, null);
	}
	
	//删除该城市用户数据
	public void delete(String cityCode){
		baseDAO.delete(TABLE_NAME, COLUMN_CITY_CODE + "=?", new String[]{cityCode});
		// Runs only after the delete call returns, so AppDroid is notified once this city's rows
		// have been removed.
		AppDroid.getInstance().setUserInfo();
	}
}
