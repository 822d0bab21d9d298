package com.py.chaos;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stands in for the other process's end of a service's binder: it carries no local interface, so
 * Stub.asInterface gives a Proxy, and it hands each call to the service's transact, so every
 * argument and result crosses a Parcel.
 */
public final class Remote {

    private Remote() {
    }

    public static IBinder of(Binder service) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
    }

    /** A remote end whose every call fails with RemoteException, as a dead process's would. */
    public static IBinder failing() {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                throw new RemoteException("remote process died");
            }
        };
    }
}
