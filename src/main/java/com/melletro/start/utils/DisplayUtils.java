package com.melletro.start.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Caches the display metrics from the first successful lookup; only getScreenSize refreshes them.
 */
public class DisplayUtils {
	protected static DisplayMetrics metrics;
	protected static Display display;


	public static Point getScreenSize(Context context) {
		Point size = null;
		if (metrics != null || ensureDisplayInitialized(context)) {
			size = new Point();
			// Read again with the rotation, so both describe the display as it is now.
			display.getMetrics(metrics);
			int rotation = display.getRotation();

			// Swaps width and height when the display is rotated by 90 or 270 degrees, so the
			// size is that of the unrotated display.
			if (rotation !=Surface.ROTATION_90 && rotation !=Surface.ROTATION_270) {
				size.x = metrics.widthPixels;
				size.y = metrics.heightPixels;
			} else {
				size.x = metrics.heightPixels;
				size.y = metrics.widthPixels;
			}
		}
		return size;
	}

	/**
	 * Scales against 480 dpi, for example 10 at 240 dpi gives 5. Without a display, the input
	 * comes back unchanged.
	 */
	public static float scaleByDensityDpi(Context context, float sizeDpi) {
		return (metrics != null || ensureDisplayInitialized(context)) ?
				sizeDpi * (metrics.densityDpi / 480.0F) :
				sizeDpi;
	}

	public static float scaleByDensity(Context context, float size) {
		return (metrics != null || ensureDisplayInitialized(context)) ?
				size * metrics.density :
				size;
	}


	private static boolean ensureDisplayInitialized(Context context) {
		boolean initialized = false;
		if (metrics == null) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			display = (wm != null) ? wm.getDefaultDisplay() : null;
			if (display != null) {
				metrics = new DisplayMetrics();
				display.getMetrics(metrics);
				initialized = true;
			}
		} else {
			initialized = true;
		}
		return initialized;
	}
}
