/*
 * Lazily created singleton wrapping one DBHelper. Each instance method fetches the helper's
 * database for that call and delegates to its static counterpart. The static methods take an
 * explicit SQLiteDatabase and pass straight through to its query, insert, update and delete.
 */
package com.veldanix.gsyfjz.framework.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库访问基类，单例，持有DBHelper。静态方法作用于调用方给出的数据库
 */
public class BaseDAO {

	private static BaseDAO sInstance = null;
	private DBHelper dbHelper = null;

	private BaseDAO() {
		dbHelper = new DBHelper();
	}

	/**
	 * Synchronized so that two threads cannot each create a BaseDAO, and with it a DBHelper, on
	 * first use.
	 */
	public static synchronized BaseDAO getInstance() {
		if (sInstance == null) {
			sInstance = new BaseDAO();
		}
		return sInstance;
	}

	private SQLiteDatabase getDB() {
		// Fetched on every call rather than cached, so each operation uses whatever database the
		// helper returns at that moment.
		return dbHelper.getSQLiteDatabase();
	}

	/**
	 * The caller owns the returned Cursor and must close it.
	 */
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return query(getDB(), table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public long insert(String table, ContentValues values) {
		return insert(getDB(), table, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return update(getDB(), table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return delete(getDB(), table, whereClause, whereArgs);
	}

	public void execSQL(String sql) {
		getDB().execSQL(sql);
	}

	public static Cursor query(SQLiteDatabase db, String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy) {
		return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public static long insert(SQLiteDatabase db, String table, ContentValues values) {
		// With a null nullColumnHack, empty values cannot be inserted and the call returns -1, as
		// it does on other insert errors.
		return db.insert(table, null, values);
	}

	public static int update(SQLiteDatabase db, String table, ContentValues values, String whereClause, String[] whereArgs) {
		// Returns the number of affected rows; a null whereClause affects every row of the table.
		return db.update(table, values, whereClause, whereArgs);
	}

	public static int delete(SQLiteDatabase db, String table, String whereClause, String[] whereArgs) {
		return db.delete(table, whereClause, whereArgs);
	}
}
