/*
 * Defines a binder contract for a download service, with a Stub that a service subclasses to
 * receive calls and a Proxy that turns each method call into a Parcel transaction on a remote
 * binder. Each method has a fixed transaction code: getDownloadConfig 1, enqueue 2,
 * interceptDownloadComplete 3, onMobileAppDownloadAutoCancel 4 and getWrappedProvider 5. The
 * Proxy's write order must match the order in which onTransact reads. A nullable parcelable
 * travels as a 1 or 0 marker followed by the object. When a transaction reports that it was not
 * handled, the Proxy hands the call to a process-wide fallback set through setDefaultImpl.
 */
package com.py.chaos.host.ipc;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.py.chaos.parcel.CDownloadRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The service side subclasses Stub; on the calling side, Stub.asInterface returns either that
 * local object or a Proxy.
 */
public interface ICDownloadManager extends IInterface {
    void enqueue(CDownloadRequest request) throws RemoteException;

    IBinder getWrappedProvider(IBinder provider) throws RemoteException;

    /**
     * The out list is filled in place. On the service side the Stub passes a fresh empty list to
     * the implementation, and the Proxy reads the returned items into the caller's list, so the
     * int result and the list arrive together.
     */
    int getDownloadConfig(int index, List<CDownloadRequest> out) throws RemoteException;

    Intent interceptDownloadComplete(Intent intent, ComponentName componentName) throws RemoteException;

    void onMobileAppDownloadAutoCancel(String packageName) throws RemoteException;

    abstract class Stub extends Binder implements ICDownloadManager {

        public Stub() {
            // Registering the descriptor lets queryLocalInterface in asInterface return this
            // object directly when the binder is used inside its own process, so no parceling
            // happens.
            this.attachInterface(this, "com.py.chaos.host.ipc.ICDownloadManager");
        }

