/*
 * Defines the binder contract through which other processes ask the host for plugin packages,
 * components and permissions, and ask it to install plugins. It also holds the hand-written Stub
 * and Proxy that carry each call across processes. Stub.asInterface hands a caller either the
 * host's Stub object directly (same process) or a Proxy. The Proxy writes arguments into a Parcel,
 * sends them under a fixed transaction code and decodes the reply. Stub.onTransact reads the same
 * fields in the same order and calls the concrete implementation. Both sides share only the
 * descriptor and the code numbers, so they must change together.
 */
package com.py.chaos.host.ipc;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.py.chaos.parcel.CPackageLite;

import java.util.ArrayList;
import java.util.List;

/**
 * Binder interface for querying plug package information from the host.
 */
public interface ICPackageManager extends IInterface{

    /**
     * Lists the providers the host reports for a process name and uid. The list crosses the wire
     * with writeTypedList, so a null list from the implementation reaches a remote caller as null
     * rather than as an empty list.
     */
    List<ProviderInfo> queryPluginContentProviders(String processName, int uid) throws RemoteException;

    /**
     * Resolves one provider from the given name, which the stub reads under the name authority. A
     * null result is sent as a 0 marker and arrives at the caller as null.
     */
    ProviderInfo resolvePluginContentProvider(String name, int flags) throws RemoteException;

    /**
     * The Intent is optional on the wire: the proxy writes 1 followed by the Intent, or just 0,
     * and the stub rebuilds null from the 0. The implementation must therefore cope with a null
     * intent.
     */
    List<ResolveInfo> queryPluginIntentReceivers(Intent intent, String resolvedType, int flags) throws RemoteException;

    List<ResolveInfo> queryPluginIntentServices(Intent intent, String resolvedType, int flags) throws RemoteException;

    List<ResolveInfo> queryPluginIntentProviders(Intent intent, String resolvedType, int flags) throws RemoteException;

    /**
     * Activity lookup uses the same layout as the receiver, service and provider queries: optional
     * Intent, then resolvedType, then flags. Only the transaction code tells them apart.
     */
    List<ResolveInfo> queryPluginIntentActivities(Intent intent, String resolvedType, int flags) throws RemoteException;

    /**
     * Sends three strings in the order permName, pkgName, extra and returns the implementation's
     * int unchanged. Swapping the write or read order on one side would silently mix up the
     * arguments.
     */
    int checkPermission(String permName, String pkgName, String extra) throws RemoteException;

    /**
     * Takes no arguments, so the request parcel carries only the interface token.
     */
    List<PermissionGroupInfo> getAllPluginPermissionGroups() throws RemoteException;

    PermissionGroupInfo getPluginPermissionGroupInfo(String name) throws RemoteException;

    List<PermissionInfo> queryPluginPermissionsByGroup(String groupName) throws RemoteException;

    /**
     * The permission names travel as one string array. A null array is written and read back as
     * null by Parcel's string-array methods.
     */
    List<PackageInfo> getPluginPackagesHoldingPermissions(String[] permissions, int flags) throws RemoteException;

    /**
     * The boolean is carried as an int, 1 for true and 0 for false, because the stub and proxy
     * encode it by hand.
     */
    boolean isPlug(String pkgName) throws RemoteException;

    List<ApplicationInfo> getPluginInstalledApplications(int flags) throws RemoteException;

    /**
     * Returns full PackageInfo objects, unlike getInstalledPackages, which fills a caller-supplied
     * list of CPackageLite entries and uses its own transaction code.
     */
    List<PackageInfo> getPluginInstalledPackages(int flags) throws RemoteException;

    /**
     * A null PackageInfo is signalled by a 0 marker, so callers must handle a null return for
     * unknown packages.
     */
    PackageInfo getIndependPackageInfo(String packageName, int flags) throws RemoteException;

    PermissionInfo getPluginPermissionInfo(String name) throws RemoteException;

    ApplicationInfo getPluginApplicationInfo(String packageName, int flags) throws RemoteException;

    /**
     * Sends both package names in order and returns the implementation's answer, encoded as a 1 or
     * 0 int.
     */
    boolean hasSameShareUid(String packageName1, String packageName2) throws RemoteException;

    ApplicationInfo proxyGetApplicationInfo(String packageName, int flags) throws RemoteException;

    /**
     * An IntentFilter goes out and an IntentFilter comes back. Each direction uses its own 1/0
     * presence marker, so either side may be null independently.
     */
    IntentFilter checkForProtectedActions(IntentFilter intentFilter) throws RemoteException;

    /**
     * The component is sent as an optional ComponentName followed by flags. Receiver, service and
     * provider lookups share this layout but use different codes and return types.
     */
    ActivityInfo getPluginActivityInfo(ComponentName className, int flags) throws RemoteException;

    ActivityInfo getPluginReceiverInfo(ComponentName className, int flags) throws RemoteException;

    ServiceInfo getPluginServiceInfo(ComponentName className, int flags) throws RemoteException;

    ProviderInfo getPluginProviderInfo(ComponentName className, int flags) throws RemoteException;

    /**
     * Returns nothing, but the proxy still waits for the reply and reads its exception header, so
     * failures on the host side are raised in the caller.
     */
    void setComponentEnabledSetting(ComponentName componentName, int newState, int flags) throws RemoteException;

    /**
     * Sends only the package name and returns the implementation's int status.
     */
    int deleteApplicationCacheFiles(String packageName) throws RemoteException;

    /**
     * The observer crosses as a binder reference. Any size result comes back later through that
     * observer rather than as a return value, and this call only waits for the host to accept it.
     */
    void getPackageSizeInfo(String packageName, IPackageStatsObserver observer) throws RemoteException;

    /**
     * Sends only the path string. The returned int is whatever the host implementation produces.
     */
    int installPlug(String path) throws RemoteException;

    /**
     * Two results come back: the returned int and the contents written into out. The count is
     * computed by the implementation and is not derived from out's size.
     */
    int getInstalledPackages(int flag, List<CPackageLite> out) throws RemoteException;

