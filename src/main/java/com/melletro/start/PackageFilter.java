package com.melletro.start;

import java.util.Arrays;

/**
 * A runtime filter for application packages, which excludes by default several specific applications
 * which should not be taken into account when dealing with application launches.
 */
public class PackageFilter {

    /**
     * A list of packages excluded during the listing
     */
	private static final String []excludedPackages = 
		/*
		 * Not sorted: call sortExcludedPackages() before searching
		 */
		new String[] {
			/*
			 * The Start application package itself is excluded
			 */
			"com.melletro.start",  
			"com.android.stk",
			"com.google.android.googlequicksearchbox",
			"com.google.android.gms"
		};

	/**
	 * Method which sorts the excluded packages lists. To be invoked before using {@link #isExcluded(String)} to obtain
	 * correct search results.
	 */
	public static void sortExcludedPackages(){
		// sortExcludedPackages sorts the shared static array in place, so one call covers every
		// later lookup.
		Arrays.sort(excludedPackages);
	}
	
	/**
	 * Determines if the provided application package identifier is or not excluded
	 * 
	 * @param appPackage The given application package identifier
	 * @return True if the application identifier is excluded, false otherwise
	 */
	public static boolean isExcluded(String appPackage) {
		// binarySearch needs the sorted array; before sortExcludedPackages runs, lookups can miss
		// listed packages.
		return Arrays.binarySearch(excludedPackages, appPackage) >= 0;
	}
}
