package com.melletro.start.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One use of a package at a point in time; the newest rows are the most recently used apps.
 */
@DatabaseTable(tableName = "app_history")
public class DBAppHistory {
	/**
	 * ORMLite fills this on create. The implicit no-argument constructor is the one it uses to
	 * build rows.
	 */
	@DatabaseField(generatedId = true)
	protected int _id;

	@DatabaseField(canBeNull = false)
	protected String packageName;

	/**
	 * Sorting by this time finds the most recently used apps.
	 */
	@DatabaseField(canBeNull = false)
	protected long timeStamp;


	public int getId() {
		return _id;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
}
