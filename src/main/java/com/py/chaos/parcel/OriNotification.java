/*
 * A notification as the plug posted it: the plug's package, the id and tag it used, and the
 * notification itself, which may be null and then travels as a lone 0 marker.
 */
package com.py.chaos.parcel;

import android.app.Notification;
import android.os.Parcel;
import android.os.Parcelable;

public class OriNotification implements Parcelable {

    public String packageName;
    public int id;
    public String tag;
    public Notification notification;

    public OriNotification() {
    }

    protected OriNotification(Parcel in) {
        packageName = in.readString();
        id = in.readInt();
        tag = in.readString();
        notification = in.readInt() != 0 ? Notification.CREATOR.createFromParcel(in) : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeInt(id);
        dest.writeString(tag);
        if (notification != null) {
            dest.writeInt(1);
            notification.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OriNotification> CREATOR = new Creator<OriNotification>() {
        @Override
        public OriNotification createFromParcel(Parcel in) {
            return new OriNotification(in);
        }

        @Override
        public OriNotification[] newArray(int size) {
            return new OriNotification[size];
        }
    };
}
