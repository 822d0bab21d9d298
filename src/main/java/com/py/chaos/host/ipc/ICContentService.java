/*
 * Defines a binder contract for the host's content service, which keeps the plugs' sync settings
 * and content observers. The host's service subclasses Stub; a caller in another process gets a
 * Proxy that turns each call into a Parcel transaction. The codes run from 1 (addPeriodicSync) to
 * 22 (unregisterContentObserver) in the order the methods are declared, and the Proxy's write
 * order matches the order in which onTransact reads. A nullable parcelable travels as a 1 or 0
 * marker followed by the object; an observer crosses as a strong binder and comes back through
 * its Stub.asInterface.
 */
package com.py.chaos.host.ipc;

import android.accounts.Account;
import android.content.ISyncStatusObserver;
import android.content.PeriodicSync;
import android.content.SyncInfo;
import android.content.SyncRequest;
import android.database.IContentObserver;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Every method declares RemoteException because a call made through the Proxy can fail when the
 * binder transaction fails. A Stub subclass gets its calls from onTransact on whatever thread
 * delivers the transaction, so the implementing service sees concurrent calls from separate
 * callers.
 */
public interface ICContentService extends IInterface {
    /**
     * The Proxy sends pollFrequency as a 64-bit long and does no range check, so any long value,
     * including zero or a negative one, reaches the implementation unchanged. The account and
     * extras parameters may each be null.
     */
    void addPeriodicSync(Account account, String authority, Bundle extras, long pollFrequency) throws RemoteException;

    /**
     * The mask is passed as a raw int and is not interpreted here. A null callback crosses as a
     * null binder and arrives at the implementation as null.
     */
    void addStatusChangeListener(int mask, ISyncStatusObserver callback) throws RemoteException;

    /**
     * A null request is sent as a single 0 int, and the implementation receives it as null.
     */
    void cancelRequest(SyncRequest request) throws RemoteException;

    void cancelSync(Account account, String authority) throws RemoteException;

    /**
     * The list is rebuilt on the caller's side as a new ArrayList of SyncInfo. If the
     * implementation returns null, writeTypedList writes a length of -1, and createTypedArrayList
     * turns that back into null rather than an empty list.
     */
    List<SyncInfo> getCurrentSyncs() throws RemoteException;

    /**
     * The int result crosses unchanged, so whatever values the implementation uses for its
     * syncable states reach the caller as they are.
     */
    int getIsSyncable(Account account, String authority) throws RemoteException;

    boolean getMasterSyncAutomatically() throws RemoteException;

    /**
     * As with getCurrentSyncs, a null result from the implementation arrives as null, and an empty
     * list arrives as an empty list.
     */
    List<PeriodicSync> getPeriodicSyncs(Account account, String authority) throws RemoteException;

    /**
     * A null array returned by the implementation comes back as null through writeStringArray and
     * createStringArray. An empty array comes back as a zero-length array.
     */
    String[] getSyncAdapterPackagesForAuthority(String authority) throws RemoteException;

    boolean getSyncAutomatically(Account account, String providerName) throws RemoteException;

    boolean isSyncActive(Account account, String authority) throws RemoteException;

    boolean isSyncPending(Account account, String authority) throws RemoteException;

    /**
     * In the parcel, the observer binder is written between the uri and the two primitives. This
     * differs from registerContentObserver, so the two cases cannot share reading code.
     */
    void notifyChange(Uri uri, IContentObserver observer, boolean syncToNetwork, int userHandle) throws RemoteException;

    /**
     * Here the boolean is written before the observer binder, the reverse of the order
     * notifyChange uses. Changing either side alone would make the Stub read a flag where it
     * expects a binder.
     */
    void registerContentObserver(Uri uri, boolean notifyForDescendants, IContentObserver observer) throws RemoteException;

    void removePeriodicSync(Account account, String authority, Bundle extras) throws RemoteException;

    void removeStatusChangeListener(ISyncStatusObserver callback) throws RemoteException;

    /**
     * The account, authority and extras travel in the same order as in addPeriodicSync, but no
     * long follows them.
     */
    void requestSync(Account account, String authority, Bundle extras) throws RemoteException;

    /**
     * The syncable value crosses as a plain int with no check, so any int the caller passes
     * reaches the implementation.
     */
    void setIsSyncable(Account account, String providerName, int syncable) throws RemoteException;

