package com.melletro.start;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.FloatPrefField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class AppPreferences extends SharedPreferencesHelper {
	/**
	 * Creates a Shared Preferences-based instance
	 * 
	 * @param ctx
	 *            A Context instance used to load Shared Preferences
	 */
	public AppPreferences(Context ctx) {

		// The file name is the Context class name, minus the package prefix when present, followed
		// by "_SharedPreferences".
		super(ctx.getSharedPreferences(getPreferencesName(ctx)
				+ "_SharedPreferences", Context.MODE_PRIVATE));
	}

	/**
	 * Gets a suitable name based on the Context provided
	 * 
	 * @param ctx
	 *            The Context to be used for the computation
	 * @return A string object holding a suitable name
	 */
	private static String getPreferencesName(Context ctx) {
		String pkgName = ctx.getPackageName();
		Class<? extends Context> classObj = ctx.getClass();
		String className = classObj.getName();
		int pkgLength = pkgName.length();
		// The prefix is stripped only on a dot boundary. With package com.a and class com.a.Main
		// the name becomes Main, while com.ab.Main is kept whole.
		boolean inclPackage = className.startsWith(pkgName)
				&& (className.length() > pkgLength)
				&& (className.charAt(pkgLength) == '.');
		return (inclPackage ? className.substring(pkgLength + 1) : className);
	}

	public IntPrefField activeView(){
		// The key name and its default value go together; changing a key orphans values already
		// stored under the old name.
		return intField("activeView", 1);
	}
	
	public IntPrefField alphaScrollPosition(){
		return intField("alphaScrollPosition", 0);
	}	
	
	public FloatPrefField lastScrollPosition(){
		return floatField("lastScrollPosition", 0.0f);
	}
	
	public IntPrefField mostScrollPosition(){
		return intField("mostScrollPosition", 0);
	}
	
	public BooleanPrefField firstRun(){
		return booleanField("firstRun", true);
	}
	
	public BooleanPrefField showLastUsedAdvice(){
		return booleanField("showLastUsedAdvice", true);
	}	
	
	public BooleanPrefField showAlphaAdvice(){
		return booleanField("showAlphaAdvice", true);
	}	
	
	public BooleanPrefField showMostCommonAdvice(){
		return booleanField("showMostCommonAdvice", true);
	}
	
	public BooleanPrefField showMostUsedAdvice(){
		return booleanField("showMostUsedAdvice", true);
	}
	
}
