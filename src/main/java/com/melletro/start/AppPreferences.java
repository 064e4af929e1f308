package com.melletro.start;

import android.content.Context;

import org.a.a.b.b;
import org.a.a.b.c;
import org.a.a.b.d;
import org.a.a.b.f;

public final class AppPreferences extends f {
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

	public d activeView(){
		// The key name and its default value go together; changing a key orphans values already
		// stored under the old name.
		return a("activeView", 1);
	}
	
	public d alphaScrollPosition(){
		return a("alphaScrollPosition", 0);
	}	
	
	public c lastScrollPosition(){
		return a("lastScrollPosition", 0.0f);
	}
	
	public d mostScrollPosition(){
		return a("mostScrollPosition", 0);
	}
	
	public b firstRun(){
		return a("firstRun", true);
	}
	
	public b showLastUsedAdvice(){
		return a("showLastUsedAdvice", true);
	}	
	
	public b showAlphaAdvice(){
		return a("showAlphaAdvice", true);
	}	
	
	public b showMostCommonAdvice(){
		return a("showMostCommonAdvice", true);
	}
	
	public b showMostUsedAdvice(){
		return a("showMostUsedAdvice", true);
	}
	
}
