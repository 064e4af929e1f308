package com.melletro.start;

import android.graphics.drawable.Drawable;

/**
 * Immutable implementation; each parcel round trip rebuilds it through the null-checking
 * constructor.
 */
final class AutoParcel_AppInfo extends AppInfo {

  public static final android.os.Parcelable.Creator<AppInfo> CREATOR
      = new android.os.Parcelable.Creator<AppInfo>() {
        public AppInfo[] newArray(final int size) {
          return new AppInfo[size];
        }

        public AppInfo createFromParcel(final android.os.Parcel in) {
          return new AutoParcel_AppInfo(in);
        }
      };

  /**
   * Passed to readValue so the parcel can resolve the stored value types from this class's loader.
   */
  private static final ClassLoader CLASS_LOADER = AutoParcel_AppInfo.class.getClassLoader();

  private final String title;

  private final String packageName;

  private final Drawable icon;

  /**
   * Every field is required; a null anywhere, including from a parcel, throws
   * NullPointerException.
   */
  AutoParcel_AppInfo(
      String title,
      String packageName,
      Drawable icon) {
    if (title == null) {
      throw new NullPointerException("Null title");
    }
    this.title = title;
    if (packageName == null) {
      throw new NullPointerException("Null packageName");
    }
    this.packageName = packageName;
    if (icon == null) {
      throw new NullPointerException("Null icon");
    }
    this.icon = icon;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public String getPackageName() {
    return packageName;
  }

  @Override
  public Drawable getIcon() {
    return icon;
  }

  @Override
  public String toString() {
    return "AppInfo{"
         + "title=" + title
         + ", packageName=" + packageName
         + ", icon=" + icon
         + "}";
  }

  /**
   * Combines all three fields, multiplying by 1000003 and xoring each field hash, so it is not
   * tied to equals, which compares package names only.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.title.hashCode();
    h *= 1000003;
    h ^= this.packageName.hashCode();
    h *= 1000003;
    h ^= this.icon.hashCode();
    return h;
  }

  /**
   * Reads title, package and icon in exactly the order writeToParcel writes them; changing one
   * order without the other breaks unparcelling.
   */
  private AutoParcel_AppInfo(final android.os.Parcel in) {
    this(
        (String) in.readValue(CLASS_LOADER),
        (String) in.readValue(CLASS_LOADER),
        (Drawable) in.readValue(CLASS_LOADER));
  }

  @Override
  public void writeToParcel(final android.os.Parcel dest, final int flags) {
    dest.writeValue(this.title);
    dest.writeValue(this.packageName);
    dest.writeValue(this.icon);
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
