/*
 * A download that a plug hands to the host: where it comes from, where it goes, and the title,
 * description and MIME type to show for it. ICDownloadManager carries it to the host and back.
 */
package com.py.chaos.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class CDownloadRequest implements Parcelable {

    public String packageName;
    public String url;
    public String destination;
    public String title;
    public String description;
    public String mimeType;

    public CDownloadRequest() {
    }

    protected CDownloadRequest(Parcel in) {
        packageName = in.readString();
        url = in.readString();
        destination = in.readString();
        title = in.readString();
        description = in.readString();
        mimeType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(url);
        dest.writeString(destination);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(mimeType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CDownloadRequest> CREATOR = new Creator<CDownloadRequest>() {
        @Override
        public CDownloadRequest createFromParcel(Parcel in) {
            return new CDownloadRequest(in);
        }

        @Override
        public CDownloadRequest[] newArray(int size) {
            return new CDownloadRequest[size];
        }
    };
}
