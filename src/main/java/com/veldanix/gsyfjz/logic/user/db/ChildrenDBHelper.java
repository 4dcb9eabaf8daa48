/*
 * Stores and reads child records in the children_info SQLite table, kept per user name and city
 * code, through the shared BaseDAO singleton. A list sync goes through insert: it first removes
 * rows of that city whose child code is not in the list. It then updates each row matched by child
 * code, user name and city code, or inserts a new one, with checkChildrenExist choosing between
 * the two. Reads go through query and getChild, which both build ChildrenDBInfo objects via
 * parseCursor. updata, updatePhotoUrl and delete change single columns or remove rows, and all
 * callers share one lazily created instance.
 */
package com.veldanix.gsyfjz.logic.user.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.veldanix.gsyfjz.framework.db.BaseDAO;
import com.veldanix.gsyfjz.framework.log.Logger;
import com.veldanix.gsyfjz.logic.children.model.ChildrenDBInfo;
import com.veldanix.gsyfjz.logic.user.model.UserInfo;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 孩子数据库帮助类
 *
 */
public class ChildrenDBHelper {
	private static final String TAG = ChildrenDBHelper.class.getSimpleName();
	/**
	 * Created on first use by getInstance, whose synchronized modifier keeps two threads calling
	 * it at once from making two instances.
	 */
	private static ChildrenDBHelper sInstance = null;
	private BaseDAO baseDAO = null;

	public static final String TABLE_NAME = "children_info";// 数据表名

	private static final String COLUMN_ID = "_id";// _ID主键索引 INTEGER
	private static final String COLUMN_USER_NAME = "user_name";// 用户名 TEXT
	private static final String COLUMN_CHILD_SHORT_CODE = "child_short_code";// 孩子短编码 TEXT
	private static final String COLUMN_CHILD_CODE = "child_code";// 孩子编码 TEXT
	private static final String COLUMN_CHILD_TYPE = "child_type";// 孩子类型 TEXT
	
	private static final String COLUMN_STATION_CODE = "station_code";// TEXT
	private static final String COLUMN_STATION_NAME = "station_name";// TEXT
	private static final String COLUMN_CHILD_BIRTH_DATE = "child_birth_date";// 生日 TEXT
	private static final String COLUMN_IS_LAST_SELECTED = "is_last_selected";// 上一次选择的 TEXT
	private static final String COLUMN_CHILD_AGE = "child_age";// 孩子年龄 TEXT
	private static final String COLUMN_CITY_CODE = "city_code";// TEXT
	private static final String COLUMN_IS_DIGITAL = "is_digital";// TEXT
	private static final String COLUMN_IS_BESPEAK = "is_bespeak";// 是否符合预约规则 TEXT
	private static final String COLUMN_PHOTO_NET_URL = "photo_net_url";
	//网络图片url
	private static final String COLUMN_PHOTO_LOCAL_URL = "photo_local_url";
	//本地图片url
	private static final String COLUMN_IS_PAY = "is_pay";
	private static final String COLUMN_CHILD_NAME = "child_name";//姓名
	
	
	/**
	 * Column order here does not affect reads, since parseCursor looks up each column by name with
	 * getColumnIndex. Every value column is TEXT, so flags such as is_last_selected hold strings
	 * like "1" and "0".
	 */
	public static final String TABLE_CREATE_SQL = "CREATE TABLE "
			+ TABLE_NAME + "("
			+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_USER_NAME + " TEXT,"
			+ COLUMN_CHILD_SHORT_CODE + " TEXT,"
			+ COLUMN_CHILD_CODE + " TEXT,"
			+ COLUMN_CHILD_TYPE + " TEXT,"
			+ COLUMN_STATION_CODE + " TEXT,"
			+ COLUMN_STATION_NAME + " TEXT,"
			+ COLUMN_CHILD_BIRTH_DATE + " TEXT,"
			+ COLUMN_IS_LAST_SELECTED + " TEXT,"
			+ COLUMN_CHILD_AGE + " TEXT,"
			+ COLUMN_CITY_CODE + " TEXT,"
			+ COLUMN_IS_DIGITAL + " TEXT,"
			+ COLUMN_IS_BESPEAK + " TEXT,"
			+ COLUMN_PHOTO_NET_URL + " TEXT,"
			+ COLUMN_PHOTO_LOCAL_URL + " TEXT,"
			+ COLUMN_IS_PAY + " TEXT,"
			+ COLUMN_CHILD_NAME + " TEXT"
			+ ")";
	
