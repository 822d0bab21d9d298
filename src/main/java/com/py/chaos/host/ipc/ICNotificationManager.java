/*
 * Lets a client process ask a service on the far side of a Binder to cancel, look up, rewrite and
 * build notifications for a named package. Each call is a numbered transaction. Proxy writes the
 * arguments into a Parcel in a fixed order and sends them, and Stub.onTransact reads them back in
 * the same order, calls the abstract method and writes the result. asInterface decides whether a
 * caller talks to a local Stub directly or to a Proxy over the Binder. A process-wide fallback,
 * set once through setDefaultImpl, serves Proxy calls whose transact returns false. For every
 * code, the argument order and null flags written by Proxy must match what Stub reads, so both
 * sides must change together.
 */
package com.py.chaos.host.ipc;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.py.chaos.parcel.OriNotification;
import com.py.chaos.parcel.StubNotification;

/**
 * Every method here can cross process boundaries, so arguments and results must be primitives,
 * Strings, Parcelables or IBinders that Parcel can carry.
 */
public interface ICNotificationManager extends IInterface {
    /**
     * Subclasses implement the abstract methods and receive calls from other processes through
     * onTransact.
     */
    public static abstract class Stub extends Binder implements ICNotificationManager {
        public Stub() {
            // Registers this object under the descriptor string, so queryLocalInterface on the
            // same Binder in this process returns it instead of null.
            attachInterface(this, "com.py.chaos.host.ipc.ICNotificationManager");
        }

        /**
         * Returns null for a null binder. Otherwise it returns the local implementation when the
         * binder lives in this process, and a new Proxy wrapping the binder when it does not.
         */
        public static ICNotificationManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the process that owns the Stub this yields the object attached in the
            // constructor. For a binder from another process it yields null.
            IInterface localInterface = binder.queryLocalInterface("com.py.chaos.host.ipc.ICNotificationManager");
            // The instanceof test also sends binders that registered an unrelated interface under
            // this descriptor down the Proxy path.
            if (localInterface == null || !(localInterface instanceof ICNotificationManager)) {
                return new Proxy(binder);
            }
            return (ICNotificationManager) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }


