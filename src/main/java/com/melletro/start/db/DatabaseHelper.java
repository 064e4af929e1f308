/*
 * Opens the SQLite database app_cache.db through ORMLite, creates tables for DBAppInfo,
 * DBAppHistogram and DBAppHistory, and hands out one cached RuntimeExceptionDao per table. Table
 * config comes from the raw ormlite_config resource. A DAO is built on its first request and kept
 * until close, which clears all three so that the next request builds a fresh one.
 */
package com.melletro.start.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melletro.start.R;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "app_cache.db";
	private static final int DATABASE_VERSION = 1;

	private RuntimeExceptionDao<DBAppInfo, Integer> mAppInfoDao = null;
	private RuntimeExceptionDao<DBAppHistogram, Integer> mAppHistogramDao = null;
	private RuntimeExceptionDao<DBAppHistory, Integer> mAppHistoryDao = null;


	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDb, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, DBAppInfo.class);
			TableUtils.createTable(connectionSource, DBAppHistogram.class);
			TableUtils.createTable(connectionSource, DBAppHistory.class);
		} catch (SQLException e) {
			// SQLException is checked, so it is rethrown unchecked, and a failure to create a
			// table reaches the caller as a RuntimeException.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDb, ConnectionSource connectionSource, int oldVer, int newVer) {
		try {
			// Any version change drops all three tables, ignoring errors for missing ones, and
			// then recreates them, so every cached row is lost on upgrade.
			TableUtils.dropTable(connectionSource, DBAppInfo.class, true);
			TableUtils.dropTable(connectionSource, DBAppHistogram.class, true);
			TableUtils.dropTable(connectionSource, DBAppHistory.class, true);
			this.onCreate(sqLiteDb, connectionSource);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	// App info Dao
	public RuntimeExceptionDao<DBAppInfo, Integer> getAppInfoDao() {
		if (mAppInfoDao == null) {
			this.mAppInfoDao = getRuntimeExceptionDao(DBAppInfo.class);
		}
		return mAppInfoDao;
	}

	// App histogram Dao
	public RuntimeExceptionDao<DBAppHistogram, Integer> getAppHistogramDao() {
		if (mAppHistogramDao == null) {
			this.mAppHistogramDao = getRuntimeExceptionDao(DBAppHistogram.class);
		}
		return mAppHistogramDao;
	}

	// App history Dao
	public RuntimeExceptionDao<DBAppHistory, Integer> getAppHistoryDao() {
		if (mAppHistoryDao == null) {
			this.mAppHistoryDao = getRuntimeExceptionDao(DBAppHistory.class);
		}
		return mAppHistoryDao;
	}

	@Override
	public void close() {
		// The cached DAOs belong to this helper's connection source, so they are cleared after
		// closing and rebuilt on the next getter call.
		super.close();

		mAppInfoDao = null;
		mAppHistogramDao = null;
		mAppHistoryDao = null;
	}
}