    /**
     * Server side of the contract. A host class extends Stub and implements the interface methods,
     * and Binder delivers each incoming call to onTransact, which runs those methods on this
     * object.
     */
    abstract class Stub extends Binder implements ICPackageManager{
        /**
         * Descriptor written as the interface token by the proxy and checked by the stub. Proxy
         * and Stub must use the identical string or every call is rejected by enforceInterface.
         */
        private static final String DESCRIPTOR = "com.py.chaos.host.ipc.ICPackageManager";
        /**
         * Transaction codes, numbered upward from FIRST_CALL_TRANSACTION. The numbers, not the
         * names, travel between processes, so renumbering or inserting a code breaks any peer
         * built with the old numbering.
         */
        private static final int TRANSACTION_INSTALL_PLUG = IBinder.FIRST_CALL_TRANSACTION;
        private static final int TRANSACTION_GET_INDEPEND_PACKAGE_INFO = IBinder.FIRST_CALL_TRANSACTION + 1;
        private static final int TRANSACTION_IS_PLUG = IBinder.FIRST_CALL_TRANSACTION + 2;
        private static final int TRANSACTION_QUERY_PLUGIN_INTENT_ACTIVITIES = IBinder.FIRST_CALL_TRANSACTION + 3;
        private static final int TRANSACTION_QUERY_PLUGIN_INTENT_RECEIVERS = IBinder.FIRST_CALL_TRANSACTION + 4;
        private static final int TRANSACTION_QUERY_PLUGIN_INTENT_SERVICES = IBinder.FIRST_CALL_TRANSACTION + 5;
        private static final int TRANSACTION_QUERY_PLUGIN_INTENT_PROVIDERS = IBinder.FIRST_CALL_TRANSACTION + 6;
        /**
         * Code for getInstalledPackages with the CPackageLite output list; it is distinct from the
         * GET_PLUGIN_INSTALLED_PACKAGES code further down.
         */
        private static final int TRANSACTION_GET_INSTALLED_PACKAGES = IBinder.FIRST_CALL_TRANSACTION + 7;
        private static final int TRANSACTION_GET_PLUGIN_PERMISSION_INFO = IBinder.FIRST_CALL_TRANSACTION + 8;
        private static final int TRANSACTION_GET_PLUGIN_PERMISSION_GROUP_INFO = IBinder.FIRST_CALL_TRANSACTION + 9;
        /**
         * Code used by queryPluginPermissionsByGroup on both sides.
         */
        private static final int TRANSACTION_QUERY_PLUGIN_PERMISSIONS_BY_GROUP = IBinder.FIRST_CALL_TRANSACTION + 10;
        private static final int TRANSACTION_GET_ALL_PLUGIN_PERMISSION_GROUPS = IBinder.FIRST_CALL_TRANSACTION + 11;
        private static final int TRANSACTION_GET_PLUGIN_PACKAGES_HOLDING_PERMISSIONS = IBinder.FIRST_CALL_TRANSACTION + 12;
        private static final int TRANSACTION_GET_PLUGIN_APPLICATION_INFO = IBinder.FIRST_CALL_TRANSACTION + 13;
        private static final int TRANSACTION_GET_PLUGIN_ACTIVITY_INFO = IBinder.FIRST_CALL_TRANSACTION + 14;
        private static final int TRANSACTION_GET_PLUGIN_RECEIVER_INFO = IBinder.FIRST_CALL_TRANSACTION + 15;
        private static final int TRANSACTION_GET_PLUGIN_SERVICE_INFO = IBinder.FIRST_CALL_TRANSACTION + 16;
        private static final int TRANSACTION_GET_PLUGIN_PROVIDER_INFO = IBinder.FIRST_CALL_TRANSACTION + 17;
        private static final int TRANSACTION_CHECK_PERMISSION = IBinder.FIRST_CALL_TRANSACTION + 18;
        private static final int TRANSACTION_GET_PLUGIN_INSTALLED_APPLICATIONS = IBinder.FIRST_CALL_TRANSACTION + 19;
        private static final int TRANSACTION_RESOLVE_PLUGIN_CONTENT_PROVIDER = IBinder.FIRST_CALL_TRANSACTION + 20;
        private static final int TRANSACTION_QUERY_PLUGIN_CONTENT_PROVIDER = IBinder.FIRST_CALL_TRANSACTION + 21;
        private static final int TRANSACTION_SET_COMPONENT_ENABLED_SETTING = IBinder.FIRST_CALL_TRANSACTION + 22;
        private static final int TRANSACTION_DELETE_APPLICATION_CACHE_FILES = IBinder.FIRST_CALL_TRANSACTION + 23;
        private static final int TRANSACTION_GET_PACKAGE_SIZE_INFO = IBinder.FIRST_CALL_TRANSACTION + 24;
        private static final int TRANSACTION_GET_PLUGIN_INSTALLED_PACKAGES = IBinder.FIRST_CALL_TRANSACTION + 25;
        private static final int TRANSACTION_HAS_SAME_SHARE_UID = IBinder.FIRST_CALL_TRANSACTION + 26;
        private static final int TRANSACTION_CHECK_FOR_PROTECTED_ACTIONS = IBinder.FIRST_CALL_TRANSACTION + 27;
        private static final int TRANSACTION_PROXY_GET_APPLICATION_INFO = IBinder.FIRST_CALL_TRANSACTION + 28;


        /**
         * Registering this object under the descriptor lets queryLocalInterface return it, which
         * is how asInterface skips marshalling for callers in the same process.
         */
        public Stub(){
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a raw binder into a usable interface. It returns null for a null binder, the
         * object itself when the binder lives in this process, and otherwise a new Proxy that
         * marshals every call.
         */
        public static ICPackageManager asInterface(IBinder binder){
            if (binder == null){
                return null;
            }
            // For a binder from another process this lookup finds nothing, which sends the call
            // down to the Proxy branch.
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface != null && localInterface instanceof ICPackageManager){
                return (ICPackageManager)localInterface;
            }
            // A fresh Proxy is created on every call. Proxies hold no state of their own apart
            // from the binder, so several proxies for one binder behave the same.
            return new Proxy(binder);
        }

