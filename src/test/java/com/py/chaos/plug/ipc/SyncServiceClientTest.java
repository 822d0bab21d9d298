/*
 * Checks that SyncServiceClient forwards each content and sync call to the ICContentService binder
 * registered under CONTENT_SERVICE. The Service stub stores periodic syncs so they can be added
 * and then read back. It answers some read calls with fixed values and logs the method name and
 * arguments of the other calls into one flat list. Before each test the binder is registered and
 * client.reset() makes the singleton fetch it again. The reset test shows that, without reset, the
 * client keeps using the binder it fetched first.
 */
package com.py.chaos.plug.ipc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.content.ISyncStatusObserver;
import android.content.PeriodicSync;
import android.content.SyncInfo;
import android.content.SyncRequest;
import android.database.IContentObserver;
import android.net.Uri;
import android.os.Bundle;

import com.py.chaos.Remote;
import com.py.chaos.host.ipc.ICContentService;
import com.py.chaos.os.ServiceIds;
import com.py.chaos.os.ServiceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceClientTest {

    /**
     * Used both in the test calls and in the SyncInfo the stub returns, so equality can be checked
     * across the crossing.
     */
    private static final Account ACCOUNT = new Account("ann@plug.test", "com.plug.account");

    /** Keeps its periodic syncs, and the name and arguments of every other call. */
    static class Service extends ICContentService.Stub {
        /**
         * A flat log of method names and arguments. getCurrentSyncs, getMasterSyncAutomatically,
         * getSyncAdapterPackagesForAuthority and the periodic-sync methods add nothing to it.
         */
        List<Object> got = new ArrayList<>();
        /**
         * Real stored state: addPeriodicSync appends to it and getPeriodicSyncs filters it.
         */
        List<PeriodicSync> periodicSyncs = new ArrayList<>();

        private void got(Object... call) {
            got.addAll(Arrays.asList(call));
        }

        public void addPeriodicSync(Account account, String authority, Bundle extras, long pollFrequency) {
            periodicSyncs.add(new PeriodicSync(account, authority, extras, pollFrequency));
        }
        public List<PeriodicSync> getPeriodicSyncs(Account account, String authority) {
            // Matches on both account and authority, so a sync on another authority of the same
            // account is left out.
            List<PeriodicSync> found = new ArrayList<>();
            for (PeriodicSync sync : periodicSyncs) {
                if (sync.account.equals(account) && sync.authority.equals(authority)) {
                    found.add(sync);
                }
            }
            return found;
        }
        public void addStatusChangeListener(int mask, ISyncStatusObserver callback) { got("addStatusChangeListener", mask, callback); }
        /**
         * The request is logged by its provider alone. sync does the same.
         */
        public void cancelRequest(SyncRequest request) { got("cancelRequest", request.getProvider()); }
        public void cancelSync(Account account, String authority) { got("cancelSync", account, authority); }
        /**
         * A fixed answer: authority id 2, ACCOUNT, and start time 500.
         */
        public List<SyncInfo> getCurrentSyncs() { return Arrays.asList(new SyncInfo(2, ACCOUNT, "com.plug.feed", 500L)); }
        public int getIsSyncable(Account account, String authority) { got("getIsSyncable", account, authority); return 1; }
        public boolean getMasterSyncAutomatically() { return false; }
        /**
         * Echoes the authority after "com.plug", so the test can see that its argument came
         * through.
         */
        public String[] getSyncAdapterPackagesForAuthority(String authority) { return new String[]{"com.plug", authority}; }
        public boolean getSyncAutomatically(Account account, String providerName) { got("getSyncAutomatically", account, providerName); return true; }
        public boolean isSyncActive(Account account, String authority) { got("isSyncActive", account, authority); return true; }
        public boolean isSyncPending(Account account, String authority) { got("isSyncPending", account, authority); return true; }
        public void notifyChange(Uri uri, IContentObserver observer, boolean syncToNetwork, int userHandle) { got("notifyChange", uri, observer, syncToNetwork, userHandle); }
        public void registerContentObserver(Uri uri, boolean notifyForDescendants, IContentObserver observer) { got("registerContentObserver", uri, notifyForDescendants, observer); }
        /**
         * Only extra "k" is logged from the bundle, and requestSync does the same.
         */
        public void removePeriodicSync(Account account, String authority, Bundle extras) { got("removePeriodicSync", account, authority, extras.getString("k")); }
        public void removeStatusChangeListener(ISyncStatusObserver callback) { got("removeStatusChangeListener", callback); }
        public void requestSync(Account account, String authority, Bundle extras) { got("requestSync", account, authority, extras.getString("k")); }
        public void setIsSyncable(Account account, String providerName, int syncable) { got("setIsSyncable", account, providerName, syncable); }
        public void setMasterSyncAutomatically(boolean sync) { got("setMasterSyncAutomatically", sync); }
        public void setSyncAutomatically(Account account, String providerName, boolean sync) { got("setSyncAutomatically", account, providerName, sync); }
        public void sync(SyncRequest request) { got("sync", request.getProvider()); }
        public void unregisterContentObserver(IContentObserver observer) { got("unregisterContentObserver", observer); }
    }

    private final SyncServiceClient client = SyncServiceClient.getInstance();
    private final Service service = new Service();

    @Before
    public void registerTheService() {
        ServiceManager.addService(ServiceIds.CONTENT_SERVICE, Remote.of(service));
        // Reset after registering, so the client drops any service from an earlier test and
        // fetches this one on its next call.
        client.reset();
    }

    @Test
    public void aPeriodicSyncAddedThroughTheClientIsReadBack() {
        Bundle extras = new Bundle();
        extras.putString("feed", "news");
        // Two periodic syncs on different authorities. The read-back for com.plug.feed must find
        // only the first.
        client.addPeriodicSync2(ACCOUNT, "com.plug.feed", extras, 3600);
        client.addPeriodicSync2(ACCOUNT, "com.plug.mail", new Bundle(), 60);

        List<PeriodicSync> syncs = client.getPeriodicSyncs2(ACCOUNT, "com.plug.feed");

        assertEquals(1, syncs.size());
        assertEquals(ACCOUNT, syncs.get(0).account);
        assertEquals("com.plug.feed", syncs.get(0).authority);
        assertEquals("news", syncs.get(0).extras.getString("feed"));
        // period carries the 3600 that was passed as pollFrequency.
        assertEquals(3600, syncs.get(0).period);
    }

    @Test
    public void everyOtherCallCrossesWithItsArgumentsAndObserversKeepTheirIdentity() {
        // The log compares the observers by equals with the objects passed in, and the stubs do
        // not override equals, so the service must see those same objects.
        ISyncStatusObserver statusObserver = new ISyncStatusObserver.Stub() {
            public void onStatusChanged(int which) { }
        };
        IContentObserver contentObserver = new IContentObserver.Stub() {
            public void onChange(boolean selfUpdate, Uri uri, int userId) { }
            public void onChangeEtc(boolean selfUpdate, Uri[] uris, int flags, int userId) { }
        };
        Uri uri = Uri.parse("content://com.plug.feed/items");
        Bundle extras = new Bundle();
        extras.putString("k", "v");
        // A one-time sync for ACCOUNT on com.plug.feed. Its provider is what cancelRequest and
        // sync log.
        SyncRequest request = new SyncRequest.Builder().syncOnce().setSyncAdapter(ACCOUNT, "com.plug.feed").build();

        client.addStatusChangeListener2(4, statusObserver);
        client.removeStatusChangeListener2(statusObserver);
        client.registerContentObserver2(uri, true, contentObserver);
        client.notifyChange2(uri, contentObserver, false, 10);
        client.unregisterContentObserver2(contentObserver);
        client.cancelRequest2(request);
        client.sync2(request);
        client.cancelSync2(ACCOUNT, "a");
        client.removePeriodicSync2(ACCOUNT, "b", extras);
        client.requestSync2(ACCOUNT, "c", extras);
        client.setIsSyncable2(ACCOUNT, "d", 1);
        client.setMasterSyncAutomatically2(true);
        client.setSyncAutomatically2(ACCOUNT, "e", false);
        // The read calls come after the void calls, so their entries close the log. The
        // fixed-value reads that follow add no entries.
        assertEquals(1, client.getIsSyncable2(ACCOUNT, "f"));
        assertTrue(client.getSyncAutomatically2(ACCOUNT, "g"));
        assertTrue(client.isSyncActive2(ACCOUNT, "h"));
        assertTrue(client.isSyncPending2(ACCOUNT, "i"));
        assertFalse(client.getMasterSyncAutomatically2());
        assertArrayEquals(new String[]{"com.plug", "j"}, client.getSyncAdapterPackagesForAuthority2("j"));
        SyncInfo current = client.getCurrentSyncs2().get(0);
        assertEquals(2, current.authorityId);
        assertEquals(ACCOUNT, current.account);
        assertEquals(500L, current.startTime);

        assertEquals(Arrays.asList("addStatusChangeListener", 4, statusObserver,
                "removeStatusChangeListener", statusObserver,
                "registerContentObserver", uri, true, contentObserver,
                "notifyChange", uri, contentObserver, false, 10,
                "unregisterContentObserver", contentObserver,
                "cancelRequest", "com.plug.feed", "sync", "com.plug.feed",
                "cancelSync", ACCOUNT, "a", "removePeriodicSync", ACCOUNT, "b", "v",
                "requestSync", ACCOUNT, "c", "v", "setIsSyncable", ACCOUNT, "d", 1,
                "setMasterSyncAutomatically", true, "setSyncAutomatically", ACCOUNT, "e", false,
                "getIsSyncable", ACCOUNT, "f", "getSyncAutomatically", ACCOUNT, "g",
                "isSyncActive", ACCOUNT, "h", "isSyncPending", ACCOUNT, "i"), service.got);
    }

    @Test
    public void aFailingServiceGivesEachCallsFallback() {
        // After a failing binder is registered and the client reset, each read gives its fallback.
        // These are -1 for getIsSyncable, true for getMasterSyncAutomatically, false for the other
        // boolean reads, empty lists, and null for the adapter packages. The void calls must not
        // throw.
        ServiceManager.addService(ServiceIds.CONTENT_SERVICE, Remote.failing());
        client.reset();

        assertTrue(client.getCurrentSyncs2().isEmpty());
        assertEquals(-1, client.getIsSyncable2(ACCOUNT, "a"));
        assertTrue(client.getMasterSyncAutomatically2());
        assertTrue(client.getPeriodicSyncs2(ACCOUNT, "a").isEmpty());
        assertNull(client.getSyncAdapterPackagesForAuthority2("a"));
        assertFalse(client.getSyncAutomatically2(ACCOUNT, "a"));
        assertFalse(client.isSyncActive2(ACCOUNT, "a"));
        assertFalse(client.isSyncPending2(ACCOUNT, "a"));
        client.addPeriodicSync2(ACCOUNT, "a", new Bundle(), 60);
        client.setMasterSyncAutomatically2(false);
    }

    @Test
    public void resetMakesTheNextCallFetchTheServiceAgain() {
        Service replacement = new Service();
        // The first call fetches the original service. Registering a replacement alone does not
        // move the second call, so both calls land in the original service's log.
        client.setMasterSyncAutomatically2(true);
        ServiceManager.addService(ServiceIds.CONTENT_SERVICE, Remote.of(replacement));

        client.setMasterSyncAutomatically2(false);
        assertEquals(Arrays.asList("setMasterSyncAutomatically", true, "setMasterSyncAutomatically", false), service.got);

        // After reset the next call looks up the binder again and reaches replacement.
        client.reset();
        client.setMasterSyncAutomatically2(true);
        assertEquals(Arrays.asList("setMasterSyncAutomatically", true), replacement.got);
    }
}