	private ChildrenDBHelper(){
		baseDAO = BaseDAO.getInstance();
	}
	
	public static synchronized ChildrenDBHelper getInstance(){
		if(sInstance == null){
			sInstance = new ChildrenDBHelper();
		}
		return sInstance;
	}
	
	/**
	 * The pruning step uses only the first element's city code, so the list is expected to hold
	 * the children of one city.
	 */
	public void insert(List<ChildrenDBInfo> childrenDBInfoList){
		if(childrenDBInfoList != null && childrenDBInfoList.size() > 0){
			// Runs before the loop so that rows for this city whose child code is missing from the
			// new list are removed first; for example, stored codes A, B, C and a list of A, C
			// leave only A and C, which the loop then updates.
			delete(childrenDBInfoList);
		}
		for(ChildrenDBInfo childrenDBInfo : childrenDBInfoList){
			ContentValues values = new ContentValues();
			values.put(COLUMN_USER_NAME, childrenDBInfo.getUserName());
			values.put(COLUMN_CHILD_SHORT_CODE, childrenDBInfo.getChild_short_code());
			values.put(COLUMN_CHILD_CODE, childrenDBInfo.getChild_code());
			values.put(COLUMN_CHILD_BIRTH_DATE, childrenDBInfo.getChild_birth_date());
			values.put(COLUMN_CHILD_TYPE, childrenDBInfo.getChild_type());
			values.put(COLUMN_STATION_CODE, childrenDBInfo.getStation_code());
			values.put(COLUMN_STATION_NAME, childrenDBInfo.getStation_name());
			values.put(COLUMN_CHILD_NAME, childrenDBInfo.getChild_name());
			values.put(COLUMN_CHILD_AGE, childrenDBInfo.getChild_age());
			values.put(COLUMN_IS_BESPEAK, childrenDBInfo.getIsbespeak());
			values.put(COLUMN_IS_DIGITAL, childrenDBInfo.getIsdigital());
			values.put(COLUMN_IS_PAY, childrenDBInfo.getIspay());
			// Existing rows are matched on child code, user name and city code, and the update
			// does not touch is_last_selected, city_code or the photo columns, so an earlier
			// selection and a saved local photo survive a resync.
			if(checkChildrenExist(childrenDBInfo)){
				baseDAO.update(TABLE_NAME, values
				, COLUMN_CHILD_CODE + "=? AND " + COLUMN_USER_NAME + " = ? AND " + COLUMN_CITY_CODE + " = ?"
				, new String[]{childrenDBInfo.getChild_code(), childrenDBInfo.getUserName(), childrenDBInfo.getCity_code()});
			} else {
				//新插入的记录标记为上一次选择的
				values.put(COLUMN_IS_LAST_SELECTED, "1");
				// city_code is only written on insert, because an updated row was already matched
				// on it.
				values.put(COLUMN_CITY_CODE, childrenDBInfo.getCity_code());
				baseDAO.insert(TABLE_NAME, values);
			}
			
		}
	}
	
	//删除该城市中不在列表内的孩子数据
	private void delete(List<ChildrenDBInfo> childrenDBInfoList){
		try{
			// Builds "city_code = ? AND child_code NOT IN(" and the loop below appends one
			// placeholder per list item, closing with ")".
			StringBuilder whereClause = new StringBuilder(COLUMN_CITY_CODE + " = ? AND " + COLUMN_CHILD_CODE + " NOT IN(");
			// Slot 0 holds the city code and slots 1..n hold the child codes, in the same order as
			// the placeholders; three children give "NOT IN(?,?,?)" and a four-entry array.
			String[] whereArgs = new String[childrenDBInfoList.size() + 1];
			// String.valueOf turns a null code into the text "null" instead of passing a null bind
			// argument.
			whereArgs[0] = String.valueOf(childrenDBInfoList.get(0).getCity_code());
		for(int i = 0; i < childrenDBInfoList.size(); i++){
			ChildrenDBInfo childrenDBInfo = childrenDBInfoList.get(i);
			whereArgs[i + 1] = String.valueOf(childrenDBInfo.getChild_code());
			if(i != childrenDBInfoList.size() - 1){
				whereClause.append("?,");
			} else {
				whereClause.append("?)");
			}
		}
		baseDAO.delete(TABLE_NAME, whereClause.toString(), whereArgs);
		}catch(Exception e){
			Logger.e(TAG, e);
		}
		
	}
	
	
	
