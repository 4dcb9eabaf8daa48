/*
 * Gives access to the single SQLite file "jmb.db" through an inner SQLiteOpenHelper. Callers call
 * getSQLiteDatabase, which first waits while another thread holds the lock. It then retries open()
 * until it gets a connection or gives up. The connection is kept in the shared db field, which the
 * inner helper's close() shuts. On first creation the inner helper builds every table and seeds ad
 * rows from a bundled raw resource in one transaction. On upgrade it applies ALTER TABLE steps
 * chosen by the old and new version numbers.
 */
package com.veldanix.gsyfjz.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.log.Logger;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.logic.city.db.CityDBHelper;
import com.veldanix.gsyfjz.logic.message.db.AdDBhelper;
import com.veldanix.gsyfjz.logic.message.parser.AdHandler;
import com.veldanix.gsyfjz.logic.user.db.ChildrenDBHelper;
import com.veldanix.gsyfjz.logic.user.db.UserDBHelper;
import com.veldanix.gsyfjz.utils.SharedPreferencesDBUtil;

import java.util.ArrayList;

/**
 * 访问SQLite数据库
 */
public class DBHelper{

    private static final String TAG = "DBHelper";

    private static final String DATABASE_NAME = "jmb.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, whose branches handle only target
     * versions 4 and 5.
     */
    private static final int DATABASE_VERSION = 5;

    private DataBaseHelper dbHelper = null;
    /**
     * Shared by open, checkDBLocked, getSQLiteDatabase and DataBaseHelper.close; it stays null
     * until an open succeeds.
     */
    private SQLiteDatabase db = null;

    /**
     * 构造函数
     */
    public DBHelper(){
        // Uses the application context from the AppDroid singleton, so no caller's context is
        // kept.
        dbHelper = new DataBaseHelper(AppDroid.getInstance().getApplicationContext());
    }

    /**
     * 打开数据库
     */
    public void open(){
        Logger.d(TAG, "open()");
        try {
            // Tries writable first and falls back to readable if that throws. If both throw, db
            // keeps its previous value (null on a first open) and only the error is logged.
            db = dbHelper.getWritableDatabase();
        }
        catch (Exception ex) {
            try {
                db = dbHelper.getReadableDatabase();
            } catch (Exception ex2) {
                Logger.e(TAG, ex2);
            }
        }
    }

    /**
     * 获取SQLiteDatabase实例
     */
    public SQLiteDatabase getSQLiteDatabase() {
        checkDBLocked();
        // Reset on every call. The loop makes at most 61 open attempts (tryCount 0 to 60),
        // sleeping 50 ms after each failure, about 3 s in all. If every attempt fails it returns
        // null. Once db is set, later calls skip the loop.
        tryCount = 0;
        while (db == null && tryCount <= 60) {  // 只等待3秒
            open();
            if (db == null) {
                tryCount++;
                try {  // 等待
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Logger.e(TAG, e);
                }
            }
        }
        return db;
    }

    /**
     * 关闭数据库
     */
    public void close(){
        if (dbHelper != null) {
            // Goes through the inner helper's overridden close, which closes the shared db field.
            dbHelper.close();
        }
    }

    /**
     * 判断数据库是否被锁定
     */
    private void checkDBLocked() {
        // Polls every 10 ms until no other thread holds the lock; it is skipped while db is null.
        while (db != null && db.isDbLockedByOtherThreads()) {
            Logger.w(TAG, "db is locked by other threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Logger.e(TAG, e);
            }
        }
    }

    private int tryCount;

    /**
     * 数据库帮助类
     */
    public class DataBaseHelper extends SQLiteOpenHelper {

        private static final String TAG = "DataBaseHelper";

