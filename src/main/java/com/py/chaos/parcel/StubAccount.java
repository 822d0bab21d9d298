/*
 * One account's details as the account service holds them: its name and type, password, the name
 * it had before its last rename, and its user data and auth tokens keyed by name. It crosses
 * processes in the reply of ICAccountManager.getAccountsDetail.
 */
package com.py.chaos.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class StubAccount implements Parcelable {

    public String name;
    public String type;
    public String password;
    public String previousName;
    public Map<String, String> userData;
    public Map<String, String> authTokens;

    public StubAccount() {
    }

    @SuppressWarnings("unchecked")
    protected StubAccount(Parcel in) {
        name = in.readString();
        type = in.readString();
        password = in.readString();
        previousName = in.readString();
        userData = in.readHashMap(StubAccount.class.getClassLoader());
        authTokens = in.readHashMap(StubAccount.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(password);
        dest.writeString(previousName);
        dest.writeMap(userData);
        dest.writeMap(authTokens);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StubAccount> CREATOR = new Creator<StubAccount>() {
        @Override
        public StubAccount createFromParcel(Parcel in) {
            return new StubAccount(in);
        }

        @Override
        public StubAccount[] newArray(int size) {
            return new StubAccount[size];
        }
    };
}
