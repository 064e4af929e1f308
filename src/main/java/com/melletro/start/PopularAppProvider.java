/*
 * Picks up to a given number of installed apps from a fixed list of package names, in list order.
 * A package counts as installed when the PackageManager returns a launch intent for it and that
 * intent resolves to an activity. The resolved entry is then turned into an AppInfo by
 * AppScanner.buildAppInfo.
 */
package com.melletro.start;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class PopularAppProvider {

	/*
	 * Popular package listing
	 */
	private static final String popularPackages[] = { "com.whatsapp", "com.king.candycrushsodasaga",
			"com.facebook.orca", "com.facebook.katana", "com.spotify.music", "com.instagram.android",
			"com.ketchapp.stickhero", "com.cleanmaster.mguard", "com.immersive.myf", "com.cleanmaster.security",
			"com.surpax.ledflashlight.panel", "com.dianxinos.optimizer.duplay", "com.skype.raider",
			"com.king.candycrushsaga", "universal.tv.remote.v3", "com.wallapop", "com.mobage.ww.a1912.Godus_Android",
			"com.shazam.android", "com.apusapps.launcher", "com.supercell.clashofclans", "com.contextlogic.wish",
			"me.pou.app", "com.fungames.sniper3d", "com.ea.game.pvzfree_row", "com.playmobil.luxusvilla",
			"com.tv.spliveTV", "com.twitter.android", "jp.naver.line.android", "com.venticake.retrica",
			"com.hibernum.brucelee.enterthegame", "com.antivirus", "com.jobandtalent.android",
			"com.kiloo.subwaysurf", "com.kotoc.dcsendokairun", "com.snapchat.android", "aplicacion.tiempo",
			"com.robtopx.geometryjumplite", "com.king.farmheroessaga", "com.google.android.apps.translate",
			"com.midasplayer.apps.bubblewitchsaga2", "com.adobe.reader", "com.a3.sgt", "com.picsart.studio",
			"com.ijinshan.kbatterydoctor_en", "uk.amazon.mShop.android", "com.anuntis.segundamano",
			"com.secretexit.turbodismount", "es.burgerking.android", "com.xelrol.kidscaigo", "es.plus.yomvi" };

	private final Context context;

	public PopularAppProvider(Context context) {
		this.context = context;
	}

	/**
	 * Example: with maxApps 2 and only the third and fifth listed packages installed, the result
	 * holds those two in that order after five entries have been checked. A maxApps of zero or
	 * less yields an empty list.
	 */
	public List<AppInfo> getPopularApps(int maxApps) {
		// Stays null when there is no Context or PackageManager, so callers get null rather than
		// an empty list.
		List<AppInfo> popularApps = null;

		PackageManager packageManager = (this.context != null ? this.context
				.getPackageManager() : null);

		if (packageManager != null) {

			popularApps = new ArrayList<AppInfo>();

			/*
			 * Stop once maxApps installed apps have been found
			 */
			for (int i = 0; i < popularPackages.length
					&& popularApps.size() < maxApps; i++) {
				Intent intent = packageManager
						.getLaunchIntentForPackage(popularPackages[i]);
				// Flags 0 asks for no extra matching options. A null intent or a null resolve
				// result skips the package.
				ResolveInfo appInfo = (intent != null ? packageManager
						.resolveActivity(intent, 0) : null);

				if (appInfo != null) {
					AppInfo application = AppScanner.buildAppInfo(this.context,
							packageManager, appInfo);
					popularApps.add(application);
				}
			}
		}
		return popularApps;
	}
}