        /**
         * Each case first checks the interface token written by Proxy, then reads the arguments in
         * Proxy's order. It writes writeNoException before any result, so the caller's
         * readException finds a clean header. Nullable results are preceded by a 1 or 0 presence
         * flag.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            try {
                // Any code other than this one is dispatched by the switch. This one is answered
                // only with the descriptor string.
                if (code != INTERFACE_TRANSACTION) {
                    switch (code) {
                        case 1:
                            // enforceInterface throws if the caller wrote a different descriptor,
                            // so a parcel built for another interface is rejected before any
                            // argument is read.
                            data.enforceInterface("com.py.chaos.host.ipc.ICNotificationManager");
                            // Java evaluates the arguments left to right, so the reads happen in
                            // the order packageName, id, tag, matching the writes in
                            // Proxy.cancelNotificationWithTag.
                            StubNotification canceledNotification = cancelNotificationWithTag(data.readString(), data.readInt(), data.readString());
                            reply.writeNoException();
                            if (canceledNotification != null) {
                                reply.writeInt(1);
                                canceledNotification.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                            } else {
                                reply.writeInt(0);
                            }
                            return true;
                        case 2:
                            data.enforceInterface("com.py.chaos.host.ipc.ICNotificationManager");
                            cancelAllNotifications(data.readString());
                            reply.writeNoException();
                            return true;
                        case 3:
                            data.enforceInterface("com.py.chaos.host.ipc.ICNotificationManager");
                            int iconOverride = getNotificationIconOverride(data.readString());
                            reply.writeNoException();
                            reply.writeInt(iconOverride);
                            return true;
                        case 4:
                            data.enforceInterface("com.py.chaos.host.ipc.ICNotificationManager");
                            // The order here is id first and then packageName, unlike the other
                            // calls. Proxy.getOriNotification writes in the same order, so the two
                            // must stay aligned.
                            OriNotification oriNotification = getOriNotification(data.readInt(), data.readString(), data.readString());
                            reply.writeNoException();
                            if (oriNotification != null) {
                                reply.writeInt(1);
                                oriNotification.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                            } else {
                                reply.writeInt(0);
                            }
                            return true;
                        case 5:
                            data.enforceInterface("com.py.chaos.host.ipc.ICNotificationManager");
                            boolean channelGroupExist = isChannelGroupExist(data.readString());
                            reply.writeNoException();
                            reply.writeInt(channelGroupExist ? 1 : 0);
                            return true;
                        case 6:
                            data.enforceInterface("com.py.chaos.host.ipc.ICNotificationManager");
                            // A 0 flag means the caller passed a null Notification, so null
                            // reaches fixNotification and no Notification bytes are read.
                            Notification fixedNotification = fixNotification(data.readString(), data.readInt() != 0 ? Notification.CREATOR.createFromParcel(data) : null);
                            reply.writeNoException();
                            if (fixedNotification != null) {
                                reply.writeInt(1);
                                fixedNotification.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                            } else {
                                reply.writeInt(0);
                            }
                            return true;
                        case 7:
                            data.enforceInterface("com.py.chaos.host.ipc.ICNotificationManager");
                            // Reading into locals first makes the required order explicit:
                            // package, id, tag, action, requestCode, then the flagged
                            // PendingIntent.
                            String packageName = data.readString();
                            int id = data.readInt();
                            String tag = data.readString();
                            String action = data.readString();
                            int requestCode = data.readInt();
                            PendingIntent pendingIntent = data.readInt() != 0 ? PendingIntent.CREATOR.createFromParcel(data) : null;
                            PendingIntent proxyIntent = createNotificationProxyIntent(packageName, id, tag, action, requestCode, pendingIntent);
                            reply.writeNoException();
                            if (proxyIntent != null) {
                                reply.writeInt(1);
                                proxyIntent.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                            } else {
                                reply.writeInt(0);
                            }
                            return true;
                        case 8:
                            data.enforceInterface("com.py.chaos.host.ipc.ICNotificationManager");
                            // The six reads run left to right: three plain values, two
                            // flag-guarded Parcelables, then the binder token. The binder comes
                            // last because Proxy writes it after both optional objects.
                            StubNotification stubNotification = createStubNotification(data.readString(), data.readInt(), data.readString(), data.readInt() != 0 ? Notification.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null, data.readStrongBinder());
                            reply.writeNoException();
                            if (stubNotification != null) {
                                reply.writeInt(1);
                                stubNotification.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                            } else {
                                reply.writeInt(0);
                            }
                            return true;
                        case 9:
                            data.enforceInterface("com.py.chaos.host.ipc.ICNotificationManager");
                            // For a 0 flag, removeNotification receives null, and the
                            // implementation must accept that.
                            ComponentName componentName = data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null;
                            removeNotification(componentName);
                            reply.writeNoException();
                            return true;
                        default:
                            // Unknown codes go to Binder's handling, which returns false for codes
                            // it does not recognise. That false result is what lets Proxy fall
                            // back to the default implementation.
                            return super.onTransact(code, data, reply, flags);
                    }
                } else {
                    reply.writeString("com.py.chaos.host.ipc.ICNotificationManager");
                    return true;
                }
            } catch (Throwable thrown) {
                // Exceptions thrown by the abstract methods, checked or not, propagate out of
                // onTransact unchanged. Binder's own handling then decides whether they reach the
                // caller.
                throw sneakyThrow(thrown);
            }
        }

        // Rethrows any throwable, checked or not, without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is erased at run time, so it never fails. The declared return type
            // lets callers write "throw sneakyThrow(...)" so the compiler sees the branch end.
            throw (T) thrown;
        }

        /**
         * Client-side view of a remote Stub. Each method builds a request parcel, sends it by code
         * and decodes the reply.
         */
        private static class Proxy implements ICNotificationManager {
            /**
             * Shared by every Proxy in the process. It is only read through Stub.getDefaultImpl
             * and written once through Stub.setDefaultImpl.
             */
            public static ICNotificationManager sDefaultImpl;

