/*
 * Maps one row of the app_info table through ORMLite: a generated id, a title and package name
 * that may not be null, and an optional icon.
 */
package com.melletro.start.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One stored launchable app: its title, package name and icon as PNG bytes.
 */
@DatabaseTable(tableName = "app_info")
public class DBAppInfo {
	@DatabaseField(generatedId = true)
	protected int _id;

	@DatabaseField(canBeNull = false)
	protected String title;

	@DatabaseField(canBeNull = false)
	protected String packageName;

	/**
	 * BYTE_ARRAY stores the array as raw bytes, and since no null rule is set, a row may have no
	 * icon.
	 */
	@DatabaseField(dataType = DataType.BYTE_ARRAY)
	protected byte[] icon;


	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public byte[] getIcon() {
		return icon;
	}

	public void setIcon(byte[] icon) {
		this.icon = icon;
	}
}