        /**
         * 构造函数
         */
        public DataBaseHelper(Context context) {
            // A null CursorFactory means queries use the default cursor.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(final SQLiteDatabase db) {
            // Every CREATE and the seed insert share one transaction. If any step throws, the
            // error is logged, success is never marked, and endTransaction rolls all of it back.
            // The exception is not rethrown.
            db.beginTransaction();

            try {
                //创建用户信息表
                db.execSQL(UserDBHelper.TABLE_CREATE_SQL);
                //创建通用数据SP表
                db.execSQL(SharedPreferencesDBUtil.TABLE_CREATE_SQL);
                //创建孩子信息表
                db.execSQL(ChildrenDBHelper.TABLE_CREATE_SQL);
                //创建广告表
                db.execSQL(AdDBhelper.TABLE_CREATE_SQL);
                //创建城市表
                db.execSQL(CityDBHelper.TABLE_CREATE_SQL);

                //加载广告数据
                InfoResult shopListResult = new InfoResult();
                // The result holds a non-null ad list before the bundled R.raw.ads resource is
                // parsed into it.
                shopListResult.setAdInfos(new ArrayList<>());
                (new AdHandler()).doParse(shopListResult,
                        AppDroid.getInstance().getResources().openRawResource(R.raw.ads));

                //加载广告数据存库
                AdDBhelper.insert(db, shopListResult.getAdInfos());

                // Marked only after all five tables exist and the parsed ads are inserted.
                db.setTransactionSuccessful();
            }
            catch(Exception ex) {
                Logger.e(TAG, ex);
            }
            finally {
                db.endTransaction();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Steps chain by version. From 2 to 5, dbUpdate3 runs here, then the second branch
            // runs dbUpdate4 and dbUpdate5. From 4 to 5, only dbUpdate5 runs. dbUpdate3 runs for
            // old version 1 or 2 whatever the target is.
            if (oldVersion == 1 || oldVersion == 2) {
                dbUpdate3(db);
            }
            if ((oldVersion == 1 || oldVersion == 2 || oldVersion == 3) && newVersion == 4){
                dbUpdate4(db);
            }
            else if ((oldVersion == 1 || oldVersion == 2 || oldVersion == 3) && newVersion == 5){
                dbUpdate4(db);
                dbUpdate5(db);
            }
            else if (oldVersion == 4 && newVersion == 5){
                dbUpdate5(db);
            }
        }

        /**
         * 升级3
         */
        private void dbUpdate3(SQLiteDatabase db) {
            // Each upgrade step has its own transaction. A failing ALTER is logged and rolled back
            // without stopping the steps after it.
            db.beginTransaction();

            try {
                // Adds the two photo URL columns to children_info.
                String  WATCH_SQL1 = "ALTER TABLE children_info ADD photo_net_url TEXT";
                String  WATCH_SQL2 = "ALTER TABLE children_info ADD photo_local_url TEXT";

                db.execSQL(WATCH_SQL1);
                db.execSQL(WATCH_SQL2);

                db.setTransactionSuccessful();
            }
            catch(Exception ex) {
                Logger.e(TAG, ex);
            }
            finally {
                db.endTransaction();
            }
        }

        /**
         * 升级4
         */
        private void dbUpdate4(SQLiteDatabase db) {
            db.beginTransaction();

            try {
                // Adds the id and is_last columns to city_info.
                String  WATCH_SQL1 = "ALTER TABLE city_info ADD id TEXT";
                String  WATCH_SQL2 = "ALTER TABLE city_info ADD is_last TEXT";

                db.execSQL(WATCH_SQL1);
                db.execSQL(WATCH_SQL2);

                db.setTransactionSuccessful();
            }
            catch(Exception ex) {
                Logger.e(TAG, ex);
            }
            finally {
                db.endTransaction();
            }
        }

        /**
         * 升级5
         */
        private void dbUpdate5(SQLiteDatabase db) {
            db.beginTransaction();

            try {
                // Adds the is_pay column to children_info.
                String  WATCH_SQL = "ALTER TABLE children_info ADD is_pay TEXT";

                db.execSQL(WATCH_SQL);

                db.setTransactionSuccessful();
            }
            catch(Exception ex) {
                Logger.e(TAG, ex);
            }
            finally {
                db.endTransaction();
            }
        }

        @Override
        public void close() {
            try {
                // Closes the outer class's connection instead of calling SQLiteOpenHelper's own
                // close. If db is null, the resulting exception is caught and logged.
                DBHelper.this.db.close();
            }
            catch (Exception ex) {
                Logger.e(TAG, ex);
            }
        }
    }
}
