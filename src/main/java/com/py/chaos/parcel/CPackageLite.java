/*
 * An installed plug in brief: its package name, version name and code, and the path of its APK.
 * ICPackageManager.getInstalledPackages fills the caller's list with these.
 */
package com.py.chaos.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class CPackageLite implements Parcelable {

    public String packageName;
    public String versionName;
    public int versionCode;
    public String apkPath;

    public CPackageLite() {
    }

    protected CPackageLite(Parcel in) {
        packageName = in.readString();
        versionName = in.readString();
        versionCode = in.readInt();
        apkPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeString(apkPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CPackageLite> CREATOR = new Creator<CPackageLite>() {
        @Override
        public CPackageLite createFromParcel(Parcel in) {
            return new CPackageLite(in);
        }

        @Override
        public CPackageLite[] newArray(int size) {
            return new CPackageLite[size];
        }
    };
}