        /**
         * Installs the process-wide fallback that proxies use when a remote does not handle a
         * transaction code. Only the first non-null implementation is accepted; later calls return
         * false and leave it unchanged.
         */
        public static boolean setDefaultImpl(ICPackageManager impl){
            if (Proxy.sDefaultImpl == null && impl != null){
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * May return null when no fallback has been installed.
         */
        public static ICPackageManager getDefaultImpl(){
            return Proxy.sDefaultImpl;
        }

        /**
         * Dispatches on the transaction code. Each case checks the token, reads arguments in the
         * exact order the matching proxy method wrote them, calls the implementation, then writes
         * the exception header and the result. Returning true tells Binder the code was handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int transactFlags) throws RemoteException {
            switch (code){
                // Answers descriptor queries without enforceInterface, since such requests carry
                // no interface token.
                case INTERFACE_TRANSACTION:{
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_INSTALL_PLUG:{
                    // Consumes the token written by writeInterfaceToken and throws
                    // SecurityException if it does not match, so it must run before any argument
                    // is read.
                    data.enforceInterface(DESCRIPTOR);
                    String path = data.readString();
                    int result = installPlug(path);
                    // The success header goes ahead of the payload because the proxy calls
                    // readException before reading any result.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_GET_INDEPEND_PACKAGE_INFO:{
                    data.enforceInterface(DESCRIPTOR);
                    String pkgName = data.readString();
                    int flag = data.readInt();
                    PackageInfo info = getIndependPackageInfo(pkgName, flag);
                    reply.writeNoException();
                    // A 1 or 0 marker precedes the object so the proxy can rebuild a null result.
                    if (info != null){
                        reply.writeInt(1);
                        info.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_IS_PLUG:{
                    data.enforceInterface(DESCRIPTOR);
                    String pkgName = data.readString();
                    // The boolean is packed as 1 or 0 to match the proxy's readInt() != 0 check.
                    int ret = isPlug(pkgName)?1:0;
                    reply.writeNoException();
                    reply.writeInt(ret);
                    return true;
                }
                case TRANSACTION_QUERY_PLUGIN_INTENT_ACTIVITIES:{
                    data.enforceInterface(DESCRIPTOR);
                    Intent intent = null;
                    // The proxy wrote 1 before a present Intent and 0 for null, so the Intent is
                    // only unparcelled when the marker is non-zero.
                    if (data.readInt()!=0){
                        intent = Intent.CREATOR.createFromParcel(data);
                    }
                    String resolvedType = data.readString();
                    int flags = data.readInt();

                    List<ResolveInfo> results = queryPluginIntentActivities(intent, resolvedType, flags);
                    reply.writeNoException();
                    reply.writeTypedList(results);
                    return true;
                }
                case TRANSACTION_QUERY_PLUGIN_INTENT_RECEIVERS:{
                    data.enforceInterface(DESCRIPTOR);
                    Intent intent = null;
                    if (data.readInt()!=0){
                        intent = Intent.CREATOR.createFromParcel(data);
                    }
                    String resolvedType = data.readString();
                    int flags = data.readInt();

                    List<ResolveInfo> results = queryPluginIntentReceivers(intent, resolvedType, flags);
                    reply.writeNoException();
                    reply.writeTypedList(results);
                    return true;
                }
                case TRANSACTION_QUERY_PLUGIN_INTENT_SERVICES:{
                    data.enforceInterface(DESCRIPTOR);
                    Intent intent = null;
                    if (data.readInt()!=0){
                        intent = Intent.CREATOR.createFromParcel(data);
                    }
                    String resolvedType = data.readString();
                    int flags = data.readInt();

                    List<ResolveInfo> results = queryPluginIntentServices(intent, resolvedType, flags);
                    reply.writeNoException();
                    reply.writeTypedList(results);
                    return true;
                }
                case TRANSACTION_QUERY_PLUGIN_INTENT_PROVIDERS:{
                    data.enforceInterface(DESCRIPTOR);
                    Intent intent = null;
                    if (data.readInt()!=0){
                        intent = Intent.CREATOR.createFromParcel(data);
                    }
                    String resolvedType = data.readString();
                    int flags = data.readInt();

                    List<ResolveInfo> results = queryPluginIntentProviders(intent, resolvedType, flags);
                    reply.writeNoException();
                    reply.writeTypedList(results);
                    return true;
                }
                case TRANSACTION_GET_INSTALLED_PACKAGES:{
                    data.enforceInterface(DESCRIPTOR);
                    int flags = data.readInt();
                    // The stub allocates the output list itself because the caller's list cannot
                    // cross processes. The implementation fills it, and its contents are then
                    // copied into the reply.
                    List<CPackageLite> out = new ArrayList<>();

                    int count = getInstalledPackages(flags, out);
                    reply.writeNoException();
                    // The count goes before the list, and the proxy reads them in that order. For
                    // example, a count of 3 is written as one int, followed by the typed list of
                    // CPackageLite entries.
                    reply.writeInt(count);
                    reply.writeTypedList(out);
                    return true;
                }
                case TRANSACTION_GET_PLUGIN_PERMISSION_INFO:{
                    data.enforceInterface(DESCRIPTOR);
                    String name = data.readString();
                    PermissionInfo info = getPluginPermissionInfo(name);
                    reply.writeNoException();
                    if (info != null){
                        reply.writeInt(1);
                        info.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_GET_PLUGIN_PERMISSION_GROUP_INFO:{
                    data.enforceInterface(DESCRIPTOR);
                    String name = data.readString();
                    PermissionGroupInfo info = getPluginPermissionGroupInfo(name);
                    reply.writeNoException();
                    if (info != null){
                        reply.writeInt(1);
                        info.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_QUERY_PLUGIN_PERMISSIONS_BY_GROUP:{
                    data.enforceInterface(DESCRIPTOR);
                    String groupName = data.readString();

                    List<PermissionInfo> results = queryPluginPermissionsByGroup(groupName);
                    reply.writeNoException();
                    reply.writeTypedList(results);
                    return true;
                }
                case TRANSACTION_GET_ALL_PLUGIN_PERMISSION_GROUPS:{
                    data.enforceInterface(DESCRIPTOR);

                    List<PermissionGroupInfo> results = getAllPluginPermissionGroups();
                    reply.writeNoException();
                    reply.writeTypedList(results);
                    return true;
                }
                case TRANSACTION_GET_PLUGIN_PACKAGES_HOLDING_PERMISSIONS:{
                    data.enforceInterface(DESCRIPTOR);
                    // Reads back the array written by writeStringArray, which is null if the
                    // caller passed null.
                    String[] permissions = data.createStringArray();
                    int flags = data.readInt();

                    List<PackageInfo> results = getPluginPackagesHoldingPermissions(permissions, flags);
                    reply.writeNoException();
                    reply.writeTypedList(results);
                    return true;
                }
                case TRANSACTION_GET_PLUGIN_APPLICATION_INFO:{
                    data.enforceInterface(DESCRIPTOR);
                    String pkgName = data.readString();
                    int flags = data.readInt();

                    ApplicationInfo info = getPluginApplicationInfo(pkgName, flags);
                    reply.writeNoException();
                    if (info != null){
                        reply.writeInt(1);
                        info.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_GET_PLUGIN_ACTIVITY_INFO:{
                    data.enforceInterface(DESCRIPTOR);
                    // ComponentName uses the same 1/0 presence marker as Intent, and flags follow
                    // only after the optional component.
                    ComponentName componentName = null;
                    if (data.readInt() != 0){
                        componentName = ComponentName.CREATOR.createFromParcel(data);
                    }
                    int flags = data.readInt();

                    ActivityInfo info = getPluginActivityInfo(componentName, flags);
                    reply.writeNoException();
                    if (info != null){
                        reply.writeInt(1);
                        info.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_GET_PLUGIN_RECEIVER_INFO:{
                    data.enforceInterface(DESCRIPTOR);
                    ComponentName componentName = null;
                    if (data.readInt() != 0){
                        componentName = ComponentName.CREATOR.createFromParcel(data);
                    }
                    int flags = data.readInt();

                    ActivityInfo info = getPluginReceiverInfo(componentName, flags);
                    reply.writeNoException();
                    if (info != null){
                        reply.writeInt(1);
                        info.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_GET_PLUGIN_SERVICE_INFO:{
                    data.enforceInterface(DESCRIPTOR);
                    ComponentName componentName = null;
                    if (data.readInt() != 0){
                        componentName = ComponentName.CREATOR.createFromParcel(data);
                    }
                    int flags = data.readInt();

                    ServiceInfo info = getPluginServiceInfo(componentName, flags);
                    reply.writeNoException();
                    if (info != null){
                        reply.writeInt(1);
                        info.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_GET_PLUGIN_PROVIDER_INFO:{
                    data.enforceInterface(DESCRIPTOR);
                    ComponentName componentName = null;
                    if (data.readInt() != 0){
                        componentName = ComponentName.CREATOR.createFromParcel(data);
                    }
                    int flags = data.readInt();

                    ProviderInfo info = getPluginProviderInfo(componentName, flags);
                    reply.writeNoException();
                    if (info != null){
                        reply.writeInt(1);
                        info.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_CHECK_PERMISSION:{
                    data.enforceInterface(DESCRIPTOR);
                    String permName = data.readString();
                    String pkgName = data.readString();
                    String extra = data.readString();

                    int result = checkPermission(permName, pkgName, extra);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_GET_PLUGIN_INSTALLED_APPLICATIONS:{
                    data.enforceInterface(DESCRIPTOR);
                    int flags = data.readInt();

                    List<ApplicationInfo> results = getPluginInstalledApplications(flags);
                    reply.writeNoException();
                    reply.writeTypedList(results);
                    return true;
                }
                case TRANSACTION_RESOLVE_PLUGIN_CONTENT_PROVIDER:{
                    data.enforceInterface(DESCRIPTOR);
                    String authority = data.readString();
                    int flags = data.readInt();
                    ProviderInfo info = resolvePluginContentProvider(authority, flags);
                    reply.writeNoException();
                    if (info != null){
                        reply.writeInt(1);
                        info.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    // Same null-marker reply layout as the other single-object lookups.
                    return true;
                }
                case TRANSACTION_QUERY_PLUGIN_CONTENT_PROVIDER:{
                    data.enforceInterface(DESCRIPTOR);
                    // Reads processName and then uid, the order queryPluginContentProviders writes
                    // them.
                    String processName = data.readString();
                    int uid = data.readInt();
                    List<ProviderInfo> results = queryPluginContentProviders(processName, uid);
                    reply.writeNoException();
                    reply.writeTypedList(results);
                    return true;
                }
                // The reply has only the exception header because the method returns nothing, yet
                // the proxy still reads it to detect failures.
                case TRANSACTION_SET_COMPONENT_ENABLED_SETTING:{
                    data.enforceInterface(DESCRIPTOR);
                    ComponentName componentName = null;
                    if (data.readInt() != 0){
                        componentName = ComponentName.CREATOR.createFromParcel(data);
                    }
                    int newState = data.readInt();
                    int flags = data.readInt();
                    setComponentEnabledSetting(componentName, newState, flags);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_DELETE_APPLICATION_CACHE_FILES:{
                    data.enforceInterface(DESCRIPTOR);
                    String pkgName = data.readString();
                    int ret = deleteApplicationCacheFiles(pkgName);
                    reply.writeNoException();
                    reply.writeInt(ret);
                    return true;
                }
                case TRANSACTION_GET_PACKAGE_SIZE_INFO:{
                    data.enforceInterface(DESCRIPTOR);
                    String pkgName = data.readString();
                    // Rebuilds an observer from the binder reference. The implementation talks
                    // back through that binder to the caller's process, or receives null if the
                    // caller passed none.
                    IPackageStatsObserver observer = IPackageStatsObserver.Stub.asInterface(data.readStrongBinder());
                    getPackageSizeInfo(pkgName, observer);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GET_PLUGIN_INSTALLED_PACKAGES:{
                    data.enforceInterface(DESCRIPTOR);
                    int flags = data.readInt();
                    List<PackageInfo> out = getPluginInstalledPackages(flags);
                    reply.writeNoException();
                    reply.writeTypedList(out);
                    return true;
                }
                case TRANSACTION_HAS_SAME_SHARE_UID:{
                    data.enforceInterface(DESCRIPTOR);
                    String packageName1 = data.readString();
                    String packageName2 = data.readString();
                    int ret = hasSameShareUid(packageName1, packageName2)?1:0;
                    reply.writeNoException();
                    reply.writeInt(ret);
                    return true;
                }
                case TRANSACTION_CHECK_FOR_PROTECTED_ACTIONS:{
                    data.enforceInterface(DESCRIPTOR);
                    IntentFilter filter = null;
                    if (data.readInt() != 0){
                        filter = IntentFilter.CREATOR.createFromParcel(data);
                    }
                    IntentFilter intentFilter = checkForProtectedActions(filter);
                    reply.writeNoException();
                    if (intentFilter != null){
                        reply.writeInt(1);
                        intentFilter.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_PROXY_GET_APPLICATION_INFO:{
                    data.enforceInterface(DESCRIPTOR);
                    String pkgName = data.readString();
                    int flags = data.readInt();
                    ApplicationInfo info = proxyGetApplicationInfo(pkgName, flags);
                    reply.writeNoException();
                    if (info != null){
                        reply.writeInt(1);
                        info.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling, which returns false for codes it does
            // not recognise. That false is what makes the proxy fall back to sDefaultImpl.
            return super.onTransact(code, data, reply, transactFlags);
        }

        /**
         * In-process callers of asInterface receive this object, so its binder is itself.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client side: each method writes the token and arguments into a pooled Parcel, calls
         * transact synchronously, then reads the exception header and result from the reply. It
         * falls back to sDefaultImpl only when transact returns false.
         */
        private static class Proxy implements ICPackageManager{
            /**
             * Shared by every Proxy in the process and set once through Stub.setDefaultImpl. It is
             * consulted only when the remote side reports a transaction code as unhandled.
             */
            public static ICPackageManager sDefaultImpl;
            /**
             * Binder of the host object. All calls from this proxy go through it.
             */
            private IBinder remote;

            Proxy(IBinder remote){
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Returns the Stub's descriptor so the token written here matches the value the stub
             * enforces.
             */
            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * Writes processName then uid and decodes a typed ProviderInfo list, which may be null
             * if the host sent a null list.
             */
            @Override
            public List<ProviderInfo> queryPluginContentProviders(String processName, int uid) throws RemoteException {
                // Parcels come from a shared pool and must be returned through recycle once the
                // call ends, which the finally block guarantees.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<ProviderInfo> result = null;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    data.writeString(processName);
                    data.writeInt(uid);
                    // Flags 0 makes this a blocking two-way call: the thread waits until the host
                    // has filled the reply.
                    boolean ret = remote.transact(Stub.TRANSACTION_QUERY_PLUGIN_CONTENT_PROVIDER, data, reply, 0);
                    // A false return means the host did not handle the code. In that case the call
                    // is repeated on the local fallback when one exists, and the reply is ignored.
                    if (!ret && sDefaultImpl != null){
                        return sDefaultImpl.queryPluginContentProviders(processName, uid);
                    } else {
                        // Rethrows any exception the host wrote in place of the success header. It
                        // must run before reading the payload because the header comes first.
                        reply.readException();
                        result = reply.createTypedArrayList(ProviderInfo.CREATOR);
                    }
                } finally {
                    // Runs even on the early return to the fallback or when readException throws,
                    // so neither parcel leaks from the pool.
                    reply.recycle();
                    data.recycle();
                }
                return result;

            }

            /**
             * Sends name and flags and rebuilds the ProviderInfo only when the reply's marker is
             * non-zero; otherwise it returns null.
             */
            @Override
            public ProviderInfo resolvePluginContentProvider(String name, int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ProviderInfo result = null;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    data.writeString(name);
                    data.writeInt(flags);
                    boolean ret = remote.transact(Stub.TRANSACTION_RESOLVE_PLUGIN_CONTENT_PROVIDER, data, reply, 0);
                    if (!ret && sDefaultImpl != null){
                        return sDefaultImpl.resolvePluginContentProvider(name, flags);
                    } else {
                        reply.readException();
                        // Reads the 1/0 presence marker the stub wrote, so a missing provider on
                        // the host becomes null here instead of a failed unparcel.
                        if (reply.readInt() != 0){
                            result = ProviderInfo.CREATOR.createFromParcel(reply);
                        }
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Layout: token, Intent marker and optional Intent, resolvedType, flags. The reply is
             * a typed ResolveInfo list.
             */
            @Override
            public List<ResolveInfo> queryPluginIntentReceivers(Intent intent, String resolvedType, int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<ResolveInfo> result = null;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    // Writes 1 and the Intent, or only 0 for null, to match the stub's readInt()
                    // != 0 check. Skipping the marker would shift every later field.
                    if (intent != null){
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(resolvedType);
                    data.writeInt(flags);
                    boolean ret = remote.transact(Stub.TRANSACTION_QUERY_PLUGIN_INTENT_RECEIVERS, data, reply, 0);
                    // The fallback receives the caller's original Intent object, not a copy,
                    // because it runs in this process.
                    if (!ret && sDefaultImpl != null){
                        return sDefaultImpl.queryPluginIntentReceivers(intent, resolvedType, flags);
                    } else {
                        reply.readException();
                        result = reply.createTypedArrayList(ResolveInfo.CREATOR);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Same request layout as queryPluginIntentReceivers, sent under the services code.
             */
            @Override
            public List<ResolveInfo> queryPluginIntentServices(Intent intent, String resolvedType, int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<ResolveInfo> result = null;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    if (intent != null){
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(resolvedType);
                    data.writeInt(flags);
                    boolean ret = remote.transact(Stub.TRANSACTION_QUERY_PLUGIN_INTENT_SERVICES, data, reply, 0);
                    if (!ret && sDefaultImpl != null){
                        return sDefaultImpl.queryPluginIntentServices(intent, resolvedType, flags);
                    } else {
                        reply.readException();
                        result = reply.createTypedArrayList(ResolveInfo.CREATOR);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Same request layout as queryPluginIntentReceivers, sent under the providers code.
             */
            @Override
            public List<ResolveInfo> queryPluginIntentProviders(Intent intent, String resolvedType, int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<ResolveInfo> result = null;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    if (intent != null){
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(resolvedType);
                    data.writeInt(flags);
                    boolean ret = remote.transact(Stub.TRANSACTION_QUERY_PLUGIN_INTENT_PROVIDERS, data, reply, 0);
                    if (!ret && sDefaultImpl != null){
                        return sDefaultImpl.queryPluginIntentProviders(intent, resolvedType, flags);
                    } else {
                        reply.readException();
                        result = reply.createTypedArrayList(ResolveInfo.CREATOR);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Same request layout as the other intent queries, sent under the activities code.
             */
            @Override
            public List<ResolveInfo> queryPluginIntentActivities(Intent intent, String resolvedType, int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<ResolveInfo> result = null;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    if (intent != null){
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(resolvedType);
                    data.writeInt(flags);
                    boolean ret = remote.transact(Stub.TRANSACTION_QUERY_PLUGIN_INTENT_ACTIVITIES, data, reply, 0);
                    if (!ret && sDefaultImpl != null){
                        return sDefaultImpl.queryPluginIntentActivities(intent, resolvedType, flags);
                    } else {
                        reply.readException();
                        result = reply.createTypedArrayList(ResolveInfo.CREATOR);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Writes the three strings in the order the stub reads them and returns the int from
             * the reply. The result starts at 0 and is only replaced once the reply is read.
             */
            @Override
            public int checkPermission(String permName, String pkgName, String extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result = 0;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    data.writeString(permName);
                    data.writeString(pkgName);
                    data.writeString(extra);
                    boolean ret = remote.transact(Stub.TRANSACTION_CHECK_PERMISSION, data, reply, 0);
                    if (!ret && sDefaultImpl != null){
                        return sDefaultImpl.checkPermission(permName, pkgName, extra);
                    } else {
                        reply.readException();
                        result = reply.readInt();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Only the token is sent. The reply is a typed PermissionGroupInfo list, which is null
             * if the host sent none.
             */
            @Override
            public List<PermissionGroupInfo> getAllPluginPermissionGroups() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<PermissionGroupInfo> result = null;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    boolean ret = remote.transact(Stub.TRANSACTION_GET_ALL_PLUGIN_PERMISSION_GROUPS, data, reply, 0);
                    if (!ret && sDefaultImpl != null){
                        return sDefaultImpl.getAllPluginPermissionGroups();
                    } else {
                        reply.readException();
                        result = reply.createTypedArrayList(PermissionGroupInfo.CREATOR);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Sends the group name and returns null when the host's marker is 0.
             */
            @Override
            public PermissionGroupInfo getPluginPermissionGroupInfo(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                PermissionGroupInfo result = null;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    data.writeString(name);
                    boolean ret = remote.transact(Stub.TRANSACTION_GET_PLUGIN_PERMISSION_GROUP_INFO, data, reply, 0);
                    if (!ret && sDefaultImpl != null){
                        return sDefaultImpl.getPluginPermissionGroupInfo(name);
                    } else {
                        reply.readException();
                        if (reply.readInt() != 0){
                            result = PermissionGroupInfo.CREATOR.createFromParcel(reply);
                        }
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Sends the group name under the permissions-by-group code and decodes a typed PermissionInfo
             * list.
             */
            @Override
            public List<PermissionInfo> queryPluginPermissionsByGroup(String groupName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<PermissionInfo> result = null;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    data.writeString(groupName);
                    boolean ret = remote.transact(Stub.TRANSACTION_QUERY_PLUGIN_PERMISSIONS_BY_GROUP, data, reply, 0);
                    if (!ret && sDefaultImpl != null){
                        return sDefaultImpl.queryPluginPermissionsByGroup(groupName);
                    } else {
                        reply.readException();
                        result = reply.createTypedArrayList(PermissionInfo.CREATOR);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Sends the permission array then flags, and decodes a typed PackageInfo list.
             */
            @Override
            public List<PackageInfo> getPluginPackagesHoldingPermissions(String[] permissions, int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<PackageInfo> result = null;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    // A null array is written in a form the stub reads back as null, so the host
                    // sees exactly what the caller passed.
                    data.writeStringArray(permissions);
                    data.writeInt(flags);
                    boolean ret = remote.transact(Stub.TRANSACTION_GET_PLUGIN_PACKAGES_HOLDING_PERMISSIONS, data, reply, 0);
                    if (!ret && sDefaultImpl != null){
                        return sDefaultImpl.getPluginPackagesHoldingPermissions(permissions, flags);
                    } else {
                        reply.readException();
                        result = reply.createTypedArrayList(PackageInfo.CREATOR);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Decodes the host's 1/0 int as a boolean, so any non-zero value counts as true.
             */
            @Override
            public boolean isPlug(String pkgName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    data.writeString(pkgName);
                    boolean ret = remote.transact(Stub.TRANSACTION_IS_PLUG, data, reply, 0);
                    if (!ret && sDefaultImpl != null){
                        return sDefaultImpl.isPlug(pkgName);
                    } else {
                        reply.readException();
                        result = reply.readInt()!=0;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Sends flags alone and decodes a typed ApplicationInfo list.
             */
            @Override
            public List<ApplicationInfo> getPluginInstalledApplications(int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<ApplicationInfo> result = null;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    data.writeInt(flags);
                    boolean ret = remote.transact(Stub.TRANSACTION_GET_PLUGIN_INSTALLED_APPLICATIONS, data, reply, 0);
                    if (!ret && sDefaultImpl != null){
                        return sDefaultImpl.getPluginInstalledApplications(flags);
                    } else {
                        reply.readException();
                        result = reply.createTypedArrayList(ApplicationInfo.CREATOR);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Sends flags alone and decodes a typed PackageInfo list. This differs from
             * getInstalledPackages, which fills a caller list of CPackageLite.
             */
            @Override
            public List<PackageInfo> getPluginInstalledPackages(int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<PackageInfo> result = null;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    data.writeInt(flags);

                    boolean ret = remote.transact(Stub.TRANSACTION_GET_PLUGIN_INSTALLED_PACKAGES, data, reply, 0);
                    if (!ret && sDefaultImpl != null){
                        return sDefaultImpl.getPluginInstalledPackages(flags);
                    } else {
                        reply.readException();
                        result = reply.createTypedArrayList(PackageInfo.CREATOR);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;

            }

            /**
             * Sends packageName and flag, and rebuilds a PackageInfo only when the reply marker is
             * non-zero.
             */
            @Override
            public PackageInfo getIndependPackageInfo(String packageName, int flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                PackageInfo result = null;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    data.writeString(packageName);
                    data.writeInt(flag);
                    boolean ret = remote.transact(Stub.TRANSACTION_GET_INDEPEND_PACKAGE_INFO, data, reply, 0);
                    if (!ret && sDefaultImpl != null){
                        return sDefaultImpl.getIndependPackageInfo(packageName, flag);
                    } else {
                        reply.readException();
                        if (reply.readInt() != 0){
                            result = PackageInfo.CREATOR.createFromParcel(reply);
                        }
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Sends the permission name and returns null when the host's marker is 0.
             */
            @Override
            public PermissionInfo getPluginPermissionInfo(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                PermissionInfo result = null;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    data.writeString(name);
                    boolean ret = remote.transact(Stub.TRANSACTION_GET_PLUGIN_PERMISSION_INFO, data, reply, 0);
                    if (!ret && sDefaultImpl != null){
                        return sDefaultImpl.getPluginPermissionInfo(name);
                    } else {
                        reply.readException();
                        if (reply.readInt() != 0){
                            result = PermissionInfo.CREATOR.createFromParcel(reply);
                        }
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Sends packageName and flags, and rebuilds an ApplicationInfo only when the reply
             * marker is non-zero.
             */
            @Override
            public ApplicationInfo getPluginApplicationInfo(String packageName, int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ApplicationInfo result = null;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    data.writeString(packageName);
                    data.writeInt(flags);
                    boolean ret = remote.transact(Stub.TRANSACTION_GET_PLUGIN_APPLICATION_INFO, data, reply, 0);
                    if (!ret && sDefaultImpl != null){
                        return sDefaultImpl.getPluginApplicationInfo(packageName, flags);
                    } else {
                        reply.readException();
                        if (reply.readInt() != 0){
                            result = ApplicationInfo.CREATOR.createFromParcel(reply);
                        }
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Sends both names in order and decodes the 1/0 reply as a boolean. Swapping the
             * arguments changes the order the host sees them in.
             */
            @Override
            public boolean hasSameShareUid(String packageName1, String packageName2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    data.writeString(packageName1);
                    data.writeString(packageName2);
                    boolean ret = remote.transact(Stub.TRANSACTION_HAS_SAME_SHARE_UID, data, reply, 0);
                    if (!ret && sDefaultImpl != null){
                        return sDefaultImpl.hasSameShareUid(packageName1, packageName2);
                    } else {
                        reply.readException();
                        result = reply.readInt()!=0;

                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Same layout as getPluginApplicationInfo but under its own code, so the host can
             * answer the two differently.
             */
            @Override
            public ApplicationInfo proxyGetApplicationInfo(String packageName, int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ApplicationInfo result = null;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    data.writeString(packageName);
                    data.writeInt(flags);
                    boolean ret = remote.transact(Stub.TRANSACTION_PROXY_GET_APPLICATION_INFO, data, reply, 0);
                    if (!ret && sDefaultImpl != null){
                        return sDefaultImpl.proxyGetApplicationInfo(packageName, flags);
                    } else {
                        reply.readException();
                        if (reply.readInt() != 0){
                            result = ApplicationInfo.CREATOR.createFromParcel(reply);
                        }
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * The filter travels with a presence marker in both directions. A null argument is
             * sent as 0, and a 0 in the reply yields null.
             */
            @Override
            public IntentFilter checkForProtectedActions(IntentFilter intentFilter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IntentFilter result = null;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    if (intentFilter != null){
                        data.writeInt(1);
                        intentFilter.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean ret = remote.transact(Stub.TRANSACTION_CHECK_FOR_PROTECTED_ACTIONS, data, reply, 0);
                    if (!ret && sDefaultImpl != null){
                        return sDefaultImpl.checkForProtectedActions(intentFilter);
                    } else {
                        reply.readException();
                        if (reply.readInt() != 0){
                            result = IntentFilter.CREATOR.createFromParcel(reply);
                        }
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Layout: token, ComponentName marker and optional component, then flags. The reply is
             * a marker and an optional ActivityInfo.
             */
            @Override
            public ActivityInfo getPluginActivityInfo(ComponentName className, int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ActivityInfo result = null;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    if (className != null){
                        data.writeInt(1);
                        className.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(flags);

                    boolean ret = remote.transact(Stub.TRANSACTION_GET_PLUGIN_ACTIVITY_INFO, data, reply, 0);
                    if (!ret && sDefaultImpl != null){
                        return sDefaultImpl.getPluginActivityInfo(className, flags);
                    } else {
                        reply.readException();
                        if (reply.readInt() != 0){
                            result = ActivityInfo.CREATOR.createFromParcel(reply);
                        }
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Same layout as getPluginActivityInfo under the receiver code; the reply is also an
             * ActivityInfo.
             */
            @Override
            public ActivityInfo getPluginReceiverInfo(ComponentName className, int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ActivityInfo result = null;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    if (className != null){
                        data.writeInt(1);
                        className.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(flags);

                    boolean ret = remote.transact(Stub.TRANSACTION_GET_PLUGIN_RECEIVER_INFO, data, reply, 0);
                    if (!ret && sDefaultImpl != null){
                        return sDefaultImpl.getPluginReceiverInfo(className, flags);
                    } else {
                        reply.readException();
                        if (reply.readInt() != 0){
                            result = ActivityInfo.CREATOR.createFromParcel(reply);
                        }
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Same request layout under the service code; the reply carries an optional
             * ServiceInfo.
             */
            @Override
            public ServiceInfo getPluginServiceInfo(ComponentName className, int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ServiceInfo result = null;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    if (className != null){
                        data.writeInt(1);
                        className.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(flags);

                    boolean ret = remote.transact(Stub.TRANSACTION_GET_PLUGIN_SERVICE_INFO, data, reply, 0);
                    if (!ret && sDefaultImpl != null){
                        return sDefaultImpl.getPluginServiceInfo(className, flags);
                    } else {
                        reply.readException();
                        if (reply.readInt() != 0){
                            result = ServiceInfo.CREATOR.createFromParcel(reply);
                        }
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Same request layout under the provider code; the reply carries an optional
             * ProviderInfo.
             */
            @Override
            public ProviderInfo getPluginProviderInfo(ComponentName className, int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ProviderInfo result = null;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    if (className != null){
                        data.writeInt(1);
                        className.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(flags);

                    boolean ret = remote.transact(Stub.TRANSACTION_GET_PLUGIN_PROVIDER_INFO, data, reply, 0);
                    if (!ret && sDefaultImpl != null){
                        return sDefaultImpl.getPluginProviderInfo(className, flags);
                    } else {
                        reply.readException();
                        if (reply.readInt() != 0){
                            result = ProviderInfo.CREATOR.createFromParcel(reply);
                        }
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Sends the optional component, then newState, then flags. There is no payload to
             * read, only the exception header.
             */
            @Override
            public void setComponentEnabledSetting(ComponentName componentName, int newState, int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    if (componentName != null){
                        data.writeInt(1);
                        componentName.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(newState);
                    data.writeInt(flags);
                    boolean ret = remote.transact(Stub.TRANSACTION_SET_COMPONENT_ENABLED_SETTING, data, reply, 0);
                    // For a void method the fallback is simply invoked, and the call then returns
                    // normally.
                    if (!ret && sDefaultImpl != null){
                        sDefaultImpl.setComponentEnabledSetting(componentName, newState, flags);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends the package name and returns the host's int. The result stays 0 unless a reply
             * is read.
             */
            @Override
            public int deleteApplicationCacheFiles(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result = 0;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    data.writeString(packageName);
                    boolean ret = remote.transact(Stub.TRANSACTION_DELETE_APPLICATION_CACHE_FILES, data, reply, 0);
                    if (!ret && sDefaultImpl != null){
                        return sDefaultImpl.deleteApplicationCacheFiles(packageName);
                    } else {
                        reply.readException();
                        result  = reply.readInt();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * The observer is sent as its binder so the host can call it back in this process; a
             * null observer is sent as a null binder.
             */
            @Override
            public void getPackageSizeInfo(String packageName, IPackageStatsObserver observer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    data.writeString(packageName);
                    // A null observer becomes a null binder, which the stub turns back into a null
                    // observer.
                    data.writeStrongBinder(observer!=null?observer.asBinder():null);
                    boolean ret = remote.transact(Stub.TRANSACTION_GET_PACKAGE_SIZE_INFO, data, reply, 0);
                    if (!ret && sDefaultImpl != null){
                        sDefaultImpl.getPackageSizeInfo(packageName, observer);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends only the path and returns the host's int status, which stays 0 unless a reply
             * is read.
             */
            @Override
            public int installPlug(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result = 0;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    data.writeString(path);
                    boolean ret = remote.transact(Stub.TRANSACTION_INSTALL_PLUG, data, reply, 0);
                    if (!ret && sDefaultImpl != null){
                        return sDefaultImpl.installPlug(path);
                    } else {
                        reply.readException();
                        result  = reply.readInt();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Returns the count from the reply and also fills the caller's list from it. The
             * fallback receives the same list to fill directly.
             */
            @Override
            public int getInstalledPackages(int flag, List<CPackageLite> out) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result = 0;
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    data.writeInt(flag);
                    boolean ret = remote.transact(Stub.TRANSACTION_GET_INSTALLED_PACKAGES, data, reply, 0);
                    if (!ret && sDefaultImpl != null){
                        return sDefaultImpl.getInstalledPackages(flag, out);
                    } else {
                        reply.readException();
                        // The count must be read before the list because the stub wrote it first.
                        result  = reply.readInt();
                        // Fills the caller's list in place rather than returning a new one, so out
                        // must be a non-null list the caller can modify. Entries already in it are
                        // replaced, and extras beyond the host's count are removed.
                        reply.readTypedList(out, CPackageLite.CREATOR);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }

    /**
     * No-op implementation: every query returns null, false or 0, and the void methods do nothing.
     * Extending it lets a class override only the methods it needs, for example as the fallback
     * given to setDefaultImpl.
     */
    class Default implements ICPackageManager{

        @Override
        public List<ProviderInfo> queryPluginContentProviders(String processName, int uid) throws RemoteException {
            return null;
        }

        @Override
        public ProviderInfo resolvePluginContentProvider(String name, int flags) throws RemoteException {
            return null;
        }

        @Override
        public List<ResolveInfo> queryPluginIntentReceivers(Intent intent, String resolvedType, int flags) throws RemoteException {
            return null;
        }

        @Override
        public List<ResolveInfo> queryPluginIntentServices(Intent intent, String resolvedType, int flags) throws RemoteException {
            return null;
        }

        @Override
        public List<ResolveInfo> queryPluginIntentProviders(Intent intent, String resolvedType, int flags) throws RemoteException {
            return null;
        }

        @Override
        public List<ResolveInfo> queryPluginIntentActivities(Intent intent, String resolvedType, int flags) throws RemoteException {
            return null;
        }

        @Override
        public int checkPermission(String permName, String pkgName, String extra) throws RemoteException {
            return 0;
        }

        @Override
        public List<PermissionGroupInfo> getAllPluginPermissionGroups() throws RemoteException {
            return null;
        }

        @Override
        public PermissionGroupInfo getPluginPermissionGroupInfo(String name) throws RemoteException {
            return null;
        }

        @Override
        public List<PermissionInfo> queryPluginPermissionsByGroup(String groupName) throws RemoteException {
            return null;
        }

        @Override
        public List<PackageInfo> getPluginPackagesHoldingPermissions(String[] permissions, int flags) throws RemoteException {
            return null;
        }

        /**
         * Reports every package as not a plug.
         */
        @Override
        public boolean isPlug(String pkgName) throws RemoteException {
            return false;
        }

        @Override
        public List<ApplicationInfo> getPluginInstalledApplications(int flags) throws RemoteException {
            return null;
        }

        @Override
        public List<PackageInfo> getPluginInstalledPackages(int flags) throws RemoteException {
            return null;
        }

        @Override
        public PackageInfo getIndependPackageInfo(String packageName, int flag) throws RemoteException {
            return null;
        }

        @Override
        public PermissionInfo getPluginPermissionInfo(String name) throws RemoteException {
            return null;
        }

        @Override
        public ApplicationInfo getPluginApplicationInfo(String packageName, int flags) throws RemoteException {
            return null;
        }

        @Override
        public boolean hasSameShareUid(String packageName1, String packageName2) throws RemoteException {
            return false;
        }

        @Override
        public ApplicationInfo proxyGetApplicationInfo(String packageName, int flags) throws RemoteException {
            return null;
        }

        @Override
        public IntentFilter checkForProtectedActions(IntentFilter intentFilter) throws RemoteException {
            return null;
        }

        @Override
        public ActivityInfo getPluginActivityInfo(ComponentName className, int flags) throws RemoteException {
            return null;
        }

        @Override
        public ActivityInfo getPluginReceiverInfo(ComponentName className, int flags) throws RemoteException {
            return null;
        }

        @Override
        public ServiceInfo getPluginServiceInfo(ComponentName className, int flags) throws RemoteException {
            return null;
        }

        @Override
        public ProviderInfo getPluginProviderInfo(ComponentName className, int flags) throws RemoteException {
            return null;
        }

        /**
         * Ignores the request, so no component state changes.
         */
        @Override
        public void setComponentEnabledSetting(ComponentName componentName, int newState, int flags) throws RemoteException {

        }

        @Override
        public int deleteApplicationCacheFiles(String packageName) throws RemoteException {
            return 0;
        }

        /**
         * Never calls the observer, so a caller waiting on it gets no callback.
         */
        @Override
        public void getPackageSizeInfo(String packageName, IPackageStatsObserver observer) throws RemoteException {

        }

        @Override
        public int installPlug(String path) throws RemoteException {
            return 0;
        }

        /**
         * Leaves out untouched and reports a count of 0.
         */
        @Override
        public int getInstalledPackages(int flag, List<CPackageLite> out) throws RemoteException {
            return 0;
        }

        /**
         * Has no binder, so passing this object where a binder is expected yields null.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }
    }


}
