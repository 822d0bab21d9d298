/*
 * Checks the ICPackageManager binder contract using a Service stub that implements the whole
 * interface. Three methods record their arguments in got: queryPluginIntentActivities,
 * getPluginActivityInfo and getInstalledPackages. installPlug returns installResult, and the rest
 * return null, zero, false or nothing. Tests make a proxy with Stub.asInterface over
 * Remote.of(service) and compare what the stub saw with what came back, including CPackageLite
 * entries filled through an out parameter. The last test sets a static default impl and checks
 * that only unhandled calls reach it.
 */
package com.py.chaos.host.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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

import com.py.chaos.Remote;
import com.py.chaos.parcel.CPackageLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ICPackageManagerTest {

    /** Keeps what the calls brought and answers with what the test set. */
    static class Service extends ICPackageManager.Stub {
        /**
         * Arguments of the recording calls, in call order. The out list of getInstalledPackages is
         * not added to it.
         */
        List<Object> got = new ArrayList<>();
        /**
         * Copied into the caller's out list by getInstalledPackages, whose result is the size of
         * this list.
         */
        List<CPackageLite> installed = new ArrayList<>();
        /**
         * The answer of installPlug. It is set to 1 so that a handled call differs from the
         * fallback's -2.
         */
        int installResult;

        public List<ProviderInfo> queryPluginContentProviders(String processName, int uid) { return null; }
        public ProviderInfo resolvePluginContentProvider(String name, int flags) { return null; }
        public List<ResolveInfo> queryPluginIntentReceivers(Intent intent, String resolvedType, int flags) { return null; }
        public List<ResolveInfo> queryPluginIntentServices(Intent intent, String resolvedType, int flags) { return null; }
        public List<ResolveInfo> queryPluginIntentProviders(Intent intent, String resolvedType, int flags) { return null; }
        public List<ResolveInfo> queryPluginIntentActivities(Intent intent, String resolvedType, int flags) {
            got.addAll(Arrays.asList(intent, resolvedType, flags));
            return null;
        }
        public int checkPermission(String permName, String pkgName, String extra) { return 0; }
        public List<PermissionGroupInfo> getAllPluginPermissionGroups() { return null; }
        public PermissionGroupInfo getPluginPermissionGroupInfo(String name) { return null; }
        public List<PermissionInfo> queryPluginPermissionsByGroup(String groupName) { return null; }
        public List<PackageInfo> getPluginPackagesHoldingPermissions(String[] permissions, int flags) { return null; }
        public boolean isPlug(String pkgName) { return false; }
        public List<ApplicationInfo> getPluginInstalledApplications(int flags) { return null; }
        public List<PackageInfo> getPluginInstalledPackages(int flags) { return null; }
        public PackageInfo getIndependPackageInfo(String packageName, int flags) { return null; }
        public PermissionInfo getPluginPermissionInfo(String name) { return null; }
        public ApplicationInfo getPluginApplicationInfo(String packageName, int flags) { return null; }
        public boolean hasSameShareUid(String packageName1, String packageName2) { return false; }
        public ApplicationInfo proxyGetApplicationInfo(String packageName, int flags) { return null; }
        public IntentFilter checkForProtectedActions(IntentFilter intentFilter) { return null; }
        public ActivityInfo getPluginActivityInfo(ComponentName className, int flags) {
            got.addAll(Arrays.asList(className, flags));
            return null;
        }
        public ActivityInfo getPluginReceiverInfo(ComponentName className, int flags) { return null; }
        public ServiceInfo getPluginServiceInfo(ComponentName className, int flags) { return null; }
        public ProviderInfo getPluginProviderInfo(ComponentName className, int flags) { return null; }
        public void setComponentEnabledSetting(ComponentName componentName, int newState, int flags) { }
        public int deleteApplicationCacheFiles(String packageName) { return 0; }
        public void getPackageSizeInfo(String packageName, IPackageStatsObserver observer) { }
        public int installPlug(String path) { return installResult; }
        /**
         * Returns the count separately from the filled list, so a test can check that the two
         * agree: two entries give 2.
         */
        public int getInstalledPackages(int flag, List<CPackageLite> out) {
            got.add(flag);
            out.addAll(installed);
            return installed.size();
        }
    }

    /**
     * Derives every field from the name and the version, so a read-back proves each one survived.
     * For example, ("com.plug.two", 12) gives versionName "1.12" and apkPath
     * "/data/plugs/com.plug.two/base.apk".
     */
    private static CPackageLite plug(String packageName, int versionCode) {
        CPackageLite plug = new CPackageLite();
        plug.packageName = packageName;
        plug.versionName = "1." + versionCode;
        plug.versionCode = versionCode;
        plug.apkPath = "/data/plugs/" + packageName + "/base.apk";
        return plug;
    }

    @Test
    public void getInstalledPackagesReturnsTheCountAndFillsTheEntries() throws Exception {
        Service service = new Service();
        service.installed.add(plug("com.plug.one", 3));
        service.installed.add(plug("com.plug.two", 12));

        List<CPackageLite> out = new ArrayList<>();
        // 128 serves as a marker flag, to see it arrive unchanged at the service.
        int count = ICPackageManager.Stub.asInterface(Remote.of(service)).getInstalledPackages(128, out);

        assertEquals(2, count);
        assertEquals(Arrays.asList(128), service.got);
        assertEquals(2, out.size());
        // The second entry is checked, so both the order and every field are proven.
        CPackageLite second = out.get(1);
        assertEquals("com.plug.two", second.packageName);
        assertEquals("1.12", second.versionName);
        assertEquals(12, second.versionCode);
        assertEquals("/data/plugs/com.plug.two/base.apk", second.apkPath);
    }

    @Test
    public void nullArgumentsAndResultsCrossAsNull() throws Exception {
        Service service = new Service();
        ICPackageManager proxy = ICPackageManager.Stub.asInterface(Remote.of(service));

        // The stub returns null for both calls. got then holds the null component and flag 1,
        // followed by the null intent, the null type and flag 2.
        assertNull(proxy.getPluginActivityInfo(null, 1));
        assertNull(proxy.queryPluginIntentActivities(null, null, 2));
        assertEquals(Arrays.asList(null, 1, null, null, 2), service.got);
    }

    @Test
    public void unhandledCallsGoToTheFirstDefaultImplAndHandledOnesDoNot() throws Exception {
        Service service = new Service();
        service.installResult = 1;
        // asInterface gives null for a null binder, and gives back the object itself for a local
        // stub.
        assertNull(ICPackageManager.Stub.asInterface(null));
        assertSame(service, ICPackageManager.Stub.asInterface(service));

        ICPackageManager fallback = new ICPackageManager.Default() {
            @Override
            public int installPlug(String path) {
                return -2;
            }
        };
        // Null is refused, the first non-null fallback is accepted, a second is refused, and
        // getDefaultImpl keeps the first.
        assertFalse(ICPackageManager.Stub.setDefaultImpl(null));
        assertTrue(ICPackageManager.Stub.setDefaultImpl(fallback));
        assertFalse(ICPackageManager.Stub.setDefaultImpl(new ICPackageManager.Default()));
        assertSame(fallback, ICPackageManager.Stub.getDefaultImpl());

        // The plain Binder handles no call, so the fallback's -2 comes back; the real stub answers
        // 1.
        assertEquals(-2, ICPackageManager.Stub.asInterface(new Binder()).installPlug("/sdcard/plug.apk"));
        assertEquals(1, ICPackageManager.Stub.asInterface(Remote.of(service)).installPlug("/sdcard/plug.apk"));
    }
}
