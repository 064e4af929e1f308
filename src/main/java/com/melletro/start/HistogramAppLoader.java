/*
 * Builds an app list from the local database, ordered by usage count with the highest first. Each
 * histogram row's package name is looked up in the stored app info. The first match supplies the
 * title, the package and an icon decoded to a square size scaled by density. Packages with no
 * stored info are skipped, and the finished list is passed to setApps.
 */
package com.melletro.start;

import android.content.Context;

import com.melletro.start.db.DBAppHistogram;
import com.melletro.start.db.DBAppInfo;
import com.melletro.start.db.DatabaseHelper;
import com.melletro.start.utils.BitmapUtils;
import com.melletro.start.utils.DisplayUtils;
import com.melletro.start.main.BaseApplication;
import com.melletro.start.main.MainApplication_;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class HistogramAppLoader extends AppLoaderBase {

	@Override
	public void loadApps(Context ctx) {

		RuntimeExceptionDao<DBAppHistogram, Integer> appHistogramDao = null;
		RuntimeExceptionDao<DBAppInfo, Integer> appInfoDao = null;

		try {
			BaseApplication lApplication = MainApplication_.getInstance();
			DatabaseHelper dbHelper = (lApplication != null ? lApplication
					.getDatabaseHelper() : null);
			appHistogramDao = dbHelper.getAppHistogramDao();
			appInfoDao = dbHelper.getAppInfoDao();

			QueryBuilder<DBAppHistogram, Integer> appHistogramQueryBuilder = appHistogramDao
					.queryBuilder();
			// false sorts descending, so the most used packages come first.
			appHistogramQueryBuilder.orderBy("usageCounter",
					false);

			PreparedQuery<DBAppHistogram> preparedAppHistogramQuery = appHistogramQueryBuilder
					.prepare();

			List<DBAppHistogram> appHistograms = appHistogramDao
					.query(preparedAppHistogramQuery);
			List<AppInfo> apps = new ArrayList<AppInfo>();

			for (DBAppHistogram appHistogram : appHistograms) {
				QueryBuilder<DBAppInfo, Integer> appInfoQueryBuilder = appInfoDao
						.queryBuilder();

				Where<DBAppInfo, Integer> appInfoWhere = appInfoQueryBuilder
						.where();
				appInfoWhere.eq("packageName",
						appHistogram.getPackageName());

				PreparedQuery<DBAppInfo> preparedAppInfoQuery = appInfoQueryBuilder
						.prepare();

				List<DBAppInfo> appInfos = appInfoDao
						.query(preparedAppInfoQuery);

				if (!appInfos.isEmpty()) {
					// The icon is decoded at 180 scaled by the display density of ctx, with that
					// value used for both width and height.
					int iconSize = (int) DisplayUtils.scaleByDensityDpi(ctx,
							180.0F);
					// If a package has several stored rows, only the first one returned is used.
					DBAppInfo appInfo = appInfos.get(0);
					apps.add(AppInfo
							.create(appInfo.getTitle(),
									appInfo.getPackageName(), BitmapUtils
											.decodeSampledDrawable(
													appInfo.getIcon(),
													iconSize, iconSize)));
				}
			}
			this.setApps(apps);
		} catch (SQLException se) {
			// A database error ends the load here and setApps is not called. So does a null
			// application or helper, which surfaces as a NullPointerException.
			;
		} catch (NullPointerException e) {
			;
		}
	}
}