    void setMasterSyncAutomatically(boolean sync) throws RemoteException;

    void setSyncAutomatically(Account account, String providerName, boolean sync) throws RemoteException;

    /**
     * A SyncRequest is sent through its own writeToParcel and rebuilt by SyncRequest.CREATOR, so
     * both processes must agree on its parcel layout.
     */
    void sync(SyncRequest request) throws RemoteException;

    /**
     * Only the observer's binder is sent, so the implementation can compare it only with binders
     * received in earlier calls, not with any other state of the object.
     */
    void unregisterContentObserver(IContentObserver observer) throws RemoteException;

    abstract class Stub extends Binder implements ICContentService {

        /**
         * Each Proxy call writes this string as its interface token, and each numbered case checks
         * it with enforceInterface. A binder whose token differs is rejected with a
         * SecurityException before any argument is read, so both processes must be built with the
         * same value.
         */
        private static final String DESCRIPTOR = "com.py.chaos.host.ipc.ICContentService";

        public Stub() {
            // Attaching the interface makes queryLocalInterface on this binder return this object.
            // That is how asInterface in the same process hands back the service itself instead of
            // wrapping it in a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself for a same-process binder attached
         * with this descriptor, and a new Proxy for any other binder.
         */
        public static ICContentService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface gives null for a binder that lives in another process. Because
            // null fails the instanceof test, that case falls through to the new Proxy.
            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            return iface instanceof ICContentService ? (ICContentService) iface : new Proxy(obj);
        }

        public IBinder asBinder() {
            // The Stub is itself the Binder, so writing it into a parcel sends this object's
            // identity to the other process.
            return this;
        }

