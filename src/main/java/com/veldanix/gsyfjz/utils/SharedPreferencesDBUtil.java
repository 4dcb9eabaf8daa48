/*
 * Keeps app settings as key/value rows in the shared_prefs SQLite table, giving a
 * SharedPreferences-like API on top of BaseDAO. Instance get methods query the row for a key and
 * return the given default when no row matches or when an exception is caught and logged. Put
 * methods first check whether a row exists, then update that row or insert a new one. Static
 * overloads do the same against a caller-supplied SQLiteDatabase, and SharedPrefsToDBHelper uses
 * them to copy a SharedPreferences file into the table. The named accessors build keys from fixed
 * strings, a version code or the current user name, and are synchronized on the single instance.
 */
package com.veldanix.gsyfjz.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.framework.db.BaseDAO;
import com.veldanix.gsyfjz.framework.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SharedPreferencesDBUtil {

	private BaseDAO baseDAO;
	private Context mContext;
	private final static String COLUMN_KEY = "key";
	private final static String COLUMN_VALUE = "value";
	private final static String TAG = "SharedPreferencesDBUtil";

	public static final String TABLE_NAME = "shared_prefs";

	/**
	 * Neither column has a key or unique constraint, so one row per key is kept only by the put
	 * methods calling checkKeyExist before inserting. Booleans, numbers and strings all land in
	 * the same TEXT value column.
	 */
	public static final String TABLE_CREATE_SQL = "CREATE TABLE "
			+ TABLE_NAME + "(" + COLUMN_KEY + " TEXT,"
			+ COLUMN_VALUE + " TEXT)";

	/**
	 * The holder idiom defers building the instance until getInstance first touches this class,
	 * and JVM class initialization runs that constructor exactly once even under concurrent calls.
	 */
	private static class SingleInstanceHolder {
		/**
		 * 单例
		 */
		private static final SharedPreferencesDBUtil sInstance = new SharedPreferencesDBUtil();
	}

	public static SharedPreferencesDBUtil getInstance() {
		return SingleInstanceHolder.sInstance;
	}

	/**
	 * AppDroid's instance and BaseDAO's instance must already be usable when getInstance is first
	 * called, because both are captured here and kept for the life of the process.
	 */
	private SharedPreferencesDBUtil() {
		baseDAO = BaseDAO.getInstance();
		mContext = AppDroid.getInstance().getApplicationContext();
	}

	/**
	 * Returns true when at least one row has this key. A query failure is logged and reported as
	 * false, so a put method that hits that failure would take its insert branch.
	 */
	public boolean checkKeyExist(String key) {
		boolean result = false;
		Cursor cursor = null;
		try {
			cursor = baseDAO.query(TABLE_NAME, null, COLUMN_KEY + "=?",
					new String[] { key }, null, null, null);
			if (cursor.getCount() > 0)
				result = true;
		} catch (Exception e) {
			Logger.e(TAG, e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	/**
	 * Static twin that works on an explicit database handle, for code such as
	 * SharedPrefsToDBHelper that has a SQLiteDatabase but does not go through the singleton.
	 */
	public static boolean checkKeyExist(SQLiteDatabase db, String key) {
		boolean result = false;
		Cursor cursor = null;
		try {
			cursor = BaseDAO.query(db, TABLE_NAME, null, COLUMN_KEY + "=?",
					new String[] { key }, null, null, null);
			if (cursor.getCount() > 0)
				result = true;
		} catch (Exception e) {
			Logger.e(TAG, e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	/**
	 * Removes every row with this key; errors are logged and swallowed, so callers get no signal
	 * of failure.
	 */
	private void delete(String key) {
		try {
			baseDAO.delete(TABLE_NAME, COLUMN_KEY + "=?",
					new String[] { key });
		} catch (Exception e) {
			Logger.e(TAG, e);
		}
	}

	/**
	 * Only the stored value 1 counts as true, and any other value counts as false. When no row
	 * matches, the default is returned, so a key never written reads as defaultResult.
	 */
	public boolean getBoolean(String key, boolean defaultResult) {
		boolean result = defaultResult;
		Cursor cursor = null;
		try {
			cursor = baseDAO.query(TABLE_NAME, null, COLUMN_KEY + "=?",
					new String[] { key }, null, null, null);
			// On a fresh cursor, moveToNext lands on the first row; if several rows share the key,
			// only that first one is read.
			if (cursor.moveToNext()) {
				if (cursor.getInt(cursor.getColumnIndex(COLUMN_VALUE)) == 1) {
					result = true;
				} else
					result = false;
			}
		} catch (Exception e) {
			Logger.e(TAG, e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	/**
	 * ContentValues keeps the Boolean, and SQLite binds it as 1 or 0, which is exactly the test
	 * getBoolean applies when reading it back.
	 */
	public void putBoolean(String key, boolean value) {
		try {
			if (checkKeyExist(key)) {
				ContentValues cv = new ContentValues();
				cv.put(COLUMN_VALUE, value);
				baseDAO.update(TABLE_NAME, cv, COLUMN_KEY + "=?",
						new String[] { key });
			} else {
				ContentValues cv = new ContentValues();
				cv.put(COLUMN_KEY, key);
				cv.put(COLUMN_VALUE, value);
				baseDAO.insert(TABLE_NAME, cv);
			}
		} catch (Exception e) {
			Logger.e(TAG, e);
		}
	}

	/**
	 * Same update-or-insert as the instance putBoolean, but routed through BaseDAO's static
	 * methods on the given db.
	 */
	public static void putBoolean(SQLiteDatabase db, String key, boolean value) {
		try {
			if (checkKeyExist(db, key)) {
				ContentValues cv = new ContentValues();
				cv.put(COLUMN_VALUE, value);
				BaseDAO.update(db, TABLE_NAME, cv, COLUMN_KEY + "=?",
						new String[] { key });
			} else {
				ContentValues cv = new ContentValues();
				cv.put(COLUMN_KEY, key);
				cv.put(COLUMN_VALUE, value);
				BaseDAO.insert(db, TABLE_NAME, cv);
			}
		} catch (Exception e) {
			Logger.e(TAG, e);
		}
	}

	/**
	 * Only the value column is fetched. A null default passes straight through, so callers such as
	 * getSettingPhone can receive null.
	 */
	public String getString(String key, String defaultValue) {
		String result = defaultValue;
		Cursor cursor = null;
		try {
			cursor = baseDAO.query(TABLE_NAME, new String[] { COLUMN_VALUE },
					COLUMN_KEY + "=?", new String[] { key }, null, null, null);
			if (cursor.moveToNext())
				result = cursor.getString(cursor.getColumnIndex(COLUMN_VALUE));
		} catch (Exception e) {
			Logger.e(TAG, e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	public void putString(String key, String value) {
		try {
			if (checkKeyExist(key)) {
				ContentValues cv = new ContentValues();
				cv.put(COLUMN_VALUE, value);
				baseDAO.update(TABLE_NAME, cv, COLUMN_KEY + "=?",
						new String[] { key });
			} else {
				ContentValues cv = new ContentValues();
				cv.put(COLUMN_KEY, key);
				cv.put(COLUMN_VALUE, value);
				baseDAO.insert(TABLE_NAME, cv);
			}
		} catch (Exception e) {
			Logger.e(TAG, e);
		}
	}
	
	/**
	 * Writes only when the key is absent, so the first value stored wins. For example, storing A
	 * and then B leaves A, and this method never updates an existing row.
	 */
	public void putAppMarketString(String key, String value) {
        try {
            if (!checkKeyExist(key)) {
                ContentValues cv = new ContentValues();
                cv.put(COLUMN_KEY, key);
                cv.put(COLUMN_VALUE, value);
                baseDAO.insert(TABLE_NAME, cv);
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

	public static void putString(SQLiteDatabase db, String key, String value) {
		try {
			if (checkKeyExist(db, key)) {
				ContentValues cv = new ContentValues();
				cv.put(COLUMN_VALUE, value);
				BaseDAO.update(db, TABLE_NAME, cv, COLUMN_KEY + "=?",
						new String[] { key });
			} else {
				ContentValues cv = new ContentValues();
				cv.put(COLUMN_KEY, key);
				cv.put(COLUMN_VALUE, value);
				BaseDAO.insert(db, TABLE_NAME, cv);
			}
		} catch (Exception e) {
			Logger.e(TAG, e);
		}
	}

	/**
	 * getInt converts the TEXT stored in the value column. The default applies only when no row
	 * matches or an exception is caught.
	 */
	public int getInteger(String key, int defaultValue) {
		int result = defaultValue;
		Cursor cursor = null;
		try {
			cursor = baseDAO.query(TABLE_NAME, new String[] { COLUMN_VALUE },
					COLUMN_KEY + "=?", new String[] { key }, null, null, null);
			if (cursor.moveToNext())
				result = cursor.getInt(cursor.getColumnIndex(COLUMN_VALUE));
		} catch (Exception e) {
			Logger.e(TAG, e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	public void putInteger(String key, int value) {
		try {
			if (checkKeyExist(key)) {
				ContentValues cv = new ContentValues();
				cv.put(COLUMN_VALUE, value);
				baseDAO.update(TABLE_NAME, cv, COLUMN_KEY + "=?",
						new String[] { key });
			} else {
				ContentValues cv = new ContentValues();
				cv.put(COLUMN_KEY, key);
				cv.put(COLUMN_VALUE, value);
				baseDAO.insert(TABLE_NAME, cv);
			}
		} catch (Exception e) {
			Logger.e(TAG, e);
		}
	}

	/**
	 * The primitive result is boxed on return, so callers always receive a non-null Long.
	 */
	public Long getLong(String key, long defaultValue) {
		long result = defaultValue;
		Cursor cursor = null;
		try {
			cursor = baseDAO.query(TABLE_NAME, new String[] { COLUMN_VALUE },
					COLUMN_KEY + "=?", new String[] { key }, null, null, null);
			if (cursor.moveToNext())
				result = cursor.getLong(cursor.getColumnIndex(COLUMN_VALUE));
		} catch (Exception e) {
			Logger.e(TAG, e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	public void putLong(String key, long value) {
		try {
			if (checkKeyExist(key)) {
				ContentValues cv = new ContentValues();
				cv.put(COLUMN_VALUE, value);
				baseDAO.update(TABLE_NAME, cv, COLUMN_KEY + "=?",
						new String[] { key });
			} else {
				ContentValues cv = new ContentValues();
				cv.put(COLUMN_KEY, key);
				cv.put(COLUMN_VALUE, value);
				baseDAO.insert(TABLE_NAME, cv);
			}
		} catch (Exception e) {
			Logger.e(TAG, e);
		}
	}

	public static void putLong(SQLiteDatabase db, String key, long value) {
		try {
			if (checkKeyExist(db, key)) {
				ContentValues cv = new ContentValues();
				cv.put(COLUMN_VALUE, value);
				BaseDAO.update(db, TABLE_NAME, cv, COLUMN_KEY + "=?",
						new String[] { key });
			} else {
				ContentValues cv = new ContentValues();
				cv.put(COLUMN_KEY, key);
				cv.put(COLUMN_VALUE, value);
				BaseDAO.insert(db, TABLE_NAME, cv);
			}
		} catch (Exception e) {
			Logger.e(TAG, e);
		}
	}

	/**
	 * Defaults to true, so the tip counts as enabled until saveGPSOpend stores a value.
	 */
	public synchronized boolean isGPSOpend() {
		return getBoolean("GPS_OPEN_TIP", true);
	}

	public synchronized void saveGPSOpend(boolean tip) {
		putBoolean("GPS_OPEN_TIP", tip);
	}

	/**
	 * The value from APKUtil.getVerCode is appended to the key, so a code of 12 reads
	 * FIRST_INSTALL12. Each distinct code starts again at the default true until saveFirstInstall
	 * stores false for it.
	 */
	public synchronized boolean isFirstInstall() {
		return getBoolean("FIRST_INSTALL"
				+ APKUtil.getVerCode(mContext), true);
	}

	public synchronized void saveFirstInstall() {
		putBoolean("FIRST_INSTALL"
				+ APKUtil.getVerCode(mContext), false);
	}

	public synchronized boolean isFirstNavigate() {
		return getBoolean("FIRST_NAVIGATE"
				+ APKUtil.getVerCode(mContext), true);
	}

	public synchronized void saveFirstNavigate() {
		putBoolean("FIRST_NAVIGATE"
				+ APKUtil.getVerCode(mContext), false);
	}

	public synchronized boolean isFirstShowFloatView() {
		return getBoolean("FIRST_SHOWFLOATVIEW"
				+ APKUtil.getVerCode(mContext), true);
	}

	public synchronized void saveFirstShowFloatView() {
		putBoolean("FIRST_SHOWFLOATVIEW"
				+ APKUtil.getVerCode(mContext), false);
	}

	public synchronized boolean isShowUpdateDesc() {
		return getBoolean("UPDATE_DESC"
				+ APKUtil.getVerCode(mContext), true);
	}

	public synchronized void saveShowUpdateDesc() {
		putBoolean("UPDATE_DESC"
				+ APKUtil.getVerCode(mContext), false);
	}

	/**
	 * The context argument plays no part in the write; the value goes under a fixed key, and
	 * getLastTotalSendTraffic returns 0 until something is saved.
	 */
	public synchronized void saveLastTotalSendTraffic(long lastTotalSend,
			Context context){
		putLong("last_total_send", lastTotalSend);
	}
	
	public synchronized void saveLastTotalSendTraffic(long lastTotalSend) {
		saveLastTotalSendTraffic(lastTotalSend, mContext);
	}
	
	public synchronized long getLastTotalSendTraffic() {
		return getLong("last_total_send", 0);
	}
	
	public synchronized void saveLastTotalReceiveTraffic(long lastTotalReceive,
			Context context){
		putLong("last_total_receive", lastTotalReceive);
	}
	
	public synchronized void saveLastTotalReceiveTraffic(long lastTotalReceive) {
		saveLastTotalReceiveTraffic(lastTotalReceive, mContext);
	}
	
	public synchronized long getLastTotalReceiveTraffic() {
		return getLong("last_total_receive", 0);
	}



	/**
	 * 获取常用联系人的手机号
	 * @return
	 */
	public synchronized String getSettingPhone(){
		return getString("setting_phone", null);
	}

	/**
	 * 保存常用联系人的手机号
	 * @param phone
	 */
	public synchronized void saveSettingPhone(String phone) {
		putString("setting_phone", phone);
	}



	/**
	 * Builds year-month-day from Calendar fields, where MONTH counts from zero. todaySigned builds
	 * the same string the same way, so the two compare equal on the same calendar day. Keys are
	 * per phone, so each phone number has its own record.
	 */
	public synchronized void saveSignDate(String phone) {
		Calendar cal = Calendar.getInstance();
		String date = cal.get(Calendar.YEAR) + "-" + cal.get(Calendar.MONTH) + "-" + cal.get(Calendar.DATE);
		putString("sign_date" + phone, date);
	}

	/**
	 * 清除签到记录
	 * @param phone
	 */
	public synchronized void clearSignRecord(String phone) {
		// Stores an empty string rather than deleting the row. An empty string never equals the
		// date built in todaySigned, so it then returns false.
		putString("sign_date" + phone, "");
	}

	public synchronized boolean todaySigned(String phone) {
		String date = getString("sign_date" + phone, "");
		Calendar cal = Calendar.getInstance();
		String today = cal.get(Calendar.YEAR) + "-" + cal.get(Calendar.MONTH) + "-" + cal.get(Calendar.DATE);

		// The empty-string default for a missing row makes this false, with no null check needed.
		return date.equals(today);
	}



	public synchronized void saveBusStationScale(double scale){
		putString("BUS_STATION", String.valueOf(scale));
	}

	/**
	 * Returns -1 when nothing is stored or the stored text is empty. Otherwise it parses the text
	 * that saveBusStationScale wrote using String.valueOf.
	 */
	public synchronized double getBusStationScale(){
		double scale = -1;
		String str = getString("BUS_STATION","");

		if(!StringUtil.isNullOrEmpty(str)){
			scale = Double.valueOf(str);
		}
		return scale;
	}
	
	public synchronized void saveAppMode(boolean isMapMode){
		putBoolean("map_mode", isMapMode);
	}
	
	public synchronized boolean isMapMode(){
		return getBoolean("map_mode" , false);
	}
	
	public synchronized void togglePushService(boolean isOpen){
		putBoolean("push_service", isOpen);
	}
	
	public synchronized boolean isPushServiceOpened(){
		return getBoolean("push_service", true);
	}
	
	/**
	 * Reads the same key and default as the no-argument overload; the context is not consulted.
	 */
	public synchronized boolean isPushServiceOpened(Context context) {
		return getBoolean("push_service", true);
	}
	
	public synchronized void toggleSignService(boolean isOpen){
		putBoolean("sign_service", isOpen);
	}
	
	public synchronized boolean isSignServiceOpened(){
		return getBoolean("sign_service" , true);
	}

	/**
	 * The key is the activity name plus the version code, so visit flags read false again under a
	 * different code.
	 */
	public synchronized void saveActivityVisited(String activityName){
		putBoolean(activityName+APKUtil.getVerCode(mContext), true);
	}
	
	public synchronized boolean activityVisited(String activityName){
		return getBoolean(activityName+APKUtil.getVerCode(mContext), false);
	}
	
	public synchronized boolean subwayNewVisited(){
		return getBoolean("subway_new_visited" , false);
	}
	
	public synchronized void saveSubwayNewVisited(){
		putBoolean("subway_new_visited" , true);
	}
	
	/**
	 * Keys are prefixed with the current user name from AppDroid's user info. A user named U reads
	 * U_is_gesture_pwd_opened, so each account keeps separate gesture settings.
	 */
	public synchronized boolean gesturePwdOpened() {
		String userName = AppDroid.getInstance().getUserInfo().getName();
		return getBoolean(userName + "_is_gesture_pwd_opened",
				false);
	}
	
	public synchronized void savegesturePwdOpened(boolean gestureOpened) {
		String userName = AppDroid.getInstance().getUserInfo().getName();
		putBoolean(userName + "_is_gesture_pwd_opened",
				gestureOpened);
	}
	
	public synchronized boolean showGestureTrajectory() {
		String userName = AppDroid.getInstance().getUserInfo().getName();
		return getBoolean(userName + "_show_gesture_trajectory",
				false);
	}
	
	public synchronized void saveshowGestureTrajectory(boolean showTrajectory) {
		String userName = AppDroid.getInstance().getUserInfo().getName();
		putBoolean(userName + "_show_gesture_trajectory",
				showTrajectory);
	}
	
	public synchronized String getSelectedCityCode(){
		return getString("selected_city_code",
                null);
	}
	
	public synchronized void setSelectedCityCode(String cityCode){
		putString("selected_city_code",
                cityCode);
	}
	
	public synchronized void saveGesturePwd(String gestureValue) {
		String userName = AppDroid.getInstance().getUserInfo().getName();
		putString(userName + "_gesture_key", gestureValue);
	}
	
	public synchronized String getGesturePwd() {
		String userName = AppDroid.getInstance().getUserInfo().getName();
		return getString(userName + "_gesture_key", null);
	}
	
	/**
	 * Deletes the row instead of blanking it, so getGesturePwd afterwards falls back to its null
	 * default.
	 */
	public synchronized void deleteGesturePwdKey(){
		String userName = AppDroid.getInstance().getUserInfo().getName();
		delete(userName + "_gesture_key");
    }
	
	/**
	 * The index is stored as text and parsed back in getRingIndex. With no saved row, that method
	 * parses its default "0" and returns 0.
	 */
	public synchronized void saveRingIndex(int index) {
        String userName = AppDroid.getInstance().getUserInfo().getName();
        putString(userName + "_ring_key",
                String.valueOf(index));
    }
	
	public synchronized int getRingIndex() {
		String userName = AppDroid.getInstance().getUserInfo().getName();
        String index = getString(userName + "_ring_key",
                "0");
        return Integer.parseInt(index);
    }
	
	public synchronized void saveIsVibrate(boolean isVibrate) {
        String userName = AppDroid.getInstance().getUserInfo().getName();
        putBoolean(userName+ "_is_vibrate",
                isVibrate);
    }
	
	public synchronized boolean getIsVibrate() {
        String userName = AppDroid.getInstance().getUserInfo().getName();
        return getBoolean(userName + "_is_vibrate",
                false);
    }
	
	public synchronized void saveIsRingDown(boolean isRingDown) {
        String userName = AppDroid.getInstance().getUserInfo().getName();
        putBoolean(userName+ "_is_ringdown",
                isRingDown);
    }
	
	public synchronized boolean getIsRingDown() {
        String userName = AppDroid.getInstance().getUserInfo().getName();
        return getBoolean(userName + "_is_ringdown",
                false);
    }
	
	public synchronized String getClientDeviceId() {
        // 优先使用已保存的id，否则根据ANDROID_ID或设备号生成
        String id = getString("unique_id",
                "");
        UUID uuid;
        if (!StringUtil.isNullOrEmpty(id)) {
            // The stored text is the UUID string written by putString below, and fromString parses
            // it back, so later calls return the same id.
            uuid = UUID.fromString(id);
        } else {
            final String androidId = Settings.Secure.getString(AppDroid.getInstance().getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            try {
                
                // One specific ANDROID_ID value is not used as a seed. In that case, the telephony
                // device id is tried instead.
                if (!"9774d56d682e549c".equals(androidId)) {
                    // nameUUIDFromBytes makes a name-based UUID, so the same ANDROID_ID always
                    // yields the same id even if the stored row were lost.
                    uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                } else {
                    final String deviceId = ((TelephonyManager) AppDroid.getInstance().getApplicationContext()
                            .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                    if (deviceId != null) {
                        uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
                    } else {
                        // This is the only branch whose id cannot be rebuilt from the device.
                        // Persisting it below keeps it stable on later calls.
                        uuid = UUID.randomUUID();
                    }
                }
            } catch (UnsupportedEncodingException e) {

                // getBytes with a charset name declares this checked exception, and it is rethrown
                // unchecked so callers need no handler.
                throw new RuntimeException(e);
            }
            putString("unique_id",
                    uuid.toString());
        }
        return uuid.toString();
    }
	
	/**
     * 累加未读消息数量，返回保存后的数量
     */
    public synchronized int saveUnReadMsgAmount(int unReadAmount) {
        // Reads, adds and writes back under the instance lock. For example, a stored 3 plus an
        // unReadAmount of 2 writes 5 and returns 5.
        int amount = getInteger(
                "ym_unread_amount", 0);
        putInteger("ym_unread_amount", amount + unReadAmount);
        return amount + unReadAmount;
    }
    
    /**
     * 将未读消息数量清零
     */
    public synchronized void saveAllMsgRead() {
        putInteger("ym_unread_amount", 0);
    }

    public static class SharedPrefsToDBHelper {
        SharedPreferencesDBUtil dbUtil = null;

        /**
         * Copies every entry of the private SharedPreferences file named SharedPreferencesUtil
         * into the table on db. Only String, Long and Boolean values are copied, so Integer, Float
         * and string-set entries are skipped. Because the copies go through update-or-insert, an
         * existing key in the table takes the preference's value.
         */
        public static void insert(SQLiteDatabase db) {
            SharedPreferences sp = AppDroid.getInstance()
                    .getApplicationContext().getSharedPreferences(
                            "SharedPreferencesUtil", Context.MODE_PRIVATE);
            Map<String, ?> prefs = sp.getAll();
            Set<String> keySet = prefs.keySet();
            for (Iterator<String> iterator = keySet.iterator(); iterator
                    .hasNext();) {
                String key = iterator.next();
                Object obj = prefs.get(key);
                if (obj instanceof String) {
                    putString(db, key, (String) obj);
                } else if (obj instanceof Long) {
                    putLong(db, key, (Long) obj);
                } else if (obj instanceof Boolean) {
                    putBoolean(db, key, (Boolean) obj);
                }

            }
        }

        /**
         * These private wrappers forward to the outer class's static overloads using the same db
         * handle.
         */
        private static void putBoolean(SQLiteDatabase db, String key, boolean value) {
        	SharedPreferencesDBUtil.putBoolean(db, key, value);
        }

        private static void putString(SQLiteDatabase db, String key, String value) {
        	SharedPreferencesDBUtil.putString(db, key, value);
        }

        private static void putLong(SQLiteDatabase db, String key, long value) {
        	SharedPreferencesDBUtil.putLong(db, key, value);
        }
    }
}