            /**
             * Every call goes through this binder. asBinder also hands it out, so a Proxy passed
             * back to asInterface in the owning process resolves to the local Stub.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.py.chaos.host.ipc.ICNotificationManager";
            }


            /**
             * The RemoteException that transact can throw is checked, but the interface method
             * does not declare it, so the outer catch rethrows it through sneakyThrow.
             */
            public StubNotification cancelNotificationWithTag(String packageName, int id, String tag) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.py.chaos.host.ipc.ICNotificationManager");
                        data.writeString(packageName);
                        data.writeInt(id);
                        data.writeString(tag);
                        // The fallback is used only when transact reports false and a default is
                        // set. A call that reached the other side always reads its reply instead.
                        if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().cancelNotificationWithTag(packageName, id, tag);
                        }
                        // This rethrows any exception the Stub side recorded in the reply in place
                        // of writeNoException, before the result flag is read.
                        reply.readException();
                        // A 0 flag gives null. A 1 flag means a StubNotification follows in the
                        // reply.
                        return reply.readInt() != 0 ? StubNotification.CREATOR.createFromParcel(reply) : null;
                    } finally {
                        // Recycling both parcels in finally returns them to Parcel's pool on every
                        // exit path, including the fallback return and a thrown exception. They
                        // must not be touched afterwards.
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }


            public void cancelAllNotifications(String packageName) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.py.chaos.host.ipc.ICNotificationManager");
                        data.writeString(packageName);
                        // This reverses the test used by the value-returning methods. Since the
                        // call returns void, the reply is read only to surface a remote exception,
                        // and the method then returns.
                        if (this.mRemote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                            reply.readException();
                            return;
                        }
                        Stub.getDefaultImpl().cancelAllNotifications(packageName);
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }


            /**
             * Returns the int that Stub wrote after writeNoException. The fallback, if set, can
             * return its own value instead.
             */
            public int getNotificationIconOverride(String packageName) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.py.chaos.host.ipc.ICNotificationManager");
                        data.writeString(packageName);
                        if (!this.mRemote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().getNotificationIconOverride(packageName);
                        }
                        reply.readException();
                        return reply.readInt();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }


            /**
             * The id is written before packageName and tag, matching the read order in onTransact
             * case 4.
             */
            public OriNotification getOriNotification(int id, String packageName, String tag) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.py.chaos.host.ipc.ICNotificationManager");
                        data.writeInt(id);
                        data.writeString(packageName);
                        data.writeString(tag);
                        if (!this.mRemote.transact(4, data, reply, 0) && Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().getOriNotification(id, packageName, tag);
                        }
                        reply.readException();
                        return reply.readInt() != 0 ? OriNotification.CREATOR.createFromParcel(reply) : null;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }


            /**
             * Any nonzero reply int gives true. For example, a reply holding 1 returns true and a
             * reply holding 0 returns false.
             */
            public boolean isChannelGroupExist(String groupId) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.py.chaos.host.ipc.ICNotificationManager");
                        data.writeString(groupId);
                        // The fallback runs only when transact returns false and a default is set.
                        // Otherwise the reply decides the answer.
                        if (this.mRemote.transact(5, data, reply, 0) || Stub.getDefaultImpl() == null) {
                            reply.readException();
                            return reply.readInt() != 0;
                        }
                        return Stub.getDefaultImpl().isChannelGroupExist(groupId);
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }


            /**
             * The Notification goes out with flag 0 as an argument. The returned object is a new
             * instance rebuilt from the reply, never the one passed in.
             */
            public Notification fixNotification(String packageName, Notification notification) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.py.chaos.host.ipc.ICNotificationManager");
                        data.writeString(packageName);
                        // The 1 or 0 prefix tells Stub whether a Notification follows. Omitting it
                        // would shift every later read by one field.
                        if (notification != null) {
                            data.writeInt(1);
                            notification.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        if (!this.mRemote.transact(6, data, reply, 0) && Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().fixNotification(packageName, notification);
                        }
                        reply.readException();
                        return reply.readInt() != 0 ? Notification.CREATOR.createFromParcel(reply) : null;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }


            /**
             * Writes five plain fields and then the optional PendingIntent, in the order
             * onTransact case 7 reads them.
             */
            public PendingIntent createNotificationProxyIntent(String packageName, int id, String tag, String action, int requestCode, PendingIntent pendingIntent) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.py.chaos.host.ipc.ICNotificationManager");
                        data.writeString(packageName);
                        data.writeInt(id);
                        data.writeString(tag);
                        data.writeString(action);
                        data.writeInt(requestCode);
                        if (pendingIntent != null) {
                            data.writeInt(1);
                            pendingIntent.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        if (!this.mRemote.transact(7, data, reply, 0) && Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().createNotificationProxyIntent(packageName, id, tag, action, requestCode, pendingIntent);
                        }
                        reply.readException();
                        return reply.readInt() != 0 ? PendingIntent.CREATOR.createFromParcel(reply) : null;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }


            /**
             * The token is written with writeStrongBinder after the two optional objects, so the
             * receiver gets an IBinder that refers to the same object as this one.
             */
            public StubNotification createStubNotification(String packageName, int id, String tag, Notification notification, ComponentName componentName, IBinder token) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.py.chaos.host.ipc.ICNotificationManager");
                        data.writeString(packageName);
                        data.writeInt(id);
                        data.writeString(tag);
                        if (notification != null) {
                            data.writeInt(1);
                            notification.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        if (componentName != null) {
                            data.writeInt(1);
                            componentName.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        // A null token is written as a null binder, which readStrongBinder on the
                        // Stub side reads back as null.
                        data.writeStrongBinder(token);
                        if (!this.mRemote.transact(8, data, reply, 0) && Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().createStubNotification(packageName, id, tag, notification, componentName, token);
                        }
                        reply.readException();
                        return reply.readInt() != 0 ? StubNotification.CREATOR.createFromParcel(reply) : null;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }


            /**
             * Only the optional ComponentName is sent. Nothing but the exception header is read
             * back.
             */
            public void removeNotification(ComponentName componentName) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.py.chaos.host.ipc.ICNotificationManager");
                        if (componentName != null) {
                            data.writeInt(1);
                            componentName.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        // When the call goes through, readException surfaces any failure recorded
                        // by the Stub side, and the method returns without a value.
                        if (this.mRemote.transact(9, data, reply, 0) || Stub.getDefaultImpl() == null) {
                            reply.readException();
                            return;
                        }
                        Stub.getDefaultImpl().removeNotification(componentName);
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            // Rethrows any throwable, checked or not, without declaring it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }

        /**
         * Returns null until setDefaultImpl succeeds.
         */
        public static ICNotificationManager getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The fallback can be installed only once per process. It returns false when impl is null
         * or a fallback is already set, and true when this call stored impl.
         */
        public static boolean setDefaultImpl(ICNotificationManager impl) {
            // Testing the existing value first means a second call never replaces the first
            // implementation, even with a non-null argument.
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }
    }

    /**
     * Each method below maps to a fixed transaction code in Stub and Proxy. Renumbering or
     * reordering parameters changes the wire format.
     */
    void cancelAllNotifications(String packageName);

    StubNotification cancelNotificationWithTag(String packageName, int id, String tag);

    PendingIntent createNotificationProxyIntent(String packageName, int id, String tag, String action, int requestCode, PendingIntent pendingIntent);

    StubNotification createStubNotification(String packageName, int id, String tag, Notification notification, ComponentName componentName, IBinder token);

    Notification fixNotification(String packageName, Notification notification);

    int getNotificationIconOverride(String packageName);

    OriNotification getOriNotification(int id, String packageName, String tag);

    boolean isChannelGroupExist(String groupId);

    void removeNotification(ComponentName componentName);


    /**
     * No-op implementation: every lookup returns null, 0 or false and the void methods do nothing.
     * It is a ready candidate for setDefaultImpl or a base class for partial overrides.
     */
    public static class Default implements ICNotificationManager {
        public StubNotification cancelNotificationWithTag(String packageName, int id, String tag) {
            return null;
        }

        public void cancelAllNotifications(String packageName) {
        }

        public int getNotificationIconOverride(String packageName) {
            return 0;
        }

        public OriNotification getOriNotification(int id, String packageName, String tag) {
            return null;
        }

        public boolean isChannelGroupExist(String groupId) {
            return false;
        }

        public Notification fixNotification(String packageName, Notification notification) {
            return null;
        }

        public PendingIntent createNotificationProxyIntent(String packageName, int id, String tag, String action, int requestCode, PendingIntent pendingIntent) {
            return null;
        }

        public StubNotification createStubNotification(String packageName, int id, String tag, Notification notification, ComponentName componentName, IBinder token) {
            return null;
        }

        public void removeNotification(ComponentName componentName) {
        }

        /**
         * A null binder means this object cannot be sent across processes or passed to asInterface
         * as a remote.
         */
        public IBinder asBinder() {
            return null;
        }
    }
}
