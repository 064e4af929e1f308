/*
 * Immutable AppInfo holding the three values, rejecting null for each, and making the type
 * Parcelable. Writing flattens the icon to a bitmap through BitmapUtils and reading wraps that
 * bitmap in a new BitmapDrawable with no Resources, so an unparcelled icon is a BitmapDrawable
 * whatever drawable was written. CREATOR is the field Android looks up to rebuild instances from a
 * parcel.
 */
package com.melletro.start;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.melletro.start.utils.BitmapUtils;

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
   * readValue needs a class loader to rebuild the stored values, including the Bitmap.
   */
  private static final ClassLoader CLASS_LOADER = AutoParcel_AppInfo.class.getClassLoader();

  private final String title;

  private final String packageName;

  private final Drawable icon;

  /**
   * Checks the arguments in order; the first null one raises a NullPointerException naming it.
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
   * Hashes the package name alone, as equals compares package names only.
   */
  @Override
  public int hashCode() {
    int h = 1;
    // The result is 1000003 XOR the package name's hash, so two instances for one package hash
    // alike even with different titles or icons.
    h *= 1000003;
    h ^= this.packageName.hashCode();
    return h;
  }

  /**
   * Reads title, package and icon in exactly the order writeToParcel writes them; changing one
   * order without the other breaks unparcelling. The icon travels as its bitmap.
   */
  private AutoParcel_AppInfo(final android.os.Parcel in) {
    this(
        (String) in.readValue(CLASS_LOADER),
        (String) in.readValue(CLASS_LOADER),
        new BitmapDrawable(null, (Bitmap) in.readValue(CLASS_LOADER)));
  }

  @Override
  public void writeToParcel(final android.os.Parcel dest, final int flags) {
    dest.writeValue(this.title);
    dest.writeValue(this.packageName);
    dest.writeValue(BitmapUtils.toBitmap(this.icon));
  }

  @Override
  public int describeContents() {
    // Zero declares no special contents such as file descriptors.
    return 0;
  }

}
