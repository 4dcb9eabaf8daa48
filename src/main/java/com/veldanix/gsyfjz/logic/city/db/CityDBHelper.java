/*
 * Stores city records received from the server in the SQLite table city_info and reads them back,
 * through a lazily created singleton that sends every SQL call through the shared BaseDAO
 * instance. insert upserts each record keyed by city_code, consulting checkExist first, and query
 * returns the first row matching a city code, built by parseCursor. Every column except the
 * autoincrement _id is TEXT, so flags such as is_last hold strings like "1". Database exceptions
 * are caught and logged, so callers get null, false or no change instead of an exception.
 */
package com.veldanix.gsyfjz.logic.city.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.veldanix.gsyfjz.framework.db.BaseDAO;
import com.veldanix.gsyfjz.framework.log.Logger;
import com.veldanix.gsyfjz.logic.city.model.CityInfo;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.List;

/**
 * 城市信息的数据库管理类
 */
public class CityDBHelper {
	private static final String TAG = "CityDBHelper";
	public static final String TABLE_NAME = "city_info";
	private static final String COLUMN_ID = "_id";
	/**
	 * Server-side id, kept as text and separate from the row key _id.
	 */
	private static final String COLUMN_CITYID = "id";
	private static final String COLUMN_NAME = "city_name";
	private static final String COLUMN_CITY_CODE = "city_code";
	private static final String COLUMN_ACCESS_IP = "access_ip";
	private static final String COLUMN_IS_LAST = "is_last";
	private static final String COLUMN_IS_LAST_SELECTED = "is_last_selected";

	public static final String TABLE_CREATE_SQL = "CREATE TABLE " + TABLE_NAME
			+ "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_CITYID + " TEXT," + COLUMN_NAME + " TEXT,"
			+ COLUMN_CITY_CODE + " TEXT," + COLUMN_ACCESS_IP + " TEXT,"
			+ COLUMN_IS_LAST + " TEXT," + COLUMN_IS_LAST_SELECTED + " TEXT)";
	private static CityDBHelper sInstance = null;

	private BaseDAO baseDAO = null;

	private CityDBHelper() {
		baseDAO = BaseDAO.getInstance();
	}

	/**
	 * Synchronized so two threads cannot each create their own instance.
	 */
	public static synchronized CityDBHelper getInstance() {
		if (sInstance == null) {
			sInstance = new CityDBHelper();
		}
		return sInstance;
	}

	/**
	 * 插入cityinfo
	 * 
	 * @param cityInfoList
	 */
	public void insert(List<CityInfo> cityInfoList) {
		try {
			for (CityInfo cityInfo : cityInfoList) {
				// The values never include city_code, so the update branch leaves the key column
				// as it was.
				ContentValues values = new ContentValues();
				values.put(COLUMN_CITYID, cityInfo.getId());
				values.put(COLUMN_NAME, cityInfo.getCityName());
				values.put(COLUMN_IS_LAST, cityInfo.getIs_last());
				values.put(COLUMN_ACCESS_IP, cityInfo.getAccessIp());
				// Existence is decided by city_code alone, not by the server id.
				if (checkExist(cityInfo)) {
					// 当城市信息已经存在，更新数据
					baseDAO.update(TABLE_NAME, values, COLUMN_CITY_CODE
							+ "=?",
							new String[] { cityInfo.getCityCode() });
				} else {
					// A record not yet stored is inserted only when is_last is "1"; for example a
					// new record with is_last "0" is skipped. Inserted rows also get
					// is_last_selected "1" and their city_code, which updates never rewrite.
					if ("1".equals(cityInfo.getIs_last())) {
						values.put(COLUMN_IS_LAST_SELECTED, "1");
						values.put(COLUMN_CITY_CODE, cityInfo.getCityCode());
						baseDAO.insert(TABLE_NAME, values);
					}
				}
			}
		} catch (Exception e) {
			// The catch sits outside the loop, so one failing record stops the remaining records
			// in the list from being written.
			Logger.e(TAG, e);
		}
	}

	/**
	 * 根据cityCode查询已经选择的城市
	 * 
	 * @param cityCode
	 * @return
	 */
	public CityInfo query(String cityCode) {
		CityInfo cityInfo = null;
		Cursor cursor = null;
		// A null or empty code returns null without querying the database.
		if (!StringUtil.isNullOrEmpty(cityCode)) {
			try {
				cursor = baseDAO.query(TABLE_NAME, null,
						COLUMN_CITY_CODE + "=?",
						new String[] { cityCode }, null, null, null);
				// The break means only the first row the cursor returns is parsed, even if several
				// rows share the code.
				while (cursor.moveToNext()) {
					cityInfo = parseCursor(cursor);
					break;
				}
			} catch (Exception e) {
				Logger.e(TAG, e);
			} finally {
				// The cursor is closed on success and on error alike.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return cityInfo;
	}

	/**
	 * 删除cityCode不在列表中的数据
	 * 
	 * @param cityInfos
	 */
	private void delete(List<CityInfo> cityInfos) {
		try {

			// Rows whose city_code is absent from the list are removed, keeping the table in step
			// with the list.
			String SQLDelete = "DELETE FROM " + TABLE_NAME
					+ " WHERE city_code NOT IN(";

			for (int i = 0; i < cityInfos.size(); i++) {
				CityInfo cityInfo = cityInfos.get(i);
				// 转义单引号，防止SQL注入
				String cityCode = String.valueOf(cityInfo.getCityCode()).replace("'", "''");
				// The last element closes the bracket, so codes A and B give NOT IN('A','B').
				if (i != cityInfos.size() - 1) {
					SQLDelete += "'" + cityCode + "',";
				} else {
					SQLDelete += "'" + cityCode + "')";
				}
			}
			baseDAO.execSQL(SQLDelete);

		} catch (Exception e) {
			Logger.e(TAG, e);
		}
	}

	/**
	 * 检查数据库中是否已有该记录，true：有，false：没有
	 * 
	 * @param cityInfo
	 * @return
	 */
	private boolean checkExist(CityInfo cityInfo) {
		Cursor cursor = null;
		try {
			cursor = baseDAO.query(TABLE_NAME, null,
					COLUMN_CITY_CODE + "=? ",
					new String[] { cityInfo.getCityCode() }, null, null, null);
			// Any matching row counts; the rows themselves are not read.
			if (cursor.getCount() > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			Logger.e(TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// Reached only after an exception, so a failed check makes insert treat the record as new.
		return false;
	}

	/**
	 * 循环得到cursor数据
	 * 
	 * @param cursor
	 * @return
	 */
	private CityInfo parseCursor(Cursor cursor) {
		// Column indexes are looked up by name, and query requests all columns by passing null, so
		// every lookup finds its column.
		CityInfo cityInfo = new CityInfo();
		cityInfo.setId(cursor.getString(cursor.getColumnIndex(COLUMN_CITYID)));
		cityInfo.setCityName(cursor.getString(cursor
				.getColumnIndex(COLUMN_NAME)));
		cityInfo.setCityCode(cursor.getString(cursor
				.getColumnIndex(COLUMN_CITY_CODE)));
		cityInfo.setAccessIp(cursor.getString(cursor
				.getColumnIndex(COLUMN_ACCESS_IP)));
		cityInfo.setIs_last(cursor.getString(cursor.getColumnIndex(COLUMN_IS_LAST)));
		cityInfo.setIs_last_selected(cursor.getString(cursor.getColumnIndex(COLUMN_IS_LAST_SELECTED)));
		return cityInfo;
	}

}
