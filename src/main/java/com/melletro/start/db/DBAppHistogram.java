/*
 * Maps one row of the app_histogram table through ORMLite. Each row holds a usage count and a pid
 * for one package, and the package name is unique and indexed, so a package has at most one row.
 */
package com.melletro.start.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "app_histogram")
public class DBAppHistogram {
	@DatabaseField(generatedId = true)
	protected int _id;

	/**
	 * The unique constraint makes a second insert for the same package fail, so update the
	 * existing row instead.
	 */
	@DatabaseField(canBeNull = false, unique = true, index = true)
	protected String packageName;

	@DatabaseField(canBeNull = false)
	protected int pid;

	@DatabaseField(canBeNull = false)
	protected long usageCounter;


	public int getId() {
		return _id;
	}

	public void setId(int id) {
		this._id = id;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public long getUsageCounter() {
		return usageCounter;
	}

	public void setUsageCounter(long usageCounter) {
		this.usageCounter = usageCounter;
	}
}
