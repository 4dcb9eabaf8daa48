/*
 * Keeps ad records in the ad_info SQLite table through the shared BaseDAO and keeps the ad image
 * folder in step with that table. insert(List) syncs the table to a fresh list. It first deletes
 * rows of that list's city whose ids are absent, then inserts new rows and refreshes rows whose
 * update time changed. update(AdInfo, String) records a downloaded image path, and query() reads
 * one city's rows ordered by priority. deleteLocalFiles removes images that no row's local_path
 * names. Most methods catch and log exceptions rather than throw them.
 */
package com.veldanix.gsyfjz.logic.message.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.veldanix.gsyfjz.framework.db.BaseDAO;
import com.veldanix.gsyfjz.framework.log.Logger;
import com.veldanix.gsyfjz.logic.message.model.AdInfo;
import com.veldanix.gsyfjz.ui.main.view.AdGalleryAdapter;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class AdDBhelper {
    private static final String TAG = "AdDBhelper";

    public static final String TABLE_NAME = "ad_info";
    private static final String COLUMN_ID = "id";

    private static final String COLUMN_DOWNLOAD_URL = "download_url";
    private static final String COLUMN_UPDATE_TIME = "update_time";
    private static final String COLUMN_INTENT_URL = "intent_url";
    private static final String COLUMN_MARK = "mark";
    private static final String COLUMN_LOCAL_PATH = "local_path";
    private static final String COLUMN_PRIORITY = "priority";
    private static final String COLUMN_NEED_UPDATE = "need_update";
    private static final String COLUMN_PIC_UPDATED = "pic_updated";
    private static final String COLUMN_CITY_CODE = "city_code";
    private static final String COLUMN_PIC_VERSION = "pic_version";

    /**
     * Built once in the static block below. The table has no primary key, so code matches a row by
     * its id and city_code pair.
     */
    public final static String TABLE_CREATE_SQL;

    static {
        TABLE_CREATE_SQL = "CREATE TABLE " + TABLE_NAME + "(" +
                COLUMN_ID + " TEXT," +
                COLUMN_DOWNLOAD_URL + " TEXT," +
                COLUMN_UPDATE_TIME + " LONG," +
                COLUMN_INTENT_URL + " TEXT," +
                COLUMN_MARK + " TEXT," +
                COLUMN_LOCAL_PATH + " TEXT," +
                COLUMN_PRIORITY + " INTEGER," +
                COLUMN_NEED_UPDATE + " INTEGER," +
                COLUMN_PIC_UPDATED + " INTEGER," +
                COLUMN_CITY_CODE + " TEXT," +
                COLUMN_PIC_VERSION + " TEXT)";
    }

    private BaseDAO baseDAO = null;

    private static AdDBhelper sInstance = null;

    private AdDBhelper() {
        baseDAO = BaseDAO.getInstance();
    }

    /**
     * Lazily creates the single instance. The lock stops two threads from each building one.
     */
    public static synchronized AdDBhelper getInstance() {
        if (sInstance == null) {
            sInstance = new AdDBhelper();
        }

        return sInstance;
    }

    /**
     * 保存广告列表：数据库不存在则插入，已存在且更新时间不同则更新；列表为空时清空表
     *
     * @param adInfos
     */
    public void insert(List<AdInfo> adInfos) {
        // A null or empty list deletes every row, for every city.
        if (adInfos == null || adInfos.size() == 0) {
            baseDAO.delete(TABLE_NAME, null, null);
            return;
        }
        try {
            //删除除了adInfos以外的老数据
            delete(adInfos);

            // 1,插入所有，如果数据库没有
            // 2,更新已存在并且更新时间不同的数据
            for (AdInfo adInfo : adInfos) {
                AdInfo existInfo = query(adInfo.getId(), adInfo.getCity_code());

                ContentValues values = new ContentValues();
                values.put(COLUMN_DOWNLOAD_URL, adInfo.getDownloadUrl());
                values.put(COLUMN_INTENT_URL, adInfo.getIntentUrl());
                values.put(COLUMN_UPDATE_TIME, adInfo.getUpdateTime());

                // 1, 数据库已存在并且更新时间不同，更新数据
                if (existInfo != null && existInfo.getUpdateTime() != adInfo.getUpdateTime()) {
                    baseDAO.update(TABLE_NAME, values, COLUMN_ID + "=? AND " + COLUMN_CITY_CODE + "=?", new String[]{adInfo.getId(), adInfo.getCity_code()});
                } else if (existInfo == null) { // 2,数据库不存在此数据，插入
                    // Id and city code are added only for new rows. The update branch above leaves
                    // them as they are, because they are its match key.
                    values.put(COLUMN_ID, adInfo.getId());
                    values.put(COLUMN_CITY_CODE, adInfo.getCity_code());
                    baseDAO.insert(TABLE_NAME, values);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * 删除除了adInfos以外的老数据
     *
     * @param adInfos
     */
    private void delete(List<AdInfo> adInfos) {
        try {
            // Takes the city code from the first element only. Example: ids A and B in city X give
            // DELETE FROM ad_info WHERE city_code = 'X' AND id NOT IN('A','B'). Rows of other
            // cities are not touched. Every value goes through quote() because it is put straight
            // into the SQL text.
            String strSql = "DELETE FROM " + TABLE_NAME + " WHERE " + COLUMN_CITY_CODE + " = " + quote(adInfos.get(0).getCity_code()) + " AND " + COLUMN_ID + " NOT IN(";
            for (int i = 0; i < adInfos.size(); i++) {
                AdInfo adInfo = adInfos.get(i);
                // Every id except the last gets a trailing comma; the last one closes the list.
                if (i != adInfos.size() - 1) {
                    strSql = strSql + quote(String.valueOf(adInfo.getId())) + ",";
                } else {
                    strSql = strSql + quote(String.valueOf(adInfo.getId())) + ")";
                }
            }
            baseDAO.execSQL(strSql);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * 转为SQL字符串字面量，单引号转义；null 转为 NULL
     */
    private static String quote(String value) {
        if (value == null) {
            return "NULL";
        }
        // Doubling each single quote keeps it inside the literal, so a'b becomes 'a''b'.
        return "'" + value.replace("'", "''") + "'";
    }

    /**
     * 清空表后写入广告数据
     *
     * @param db
     * @param adInfos
     */
    public static void insert(SQLiteDatabase db, List<AdInfo> adInfos) {
        try {

            //清空表
            BaseDAO.delete(db, TABLE_NAME, null, null);
            for (AdInfo adInfo : adInfos) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_ID, adInfo.getId());
                values.put(COLUMN_DOWNLOAD_URL, adInfo.getDownloadUrl());
                values.put(COLUMN_UPDATE_TIME, adInfo.getUpdateTime());
                values.put(COLUMN_INTENT_URL, adInfo.getIntentUrl());
                values.put(COLUMN_MARK, adInfo.getMark());
                values.put(COLUMN_PRIORITY, adInfo.getPriority());
                values.put(COLUMN_LOCAL_PATH, adInfo.getLocalPath());
                values.put(COLUMN_PIC_VERSION, adInfo.getPicVersion());
                values.put(COLUMN_NEED_UPDATE, 0);
                values.put(COLUMN_PIC_UPDATED, 0);
                BaseDAO.insert(db, TABLE_NAME, values);
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * Returns the first row matching both id and city code. It returns null when there is no match
     * or the query fails, and the finally block closes the cursor either way.
     */
    private AdInfo query(String id, String cityCode) {
        Cursor cursor = null;
        try {
            cursor = baseDAO.query(TABLE_NAME, null, COLUMN_ID + "=? AND " + COLUMN_CITY_CODE + "=?", new String[]{id, cityCode}, null, null, null);
            AdInfo adInfo = null;
            if (cursor.moveToNext()) {
                adInfo = parseCursor(cursor);
            }

            return adInfo;
        } catch (Exception e) {
            Logger.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    public void update(AdInfo adInfo, String localPath) {
        // With a null ad, every row in the table gets this fixed city code.
        if (adInfo == null) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_CITY_CODE, "330105000000");
            baseDAO.update(TABLE_NAME, values, null, null);
            return;
        }
        AdInfo localInfo = query(adInfo.getId(), adInfo.getCity_code());
        if (localInfo != null && !StringUtil.isNullOrEmpty(localInfo.getLocalPath())) {
            new File(localInfo.getLocalPath()).exists();
        }

        try {
            // Stores the new image path and clears pic_updated, but only on the row matching this
            // ad's id and city code.
            ContentValues values = new ContentValues();
            values.put(COLUMN_LOCAL_PATH, localPath);
            values.put(COLUMN_PIC_UPDATED, 0);
            baseDAO.update(TABLE_NAME, values, COLUMN_ID + "=? AND " + COLUMN_CITY_CODE + "=?", new String[]{adInfo.getId(), adInfo.getCity_code()});
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    public void deleteLocalFiles() {
        File parent = new File(AdGalleryAdapter.adFolder);
        // 只删除数据库中没有引用的本地文件
        File[] files = parent.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                try {
                    Cursor cursor = baseDAO.query(TABLE_NAME, new String[]{COLUMN_ID}, COLUMN_LOCAL_PATH + "=?", new String[]{file.getAbsolutePath()}, null, null, null);
                    try {
                        if (cursor.getCount() > 0) {
                            return false;
                        }
                    } finally {
                        cursor.close();
                    }

                    return true;
                } catch (Exception e) {
                    Logger.e(TAG, e);
                }

                return true;
            }
        });

        // listFiles returns null when the folder is missing or is not a directory.
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Rewrites an ad's fields, matched by id alone, so rows with that id in every city are
     * changed. A null oldAdInfo makes the version comparison throw; the catch logs it and nothing
     * is written.
     */
    private void update(String id, AdInfo adInfo) {
        try {
            AdInfo oldAdInfo = query(id, adInfo.getCity_code());
            ContentValues values = new ContentValues();
            values.put(COLUMN_DOWNLOAD_URL, adInfo.getDownloadUrl());
            values.put(COLUMN_INTENT_URL, adInfo.getIntentUrl());
            values.put(COLUMN_MARK, adInfo.getMark());
            values.put(COLUMN_NEED_UPDATE, 0);
            //如果picVersion更新了，那么添加更新标示位
            if (adInfo.getPicVersion() > oldAdInfo.getPicVersion()) {
                values.put(COLUMN_PIC_UPDATED, 1);
            }
            values.put(COLUMN_PIC_VERSION, adInfo.getPicVersion());
            values.put(COLUMN_PRIORITY, adInfo.getPriority());
            values.put(COLUMN_UPDATE_TIME, adInfo.getUpdateTime());
            // The local path is only set when external storage is mounted.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // Takes the text between the last '/' and the last '.' of the download URL.
                // Example: .../img/banner.png gives banner, and the stored path then ends in
                // /banner_.img.
                String urlfileName = adInfo.getDownloadUrl().substring(adInfo.getDownloadUrl().lastIndexOf("/") + 1, adInfo.getDownloadUrl().lastIndexOf("."));
                values.put(COLUMN_LOCAL_PATH, Environment.getExternalStorageDirectory().getAbsolutePath() + "/139cx/ad/" + urlfileName.trim() + "_.img");
            }
            baseDAO.update(TABLE_NAME, values, "id=?", new String[]{id});
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }


    /**
     * 返回需要更新的广告信息
     */
    private List<AdInfo> queryUpdatedAdverts() {
        List<AdInfo> result = new ArrayList<AdInfo>();
        Cursor cursor = null;
        try {
            cursor = baseDAO.query(TABLE_NAME, new String[]{COLUMN_ID}, COLUMN_NEED_UPDATE + "=?", new String[]{"1"}, null, null, null);
            while (cursor.moveToNext()) {
                AdInfo adInfo = new AdInfo();
                adInfo.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
                result.add(adInfo);
            }

            return result;
        } catch (Exception e) {
            Logger.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Reads only the rows for a fixed city code, lowest priority value first.
     */
    public List<AdInfo> query() {
        List<AdInfo> result = new ArrayList<AdInfo>();
        String cityCode = "330105000000";
        if (StringUtil.isNullOrEmpty(cityCode)) {
            return result;
        }
        Cursor cursor = null;
        try {
            cursor = baseDAO.query(TABLE_NAME, null, COLUMN_CITY_CODE + "=?", new String[]{cityCode}, null, null, COLUMN_PRIORITY + " ASC");
            while (cursor.moveToNext()) {
                result.add(parseCursor(cursor));
            }

            return result;
        } catch (Exception e) {
            Logger.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Reached after a failure part-way through, so the result may hold only the rows read
        // before the error.
        return result;
    }

    /**
     * Expects a cursor positioned on a row with every column selected, since each value is looked
     * up by column name. The two flags are true for any non-zero stored value, and pic_version is
     * read as a double.
     */
    private AdInfo parseCursor(Cursor cursor) {
        AdInfo adInfo = new AdInfo();
        adInfo.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
        adInfo.setDownloadUrl(cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_URL)));
        adInfo.setUpdateTime(cursor.getLong(cursor.getColumnIndex(COLUMN_UPDATE_TIME)));
        adInfo.setIntentUrl(cursor.getString(cursor.getColumnIndex(COLUMN_INTENT_URL)));
        adInfo.setMark(cursor.getString(cursor.getColumnIndex(COLUMN_MARK)));
        adInfo.setLocalPath(cursor.getString(cursor.getColumnIndex(COLUMN_LOCAL_PATH)));
        adInfo.setPriority(cursor.getInt(cursor.getColumnIndex(COLUMN_PRIORITY)));
        adInfo.setNeedUpdate(cursor.getInt(cursor.getColumnIndex(COLUMN_NEED_UPDATE)) != 0);
        adInfo.setPicUpdated(cursor.getInt(cursor.getColumnIndex(COLUMN_PIC_UPDATED)) != 0);
        adInfo.setPicVersion(cursor.getDouble(cursor.getColumnIndex(COLUMN_PIC_VERSION)));
        adInfo.setCity_code(cursor.getString(cursor.getColumnIndex(COLUMN_CITY_CODE)));
        return adInfo;
    }
}
