/*
 * Builds the recently used app list from the local database. History rows are read newest first
 * and reduced to one row per package. Each remaining row is matched by package name to its stored
 * title and icon. The list is capped at the application's maximum count of last apps, and history
 * rows up to the first one past that cap are deleted. The same load runs again on any shared
 * preference change, with no Context.
 */
package com.melletro.start;

import android.content.Context;
import android.content.SharedPreferences;

import com.melletro.start.db.DBAppHistory;
import com.melletro.start.db.DBAppInfo;
import com.melletro.start.db.DatabaseHelper;
import com.melletro.start.utils.BitmapUtils;
import com.melletro.start.utils.DisplayUtils;
import com.melletro.start.main.BaseApplication;
import com.melletro.start.main.MainApplication_;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class HistoryAppLoader extends AppLoaderBase implements SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	public void loadApps(Context ctx) {

		RuntimeExceptionDao <DBAppHistory, Integer> appHistoryDao = null;
		RuntimeExceptionDao <DBAppInfo, Integer> appInfoDao = null;
		
		List<DBAppHistory> filteredAppHistories = null;

		// Stays -1 until the list first grows past getMaxLastApps(); it then holds that history
		// row's id, which is the cutoff for the delete below. Example: with a maximum of 3, it
		// takes the id of the row whose app became the fourth entry.
		int firstId = -1;

		try {
			BaseApplication lApplication=MainApplication_.getInstance();
			DatabaseHelper dbHelper = (lApplication != null ? lApplication.getDatabaseHelper() : null);
			appHistoryDao = dbHelper.getAppHistoryDao();
			appInfoDao = dbHelper.getAppInfoDao();

			/*
			 * Fetches ALL apps in a recency ordering manner
			 */
			QueryBuilder<DBAppHistory, Integer> appHistoryQueryBuilder = appHistoryDao.queryBuilder();
			appHistoryQueryBuilder.orderBy("timeStamp", false);

			PreparedQuery<DBAppHistory> preparedAppHistoryQuery = appHistoryQueryBuilder.prepare();

			List<DBAppHistory> appHistories = appHistoryDao.query(preparedAppHistoryQuery);
			
			// Later rows for a package already seen are dropped, so each package keeps only its
			// newest timestamp.
			filteredAppHistories = removeDuplicatePackages(appHistories);

			/*
			 * Build the app list from the stored app information of each history entry
			 */
			List<AppInfo> apps = new ArrayList<AppInfo>();
			
			for (DBAppHistory appHistory : filteredAppHistories) {
				QueryBuilder<DBAppInfo, Integer> appInfoQueryBuilder = appInfoDao.queryBuilder();

				Where<DBAppInfo, Integer> appInfoWhere = appInfoQueryBuilder.where();
				appInfoWhere.eq("packageName", appHistory.getPackageName());

				PreparedQuery<DBAppInfo> preparedAppInfoQuery = appInfoQueryBuilder.prepare();

				List<DBAppInfo> appInfos = appInfoDao.query(preparedAppInfoQuery);

				// History rows whose package has no stored info add nothing, so they never count
				// toward the cap.
				if (!appInfos.isEmpty()) {
					// 180 is scaled by display density; a null ctx, as passed from
					// onSharedPreferenceChanged, is measured through the application.
					int iconSize = (int) DisplayUtils.scaleByDensityDpi(ctx != null ? ctx : lApplication, 180.0F);
					DBAppInfo appInfo = appInfos.get(0);
					apps.add(AppInfo.create(appInfo.getTitle(), appInfo.getPackageName(), BitmapUtils
							.decodeSampledDrawable(appInfo.getIcon(), iconSize, iconSize)));
				}
				
				/*
				 * If we have not already set any valid index, check if this
				 * item belongs to the first n apps to store
				 */
				if(firstId == -1) {		
					firstId = ((apps.size() > lApplication.getMaxLastApps()) ? appHistory.getId() : firstId);
				}
			}
			
			// Keeps the newest getMaxLastApps() entries, as a subList view of the first ones.
			if(apps.size() > lApplication.getMaxLastApps() ) {
				apps = apps.subList(0, lApplication.getMaxLastApps());
			}
			
			this.setApps(apps);
			
			/*
			 * Delete the history entries beyond the kept ones
			 */
			if(firstId != -1){
				// Removes every history row whose _id is at most firstId, so the table is pruned
				// on each load that overflows the cap.
				DeleteBuilder<DBAppHistory, Integer> clearHistoryDeleteBuilder = appHistoryDao.deleteBuilder();
				
				clearHistoryDeleteBuilder.where().le("_id", firstId).prepare();
				appHistoryDao.delete(clearHistoryDeleteBuilder.prepare());
			}
		} catch (SQLException se) {
			// An SQLException or NullPointerException ends loadApps quietly, and nothing after the
			// failing step runs.
			;
		} catch (NullPointerException e) {
			;
		}
	}
	
	/**
	 * Returns the rows in input order, keeping only the first row seen for each package name. Each
	 * later row is checked by a linear scan of the rows already kept. Example: packages A, B, A, C
	 * give A, B, C with the first A row.
	 */
	private List<DBAppHistory> removeDuplicatePackages(List<DBAppHistory> appHistories) {
		boolean found = false;
		DBAppHistory appHistory = null;
		List<DBAppHistory> filteredAppHistories = new ArrayList<DBAppHistory>();
		
		for (int i = 0, len = appHistories.size(); i < len; i++) {
			
			appHistory = appHistories.get(i);
			String currentPackage = appHistory.getPackageName();
			
			found = false;
			
			for (int j = 0, len2 = filteredAppHistories.size() ; (j < len2) && !found ; j++) {
				found = currentPackage.compareTo(filteredAppHistories.get(j).getPackageName())==0;
			}
			
			if(!found){
				filteredAppHistories.add(appHistory);
			}
		}
		

		return filteredAppHistories;
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Any key triggers a reload. Passing null makes the icon size come from the application
		// instead.
		this.loadApps(null);
	}

}