	/**
	 * Returns true when at least one row matches. A failed query is logged and reported as false,
	 * which sends insert down the insert path.
	 */
	private boolean checkChildrenExist(ChildrenDBInfo childrenDBInfo){
		Cursor cursor = null;
		try{
			cursor =  baseDAO.query(TABLE_NAME, null, COLUMN_CHILD_CODE + "=? AND " + COLUMN_USER_NAME + " = ? AND " + COLUMN_CITY_CODE + " = ?",
	    		  new String[]{ childrenDBInfo.getChild_code(), childrenDBInfo.getUserName(), childrenDBInfo.getCity_code() }, null, null, null);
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
	
	//查询该用户在该城市的孩子
	public List<ChildrenDBInfo> query(UserInfo userInfo, String kind_type){
		List<ChildrenDBInfo> childrenList = new ArrayList<ChildrenDBInfo>();
		Cursor cursor = null;
		try{
			// "1003" returns all of the user's children in the city, while "1001" also requires
			// child_type to equal that same value.
			if("1003".equals(kind_type)){
				cursor =  baseDAO.query(TABLE_NAME, null, COLUMN_USER_NAME + "=? AND " + COLUMN_CITY_CODE + " = ?",
						new String[]{ userInfo.getName(),  userInfo.getCityCode()}, null, null, null);
			} else if("1001".equals(kind_type)){
				cursor =  baseDAO.query(TABLE_NAME, null, COLUMN_USER_NAME + "=? AND " + COLUMN_CHILD_TYPE + " = ? AND " + COLUMN_CITY_CODE + " = ?",
						new String[]{ userInfo.getName(), kind_type, userInfo.getCityCode()}, null, null, null);
			}
			// Any kind_type other than the two above leaves cursor null, so execution ends in the
			// catch and the method returns an empty list.
			while (cursor.moveToNext()) {
				childrenList.add(parseCursor(cursor));
			}
		}catch(Exception e){
			Logger.e(TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Never null; the list is empty when nothing matches or when an error was logged.
		return childrenList;
	}
	
	
	public ChildrenDBInfo getChild(UserInfo userInfo, String child_code){
		ChildrenDBInfo childInfo = null;
		Cursor cursor = null;
		try{
			// Matches on child code and the user's city only, not on user name.
			cursor =  baseDAO.query(TABLE_NAME, null,  COLUMN_CHILD_CODE + "=? AND " + COLUMN_CITY_CODE + " = ?",
					new String[]{ child_code,  userInfo.getCityCode()}, null, null, null);
			// Each pass overwrites childInfo, so when several rows match, the last one read is
			// returned; when none match, the result is null.
			while(cursor.moveToNext()){
				childInfo = parseCursor(cursor);
			}
			return childInfo;
			 }catch(Exception e){
				  Logger.e(TAG, e);
			  } finally{
				  if(cursor != null)
					  cursor.close();
			 }
			return childInfo;
		
	}
	
	public void updatePhotoUrl(String child_code, String photoUrl){
		ContentValues values = new ContentValues();
		values.put(COLUMN_PHOTO_LOCAL_URL, photoUrl);
		// Filters by child code alone, so every row with that code gets the new local path,
		// whatever its user or city.
		baseDAO.update(TABLE_NAME, values, COLUMN_CHILD_CODE + "=?", new String[]{child_code});
	}
	
	//更换上一次选择的孩子
	public void updata(ChildrenDBInfo log_childrenDBInfo, ChildrenDBInfo curr_childrenDBInfo){
		
		// Clears the flag on the previous child, then sets it on the current one, each matched on
		// child code, user name and city code. If both arguments refer to the same row, it ends as
		// "1" because the set runs second.
		ContentValues values = new ContentValues();
		values.put(COLUMN_IS_LAST_SELECTED, "0");
		baseDAO.update(TABLE_NAME, values, COLUMN_CHILD_CODE + "=? AND " + COLUMN_USER_NAME + " = ? AND " + COLUMN_CITY_CODE + " = ?",
				new String[]{log_childrenDBInfo.getChild_code(), log_childrenDBInfo.getUserName(), log_childrenDBInfo.getCity_code()});
		
		ContentValues modify_values = new ContentValues();
		modify_values.put(COLUMN_IS_LAST_SELECTED, "1");
		baseDAO.update(TABLE_NAME, modify_values, COLUMN_CHILD_CODE + "=? AND " + COLUMN_USER_NAME + " = ? AND " + COLUMN_CITY_CODE + " = ?",
				new String[]{curr_childrenDBInfo.getChild_code(), curr_childrenDBInfo.getUserName(), curr_childrenDBInfo.getCity_code()});
	}
	
	public void delete(String child_code, String cityCode){
		// A null or empty child code widens the delete to every child row in the city; otherwise
		// only that child in that city is removed.
		if(StringUtil.isNullOrEmpty(child_code)){
			baseDAO.delete(TABLE_NAME, COLUMN_CITY_CODE + " = ?", new String[]{cityCode});
		} else {
			baseDAO.delete(TABLE_NAME, COLUMN_CHILD_CODE + "=? AND " + COLUMN_CITY_CODE + " = ?", new String[]{child_code, cityCode});
		}
		
	}
	
	//构建对象
	private ChildrenDBInfo parseCursor(Cursor cursor) {
		ChildrenDBInfo childrenDbInfo = new ChildrenDBInfo();
		childrenDbInfo.setUserName(cursor.getString(cursor
				.getColumnIndex(COLUMN_USER_NAME)));
		childrenDbInfo.setChild_birth_date(cursor.getString(cursor
				.getColumnIndex(COLUMN_CHILD_BIRTH_DATE)));
		childrenDbInfo
				.setChild_code(cursor.getString(cursor.getColumnIndex(COLUMN_CHILD_CODE)));
		childrenDbInfo
		.setChild_name(cursor.getString(cursor.getColumnIndex(COLUMN_CHILD_NAME)));
		childrenDbInfo.setChild_short_code(cursor.getString(cursor
				.getColumnIndex(COLUMN_CHILD_SHORT_CODE)));
		childrenDbInfo.setChild_type(cursor.getString(cursor
				.getColumnIndex(COLUMN_CHILD_TYPE)));
		childrenDbInfo.setStation_code(cursor.getString(cursor
				.getColumnIndex(COLUMN_STATION_CODE)));
		childrenDbInfo.setStation_name(cursor.getString(cursor
				.getColumnIndex(COLUMN_STATION_NAME)));
		childrenDbInfo.setIs_last_selected(cursor.getString(cursor
				.getColumnIndex(COLUMN_IS_LAST_SELECTED)));
		childrenDbInfo
				.setChild_age(cursor.getString(cursor.getColumnIndex(COLUMN_CHILD_AGE)));
		childrenDbInfo
		.setCity_code(cursor.getString(cursor.getColumnIndex(COLUMN_CITY_CODE)));
		childrenDbInfo
		.setIsbespeak(cursor.getString(cursor.getColumnIndex(COLUMN_IS_BESPEAK)));
		childrenDbInfo
		.setIsdigital(cursor.getString(cursor.getColumnIndex(COLUMN_IS_DIGITAL)));
		childrenDbInfo
		.setPhotoLocalUrl(cursor.getString(cursor.getColumnIndex(COLUMN_PHOTO_LOCAL_URL)));
		childrenDbInfo
		.setPhotoNetUrl(cursor.getString(cursor.getColumnIndex(COLUMN_PHOTO_NET_URL)));
		childrenDbInfo
		.setIspay(cursor.getString(cursor.getColumnIndex(COLUMN_IS_PAY)));
		return childrenDbInfo;
	}
}