        /**
         * Each case checks the interface token, reads the arguments in the Proxy's order (Java
         * evaluates call arguments left to right), calls the abstract method and writes the
         * no-exception header before any result.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case number must equal the code passed to transact by the matching Proxy
            // method. A mismatch would run a different method against the wrong argument layout.
            switch (code) {
                case 1: {
                    // The token is the first item the Proxy writes, so it must be read first.
                    // Every later read depends on the parcel position this leaves.
                    data.enforceInterface(DESCRIPTOR);
                    // Tracing a null account: the Proxy wrote a 0 int, so readInt returns 0, no
                    // Account bytes are read, and the next read takes the authority string
                    // directly.
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String authority = data.readString();
                    // The extras marker sits after the authority string, matching the Proxy's
                    // write order. Reading it before the string would treat part of the string as
                    // the marker.
                    Bundle extras = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    // This must be readLong because the Proxy uses writeLong. Reading an int would
                    // consume only half the value.
                    long pollFrequency = data.readLong();
                    addPeriodicSync(account, authority, extras, pollFrequency);
                    // The header is written only after the method returns normally. A caller's
                    // readException then finds no exception and the call completes.
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface(DESCRIPTOR);
                    int mask = data.readInt();
                    // A null binder gives a null callback, because asInterface returns null for a
                    // null binder.
                    ISyncStatusObserver callback = ISyncStatusObserver.Stub.asInterface(data.readStrongBinder());
                    addStatusChangeListener(mask, callback);
                    reply.writeNoException();
                    return true;
                }
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    // The marker and the request are read inside the argument expression. This
                    // works only because the request is the sole argument.
                    cancelRequest(data.readInt() != 0 ? SyncRequest.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 4: {
                    data.enforceInterface(DESCRIPTOR);
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String authority = data.readString();
                    cancelSync(account, authority);
                    reply.writeNoException();
                    return true;
                }
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    List<SyncInfo> getCurrentSyncsResult = getCurrentSyncs();
                    reply.writeNoException();
                    // The header must precede the list, because the Proxy calls readException
                    // before createTypedArrayList.
                    reply.writeTypedList(getCurrentSyncsResult);
                    return true;
                case 6: {
                    data.enforceInterface(DESCRIPTOR);
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String authority = data.readString();
                    int getIsSyncableResult = getIsSyncable(account, authority);
                    reply.writeNoException();
                    // The int result follows the header and is read back by the Proxy with
                    // readInt.
                    reply.writeInt(getIsSyncableResult);
                    return true;
                }
                case 7:
                    data.enforceInterface(DESCRIPTOR);
                    boolean getMasterSyncAutomaticallyResult = getMasterSyncAutomatically();
                    reply.writeNoException();
                    // A boolean is sent as 1 for true and 0 for false. The Proxy treats any
                    // nonzero value as true.
                    reply.writeInt(getMasterSyncAutomaticallyResult ? 1 : 0);
                    return true;
                case 8: {
                    data.enforceInterface(DESCRIPTOR);
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String authority = data.readString();
                    List<PeriodicSync> getPeriodicSyncsResult = getPeriodicSyncs(account, authority);
                    reply.writeNoException();
                    reply.writeTypedList(getPeriodicSyncsResult);
                    return true;
                }
                case 9:
                    data.enforceInterface(DESCRIPTOR);
                    // The authority is read inline, as the only argument after the token.
                    String[] getSyncAdapterPackagesForAuthorityResult = getSyncAdapterPackagesForAuthority(data.readString());
                    reply.writeNoException();
                    // A null array is written as length -1, so the caller's createStringArray
                    // yields null.
                    reply.writeStringArray(getSyncAdapterPackagesForAuthorityResult);
                    return true;
                case 10: {
                    data.enforceInterface(DESCRIPTOR);
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String providerName = data.readString();
                    // The provider name sits in the same position the authority takes in the other
                    // account cases, so the parcel layout is identical.
                    boolean getSyncAutomaticallyResult = getSyncAutomatically(account, providerName);
                    reply.writeNoException();
                    reply.writeInt(getSyncAutomaticallyResult ? 1 : 0);
                    return true;
                }
                case 11: {
                    data.enforceInterface(DESCRIPTOR);
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String authority = data.readString();
                    boolean isSyncActiveResult = isSyncActive(account, authority);
                    reply.writeNoException();
                    reply.writeInt(isSyncActiveResult ? 1 : 0);
                    return true;
                }
                case 12: {
                    data.enforceInterface(DESCRIPTOR);
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String authority = data.readString();
                    // The same account-then-authority layout as cases 4, 6, 8 and 11. Only the
                    // code and the returned boolean tell them apart.
                    boolean isSyncPendingResult = isSyncPending(account, authority);
                    reply.writeNoException();
                    reply.writeInt(isSyncPendingResult ? 1 : 0);
                    return true;
                }
                case 13: {
                    data.enforceInterface(DESCRIPTOR);
                    Uri uri = data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null;
                    // The observer binder follows the uri here. For example, a null uri leaves a 0
                    // int, then the binder, then 1 or 0 for syncToNetwork, then the userHandle
                    // int.
                    IContentObserver observer = IContentObserver.Stub.asInterface(data.readStrongBinder());
                    boolean syncToNetwork = data.readInt() != 0;
                    // The userHandle is passed through as a raw int and not checked here.
                    int userHandle = data.readInt();
                    notifyChange(uri, observer, syncToNetwork, userHandle);
                    reply.writeNoException();
                    return true;
                }
                case 14: {
                    data.enforceInterface(DESCRIPTOR);
                    Uri uri = data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null;
                    // The flag is read before the binder, matching the registerContentObserver
                    // Proxy. This is the reverse of case 13.
                    boolean notifyForDescendants = data.readInt() != 0;
                    IContentObserver observer = IContentObserver.Stub.asInterface(data.readStrongBinder());
                    registerContentObserver(uri, notifyForDescendants, observer);
                    reply.writeNoException();
                    return true;
                }
                case 15: {
                    data.enforceInterface(DESCRIPTOR);
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String authority = data.readString();
                    // This is the same account, authority and extras layout as case 1, but without
                    // the trailing long. Each case reads only what its own Proxy method wrote.
                    Bundle extras = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    removePeriodicSync(account, authority, extras);
                    reply.writeNoException();
                    return true;
                }
                case 16:
                    data.enforceInterface(DESCRIPTOR);
                    // The observer binder is the only argument and is converted inline. A null
                    // binder reaches the implementation as null.
                    removeStatusChangeListener(ISyncStatusObserver.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 17: {
                    data.enforceInterface(DESCRIPTOR);
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String authority = data.readString();
                    // The read order of account, authority and extras must stay the same as in
                    // requestSync in the Proxy.
                    Bundle extras = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    requestSync(account, authority, extras);
                    reply.writeNoException();
                    return true;
                }
                case 18: {
                    data.enforceInterface(DESCRIPTOR);
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String providerName = data.readString();
                    // The syncable int follows the provider name with no marker, because a
                    // primitive cannot be null.
                    int syncable = data.readInt();
                    setIsSyncable(account, providerName, syncable);
                    reply.writeNoException();
                    return true;
                }
                case 19:
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int becomes true, so only 0 turns master sync off.
                    setMasterSyncAutomatically(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case 20: {
                    data.enforceInterface(DESCRIPTOR);
                    Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                    String providerName = data.readString();
                    // The flag is read last, after the nullable account and the provider name.
                    boolean sync = data.readInt() != 0;
                    setSyncAutomatically(account, providerName, sync);
                    reply.writeNoException();
                    return true;
                }
                case 21:
                    data.enforceInterface(DESCRIPTOR);
                    // The request is rebuilt by SyncRequest.CREATOR only when the marker is
                    // nonzero. Otherwise sync receives null.
                    sync(data.readInt() != 0 ? SyncRequest.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 22:
                    data.enforceInterface(DESCRIPTOR);
                    // The observer is converted from its binder and passed straight to the
                    // implementation, with nothing written after the header.
                    unregisterContentObserver(IContentObserver.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                // Reports the interface descriptor.
                case INTERFACE_TRANSACTION:
                    // This case neither checks a token nor writes an exception header. The reply
                    // holds only the descriptor string.
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes outside this switch are handed to Binder.onTransact, which returns
                    // false for codes it does not handle.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Each method writes the token and arguments, transacts synchronously, reads the
         * exception header and then the result, and recycles both parcels in finally.
         */
        private static class Proxy implements ICContentService {

