/*
 * Persists apps through the ORMLite DAOs of the application's DatabaseHelper. Loading reads every
 * row ordered by title without regard to case and rebuilds each icon from its stored PNG bytes,
 * sampled down to a third of the screen width; saving stores the icon as PNG bytes; removing
 * deletes a package from the app-info, histogram and history tables. Each call fetches the helper
 * afresh and does nothing when the helper or DAO is missing.
 */
package com.melletro.start;

import android.content.Context;
import android.graphics.Point;

import com.melletro.start.db.DBAppHistogram;
import com.melletro.start.db.DBAppHistory;
import com.melletro.start.db.DBAppInfo;
import com.melletro.start.db.DatabaseHelper;
import com.melletro.start.exceptions.StartException;
import com.melletro.start.utils.BitmapUtils;
import com.melletro.start.utils.DisplayUtils;
import com.melletro.start.main.MainApplication_;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DbAppStore implements AppInfoRepository {
    private final String TAG = DbAppStore.class.getSimpleName();

    @Override
    public List<AppInfo> loadApps(Context context) {
        // Stays null, not empty, when the DAO is missing, the table is empty or the query fails;
        // AppScanner rescans on null.
        List<AppInfo> apps = null;
        DatabaseHelper helper = MainApplication_.getInstance().getDatabaseHelper();
        RuntimeExceptionDao<DBAppInfo, Integer> dao = helper != null ? helper.getAppInfoDao() : null;

        if (dao != null) {
            // Computed once per load and used for every row.
            final int iconSize = computeIconSize(context);
            try {
                QueryBuilder<DBAppInfo, Integer> qb = dao.queryBuilder();
                // Without nocase, "Browser" would sort before "apple" because 'B' (66) is below
                // 'a' (97); with it, "apple" comes first.
                qb.orderByRaw("title collate nocase");
                final List<DBAppInfo> dbApps = dao.query(qb.prepare());

                if (dbApps != null && !dbApps.isEmpty()) {
                    apps = new ArrayList<AppInfo>();

                    for (DBAppInfo dbApp : dbApps) {
                        final AppInfo app = toAppInfo(dbApp, iconSize);
                        // Rows that fail to convert are dropped, so the list can be shorter than
                        // the table.
                        if (app != null) {
                            apps.add(app);
                        }
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return apps;
    }

    @Override
    public void saveApp(Context context, AppInfo app) {
        DatabaseHelper helper = MainApplication_.getInstance().getDatabaseHelper();
        RuntimeExceptionDao<DBAppInfo, Integer> dao = helper != null ? helper.getAppInfoDao() : null;

        if (dao != null) {
            DBAppInfo dbApp = new DBAppInfo();
            dbApp.setTitle(app.getTitle());
            dbApp.setPackageName(app.getPackageName());
            dbApp.setIcon(BitmapUtils.toPngBytes(app.getIcon()));
            dao.create(dbApp);
        }
    }

    @Override
    public void removePackage(Context context, String pkg) {
        DatabaseHelper helper = MainApplication_.getInstance().getDatabaseHelper();
        RuntimeExceptionDao<DBAppInfo, Integer> info = helper != null ? helper.getAppInfoDao() : null;
        RuntimeExceptionDao<DBAppHistogram, Integer> histogram = helper != null ? helper.getAppHistogramDao() : null;
        RuntimeExceptionDao<DBAppHistory, Integer> history = helper != null ? helper.getAppHistoryDao() : null;

        if (info != null) {
            try {
                DeleteBuilder<DBAppInfo, Integer> ib = info.deleteBuilder();
                ib.where().eq("packageName", pkg);
                info.delete(ib.prepare());


                DeleteBuilder<DBAppHistogram, Integer> hib = histogram.deleteBuilder();
                hib.where().eq("packageName", pkg);
                histogram.delete(hib.prepare());

                DeleteBuilder<DBAppHistory, Integer> hhb = history.deleteBuilder();
                hhb.where().eq("packageName", pkg);
                history.delete(hhb.prepare());
            } catch (SQLException e) {

            }
        }
    }

    //----------PRIVATE API----------//

    private AppInfo toAppInfo(DBAppInfo dbApp, int iconSize) {
        AppInfo app;
        try {
            app = AppInfo.create(
                    dbApp.getTitle(),
                    dbApp.getPackageName(),
                    BitmapUtils.decodeSampledDrawable(dbApp.getIcon(), iconSize, iconSize));
        } catch (Exception e) {
            if (Fabric.isInitialized()) {
                Crashlytics.logException(new StartException(TAG, "Error at building dbAppInfo(title, packageName): (" + dbApp.getTitle() + ", " + dbApp.getPackageName() + ")", e));
            }
            return null;
        }
        if (app.getIcon() == null) {
            app = null;
        }
        return app;
    }

    /**
     * One third of the screen width bounds both icon dimensions: a screen 1080 pixels wide gives
     * 360.
     */
    private int computeIconSize(Context context) {
        Point size = DisplayUtils.getScreenSize(context);
        return size.x / 3;
    }
}
