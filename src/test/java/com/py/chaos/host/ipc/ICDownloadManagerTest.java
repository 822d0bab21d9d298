/*
 * Checks the ICDownloadManager binder contract from end to end. A recording Service stub is
 * wrapped with Remote.of and turned into a proxy by Stub.asInterface. Each test then compares what
 * the proxy returns or fills with what the stub recorded. Service and request are public and
 * static so that DownloadServiceClientTest can reuse them. The default-impl test sets a fallback
 * through the static Stub.setDefaultImpl and expects that call to succeed, so it assumes no
 * fallback has been set before it.
 */
package com.py.chaos.host.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.py.chaos.Remote;
import com.py.chaos.parcel.CDownloadRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ICDownloadManagerTest {

    /** Records what each call brought and answers with what the test set. */
    public static class Service extends ICDownloadManager.Stub {
        /**
         * Every argument of every call, in call order. interceptDownloadComplete adds two entries,
         * so each such call moves the later indices by two.
         */
        public List<Object> got = new ArrayList<>();
        /**
         * Copied into the caller's list by getDownloadConfig, so a test sees them only if they
         * cross back through the proxy.
         */
        public List<CDownloadRequest> configs = new ArrayList<>();

        public void enqueue(CDownloadRequest request) {
            got.add(request);
        }

        public IBinder getWrappedProvider(IBinder provider) {
            got.add(provider);
            return provider;
        }

        public int getDownloadConfig(int index, List<CDownloadRequest> out) {
            got.add(index);
            out.addAll(configs);
            // The result depends on the argument, so a test can tell the call arrived: index 3
            // gives 43 and index 5 gives 45.
            return 40 + index;
        }

        public Intent interceptDownloadComplete(Intent intent, ComponentName componentName) {
            got.addAll(Arrays.asList(intent, componentName));
            return intent;
        }

        public void onMobileAppDownloadAutoCancel(String packageName) {
            got.add(packageName);
        }
    }

    /**
     * Sets all six text fields and varies only the url, so a read-back can check that each field
     * survived the crossing.
     */
    public static CDownloadRequest request(String url) {
        CDownloadRequest request = new CDownloadRequest();
        request.packageName = "com.plug";
        request.url = url;
        request.destination = "/sdcard/Download/a.bin";
        request.title = "title of " + url;
        request.description = "description";
        request.mimeType = "application/octet-stream";
        return request;
    }

    @Test
    public void getDownloadConfigReturnsTheServicesIntAndFillsTheCallersList() throws Exception {
        Service service = new Service();
        service.configs.add(request("https://a.test/1"));
        service.configs.add(request("https://a.test/2"));
        ICDownloadManager proxy = ICDownloadManager.Stub.asInterface(Remote.of(service));

        List<CDownloadRequest> out = new ArrayList<>();
        // 43 is 40 + 3 from the stub. The out list starts empty and is filled only with what comes
        // back from the service.
        assertEquals(43, proxy.getDownloadConfig(3, out));

        // Only the index is recorded; the out list passed with it is not added to got.
        assertEquals(Arrays.asList(3), service.got);
        assertEquals(2, out.size());
        // The second entry is checked field by field, which proves both the order and every field.
        CDownloadRequest second = out.get(1);
        assertEquals("com.plug", second.packageName);
        assertEquals("https://a.test/2", second.url);
        assertEquals("/sdcard/Download/a.bin", second.destination);
        assertEquals("title of https://a.test/2", second.title);
        assertEquals("description", second.description);
        assertEquals("application/octet-stream", second.mimeType);
    }

    @Test
    public void oneWayCancelReachesTheService() throws Exception {
        Service service = new Service();
        ICDownloadManager.Stub.asInterface(Remote.of(service)).onMobileAppDownloadAutoCancel("com.plug");
        assertEquals(Arrays.asList("com.plug"), service.got);
    }

    @Test
    public void nullArgumentsAndResultsCrossAsNull() throws Exception {
        Service service = new Service();
        ICDownloadManager proxy = ICDownloadManager.Stub.asInterface(Remote.of(service));

        // Four nulls are expected: one from enqueue, two from the intent and component of
        // interceptDownloadComplete, and one from getWrappedProvider.
        proxy.enqueue(null);
        assertNull(proxy.interceptDownloadComplete(null, null));
        assertNull(proxy.getWrappedProvider(null));
        assertEquals(Arrays.asList(null, null, null, null), service.got);

        Intent intent = new Intent("done").setPackage("com.plug");
        Intent back = proxy.interceptDownloadComplete(intent, new ComponentName("com.plug", "com.plug.Receiver"));
        assertEquals("done", back.getAction());
        // Index 5, because the four nulls fill indices 0 to 3 and the intent sits at index 4.
        assertEquals(new ComponentName("com.plug", "com.plug.Receiver"), service.got.get(5));
    }

    @Test
    public void unhandledCallsGoToTheFirstDefaultImplAndHandledOnesDoNot() throws Exception {
        Service service = new Service();
        assertNull(ICDownloadManager.Stub.asInterface(null));
        assertSame(service, ICDownloadManager.Stub.asInterface(service));

        ICDownloadManager fallback = new ICDownloadManager.Default() {
            @Override
            public int getDownloadConfig(int index, List<CDownloadRequest> out) {
                return -7;
            }
        };
        // Null is refused and the first non-null fallback is accepted. A second fallback is then
        // refused, so getDefaultImpl still returns the first.
        assertFalse(ICDownloadManager.Stub.setDefaultImpl(null));
        assertTrue(ICDownloadManager.Stub.setDefaultImpl(fallback));
        assertFalse(ICDownloadManager.Stub.setDefaultImpl(new ICDownloadManager.Default()));
        assertSame(fallback, ICDownloadManager.Stub.getDefaultImpl());

        // A binder that handles no code, as a remote of an older contract would.
        ICDownloadManager unhandled = ICDownloadManager.Stub.asInterface(new Binder());
        // The fallback's -7 comes back because the plain binder answers none of the call codes.
        assertEquals(-7, unhandled.getDownloadConfig(0, new ArrayList<>()));
        // Index 2 gives 42 from the real stub: a handled call never reaches the fallback, even
        // while one is set.
        assertEquals(42, ICDownloadManager.Stub.asInterface(Remote.of(service)).getDownloadConfig(2, new ArrayList<>()));
    }
}
