/*
 * The notification that the host posts in place of a plug's: the id and tag it posts under and
 * the notification itself, which may be null and then travels as a lone 0 marker.
 */
package com.py.chaos.parcel;

import android.app.Notification;
import android.os.Parcel;
import android.os.Parcelable;

public class StubNotification implements Parcelable {

    public int id;
    public String tag;
    public Notification notification;

    public StubNotification() {
    }

    protected StubNotification(Parcel in) {
        id = in.readInt();
        tag = in.readString();
        notification = in.readInt() != 0 ? Notification.CREATOR.createFromParcel(in) : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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

    public static final Creator<StubNotification> CREATOR = new Creator<StubNotification>() {
        @Override
        public StubNotification createFromParcel(Parcel in) {
            return new StubNotification(in);
        }

        @Override
        public StubNotification[] newArray(int size) {
            return new StubNotification[size];
        }
    };
}