        /**
         * Returns null for a null binder. A same-process binder attached with this descriptor is
         * returned as it is. Any other binder is wrapped in a new Proxy, so calls on the result
         * may cross processes.
         */
        public static ICDownloadManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iface = obj.queryLocalInterface("com.py.chaos.host.ipc.ICDownloadManager");
                return iface != null && iface instanceof ICDownloadManager ? (ICDownloadManager) iface : new ICDownloadManager.Stub.Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case first checks the interface token the Proxy wrote and reads the arguments in
         * the Proxy's order. It then calls the abstract method and writes a no-exception header
         * before any result. Unknown codes go to Binder's default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = "com.py.chaos.host.ipc.ICDownloadManager";
            int index;
            List<CDownloadRequest> configs;
            Intent result;
            switch(code) {
                case 1:
                    data.enforceInterface(descriptor);
                    index = data.readInt();
                    // The implementation fills this new empty list. It is written after the int
                    // result, which is the order the Proxy reads them back.
                    configs = new ArrayList<>();
                    int downloadConfig = getDownloadConfig(index, configs);
                    reply.writeNoException();
                    reply.writeInt(downloadConfig);
                    reply.writeTypedList(configs);
                    return true;
                case 2:
                    data.enforceInterface(descriptor);
                    CDownloadRequest request;
                    // A 0 marker means the caller passed null, so implementations of enqueue must
                    // accept a null request.
                    if (data.readInt() != 0) {
                        request = CDownloadRequest.CREATOR.createFromParcel(data);
                    } else {
                        request = null;
                    }

                    enqueue(request);
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface(descriptor);
                    // The Intent and ComponentName markers are read in the order the Proxy wrote
                    // them, and a 0 for either gives null.
                    Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    ComponentName componentName = data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null;
                    result = interceptDownloadComplete(intent, componentName);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case 4:
                    data.enforceInterface(descriptor);
                    // Code 4 is one-way: the Proxy sends no reply parcel, so nothing is written to
                    // reply, and the caller neither waits for nor sees the outcome.
                    String packageName = data.readString();
                    onMobileAppDownloadAutoCancel(packageName);
                    return true;
                case 5:
                    data.enforceInterface(descriptor);
                    // The binder may be null. It is passed to the implementation unchanged, and
                    // whatever the implementation returns, including null, is written back as a
                    // binder.
                    IBinder provider = data.readStrongBinder();
                    IBinder wrappedProvider = getWrappedProvider(provider);
                    reply.writeNoException();
                    reply.writeStrongBinder(wrappedProvider);
                    return true;
                // Reports the interface descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Each method obtains its parcels and writes the token and arguments. It then transacts
         * synchronously with flags 0 and reads the exception header and the result. Both parcels
         * are recycled in finally, even when transact or readException throws.
         */
        private static class Proxy implements ICDownloadManager {

            private IBinder remote;
            /**
             * This field is shared by every Proxy of this interface in the process. It is read
             * through Stub.getDefaultImpl and set only by a successful setDefaultImpl.
             */
            public static ICDownloadManager defaultImpl;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void enqueue(CDownloadRequest request) throws RemoteException {
                String descriptor = "com.py.chaos.host.ipc.ICDownloadManager";
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(descriptor);
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // transact returns false when the remote did not handle the code, and the
                    // registered fallback then takes the call; otherwise the reply is read as
                    // usual.
                    boolean _status = this.remote.transact(2, _data, _reply, 0);
                    if (!_status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().enqueue(request);
                            return;
                        }
                    }

                    // Rethrows in this process an exception that the service reported in the reply
                    // header.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public int getDownloadConfig(int index, List<CDownloadRequest> out) throws RemoteException {
                String descriptor = "com.py.chaos.host.ipc.ICDownloadManager";
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(descriptor);
                    _data.writeInt(index);
                    boolean _status = this.remote.transact(1, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getDownloadConfig(index, out);
                    } else {
                        _reply.readException();
                        int _result = _reply.readInt();
                        // The list must be read after the int because the Stub wrote the int
                        // first; readTypedList fills the caller's list from the reply.
                        _reply.readTypedList(out, CDownloadRequest.CREATOR);
                        return _result;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public IBinder getWrappedProvider(IBinder provider) throws RemoteException {
                String descriptor = "com.py.chaos.host.ipc.ICDownloadManager";
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(descriptor);
                    _data.writeStrongBinder(provider);
                    boolean _status = this.remote.transact(5, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getWrappedProvider(provider);
                    } else {
                        _reply.readException();
                        // The returned binder comes from the service side and is null when the
                        // implementation returned null, as Default does.
                        return _reply.readStrongBinder();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public Intent interceptDownloadComplete(Intent intent, ComponentName componentName) throws RemoteException {
                String descriptor = "com.py.chaos.host.ipc.ICDownloadManager";
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(descriptor);
                    Intent _result;
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (componentName != null) {
                        _data.writeInt(1);
                        componentName.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.remote.transact(3, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().interceptDownloadComplete(intent, componentName);
                    } else {
                        _reply.readException();
                        // The result is null when the service wrote a 0 marker, which means its
                        // implementation returned null.
                        _result = _reply.readInt() != 0 ? Intent.CREATOR.createFromParcel(_reply) : null;
                        return _result;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onMobileAppDownloadAutoCancel(String packageName) throws RemoteException {
                String descriptor = "com.py.chaos.host.ipc.ICDownloadManager";
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(descriptor);
                    _data.writeString(packageName);
                    // FLAG_ONEWAY makes this a one-way call with a null reply parcel, so it returns
                    // without waiting for the service and only _data needs recycling.
                    boolean _status = this.remote.transact(4, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onMobileAppDownloadAutoCancel(packageName);
                            return;
                        }
                    }
                } finally {
                    _data.recycle();
                }

            }

            public String getInterfaceDescriptor() {
                return "com.py.chaos.host.ipc.ICDownloadManager";
            }
        }

        /**
         * Returns the fallback that every Proxy uses when transact returns false; it is null until
         * setDefaultImpl succeeds.
         */
        public static ICDownloadManager getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        /**
         * Only the first non-null implementation is kept, and a later call or a null argument
         * returns false and changes nothing. For example, setDefaultImpl(a) returns true, then
         * setDefaultImpl(b) returns false and a stays.
         */
        public static boolean setDefaultImpl(ICDownloadManager impl) {
            if (Proxy.defaultImpl == null && impl != null) {
                Proxy.defaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Every method does nothing and returns 0 or null, and asBinder also returns null. Passing it
     * to setDefaultImpl makes unhandled transactions become no-ops with those values.
     */
    class Default implements ICDownloadManager {

        @Override
        public void enqueue(CDownloadRequest request) throws RemoteException {

        }

        @Override
        public int getDownloadConfig(int index, List<CDownloadRequest> out) throws RemoteException {
            return 0;
        }

        @Override
        public IBinder getWrappedProvider(IBinder provider) throws RemoteException {
            return null;
        }

        @Override
        public Intent interceptDownloadComplete(Intent intent, ComponentName componentName) throws RemoteException {
            return null;
        }

        @Override
        public void onMobileAppDownloadAutoCancel(String packageName) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