            /**
             * This is the only state the Proxy holds. Every call goes through this binder, and
             * nothing is cached between calls.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                // Returning the remote binder means that writing this Proxy into another parcel
                // forwards the host's binder, not a wrapper.
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                // The Proxy returns the same descriptor string it writes as its interface token.
                return DESCRIPTOR;
            }

            public void addPeriodicSync(Account account, String authority, Bundle extras, long pollFrequency) throws RemoteException {
                // Parcels come from a shared pool, so each one must be recycled exactly once and
                // not used after the finally block.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must be written before any argument, because the Stub's
                    // enforceInterface reads it first.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // For a non-null account, the parcel holds 1 followed by the Account's own
                    // fields. For a null account, it holds only 0, and the authority follows
                    // directly.
                    if (account != null) {
                        _data.writeInt(1);
                        account.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(authority);
                    // The extras marker comes after the authority string, in the same place case 1
                    // reads it.
                    if (extras != null) {
                        _data.writeInt(1);
                        extras.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // This must stay writeLong so that case 1's readLong finds all eight bytes.
                    _data.writeLong(pollFrequency);
                    // Code 1 selects case 1 in onTransact. The call does not return until the
                    // reply has been filled.
                    this.remote.transact(1, _data, _reply, 0);
                    // If the host wrote an exception instead of the no-exception header,
                    // readException rethrows it here. The finally block still recycles both
                    // parcels.
                    _reply.readException();
                } finally {
                    // Recycling in finally runs even when transact or readException throws, so no
                    // pooled parcel is left in use.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void addStatusChangeListener(int mask, ISyncStatusObserver callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mask);
                    // A null callback is sent as a null binder, with no marker int, unlike the
                    // nullable parcelables.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // The mask and binder are written in the order that case 2 reads them.
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void cancelRequest(SyncRequest request) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The request marker and body are the only content after the token.
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void cancelSync(Account account, String authority) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (account != null) {
                        _data.writeInt(1);
                        account.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The authority string follows the account block, matching case 4.
                    _data.writeString(authority);
                    this.remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public List<SyncInfo> getCurrentSyncs() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // With no arguments, the parcel holds only the token.
                    this.remote.transact(5, _data, _reply, 0);
                    _reply.readException();
                    // A new list is built on each call from the reply. If the host returned null,
                    // the list is null.
                    return _reply.createTypedArrayList(SyncInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int getIsSyncable(Account account, String authority) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (account != null) {
                        _data.writeInt(1);
                        account.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(authority);
                    this.remote.transact(6, _data, _reply, 0);
                    _reply.readException();
                    // The int is read only after readException, because the header comes first in
                    // the reply.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean getMasterSyncAutomatically() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(7, _data, _reply, 0);
                    _reply.readException();
                    // The int is turned back into a boolean: any nonzero value means true.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public List<PeriodicSync> getPeriodicSyncs(Account account, String authority) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (account != null) {
                        _data.writeInt(1);
                        account.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(authority);
                    this.remote.transact(8, _data, _reply, 0);
                    _reply.readException();
                    // PeriodicSync.CREATOR rebuilds each element. A -1 length from the host gives
                    // null.
                    return _reply.createTypedArrayList(PeriodicSync.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String[] getSyncAdapterPackagesForAuthority(String authority) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(authority);
                    this.remote.transact(9, _data, _reply, 0);
                    _reply.readException();
                    // The array is rebuilt from the reply. A null array from the host stays null.
                    return _reply.createStringArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean getSyncAutomatically(Account account, String providerName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (account != null) {
                        _data.writeInt(1);
                        account.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(providerName);
                    this.remote.transact(10, _data, _reply, 0);
                    _reply.readException();
                    // This reads the 1 or 0 that case 10 writes after the header.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean isSyncActive(Account account, String authority) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (account != null) {
                        _data.writeInt(1);
                        account.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(authority);
                    this.remote.transact(11, _data, _reply, 0);
                    _reply.readException();
                    // This reads the isSyncActive result as 1 or 0 after the header.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean isSyncPending(Account account, String authority) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (account != null) {
                        _data.writeInt(1);
                        account.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(authority);
                    this.remote.transact(12, _data, _reply, 0);
                    _reply.readException();
                    // This reads the isSyncPending result as 1 or 0 after the header.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void notifyChange(Uri uri, IContentObserver observer, boolean syncToNetwork, int userHandle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (uri != null) {
                        _data.writeInt(1);
                        uri.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A non-null observer is sent as its binder. The host receives a proxy through
                    // which it can call back into this process.
                    _data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    _data.writeInt(syncToNetwork ? 1 : 0);
                    // The userHandle is written last, after the syncToNetwork flag, matching the
                    // reads in case 13.
                    _data.writeInt(userHandle);
                    this.remote.transact(13, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void registerContentObserver(Uri uri, boolean notifyForDescendants, IContentObserver observer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (uri != null) {
                        _data.writeInt(1);
                        uri.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The flag goes before the observer binder here, the reverse of notifyChange.
                    // Case 14 reads in this same order.
                    _data.writeInt(notifyForDescendants ? 1 : 0);
                    _data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    this.remote.transact(14, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void removePeriodicSync(Account account, String authority, Bundle extras) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (account != null) {
                        _data.writeInt(1);
                        account.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(authority);
                    // The extras block follows the authority, the same as in addPeriodicSync, but
                    // no long comes after it.
                    if (extras != null) {
                        _data.writeInt(1);
                        extras.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(15, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void removeStatusChangeListener(ISyncStatusObserver callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The callback binder is the only argument. A null callback is sent as a null
                    // binder.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(16, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void requestSync(Account account, String authority, Bundle extras) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (account != null) {
                        _data.writeInt(1);
                        account.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(authority);
                    // The extras block is written after the authority so that case 17 reads the
                    // marker at the right position.
                    if (extras != null) {
                        _data.writeInt(1);
                        extras.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(17, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setIsSyncable(Account account, String providerName, int syncable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (account != null) {
                        _data.writeInt(1);
                        account.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(providerName);
                    // The syncable value is written as a bare int after the provider name, with no
                    // marker.
                    _data.writeInt(syncable);
                    this.remote.transact(18, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setMasterSyncAutomatically(boolean sync) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // true becomes 1 and false becomes 0, and case 19 maps any nonzero value back
                    // to true.
                    _data.writeInt(sync ? 1 : 0);
                    this.remote.transact(19, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setSyncAutomatically(Account account, String providerName, boolean sync) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (account != null) {
                        _data.writeInt(1);
                        account.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(providerName);
                    // The flag is written last, as case 20 expects.
                    _data.writeInt(sync ? 1 : 0);
                    this.remote.transact(20, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void sync(SyncRequest request) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (request != null) {
                        _data.writeInt(1);
                        // The request is written through its own writeToParcel after a 1 marker,
                        // so case 21 rebuilds it with SyncRequest.CREATOR.
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(21, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void unregisterContentObserver(IContentObserver observer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the binder identity is sent, so the same observer object passed again
                    // arrives at the host as the same binder.
                    _data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    // Code 22 is the last case in onTransact. Any method added to the interface
                    // would need a new code on both sides.
                    this.remote.transact(22, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
