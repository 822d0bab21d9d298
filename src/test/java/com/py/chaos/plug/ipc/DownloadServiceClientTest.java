/*
 * Checks that the singleton DownloadServiceClient sends its calls to whatever binder
 * ServiceManager holds under DOWNLOAD_SERVICE, and that it returns fallbacks when none is
 * registered. The recording Service and the request builder come from ICDownloadManagerTest.
 */
package com.py.chaos.plug.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;

import com.py.chaos.Remote;
import com.py.chaos.host.ipc.ICDownloadManagerTest;
import com.py.chaos.os.ServiceIds;
import com.py.chaos.os.ServiceManager;
import com.py.chaos.parcel.CDownloadRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceClientTest {

    /**
     * getInstance returns a shared object, so its state carries over between tests unless
     * clearService is called.
     */
    private final DownloadServiceClient client = DownloadServiceClient.getInstance();

    @Before
    public void forgetTheCachedService() {
        // Cleared before each test, so the client looks up the binder registered in that test.
        client.clearService();
    }

    @Test
    public void callsReachTheServiceRegisteredUnderDownloadService() {
        ICDownloadManagerTest.Service service = new ICDownloadManagerTest.Service();
        ServiceManager.addService(ServiceIds.DOWNLOAD_SERVICE, Remote.of(service));

        client.enqueue2(ICDownloadManagerTest.request("https://a.test/1"));
        assertEquals("https://a.test/1", ((CDownloadRequest) service.got.get(0)).url);

        service.configs.add(ICDownloadManagerTest.request("https://a.test/2"));
        ArrayList<CDownloadRequest> out = new ArrayList<>();
        // 45 is 40 + 5 from the stub, and out receives the one configured request.
        assertEquals(45, client.getDownloadConfig2(5, out));
        assertEquals("https://a.test/2", out.get(0).url);

        IBinder provider = new Binder();
        assertSame(provider, client.getWrappedProvider2(provider));
    }

    @Test
    public void withNoServiceRegisteredEachCallGivesItsFallback() {
        // With null registered, enqueue2 simply returns. getDownloadConfig2 gives -1 and leaves
        // out empty, and getWrappedProvider2 gives null.
        ServiceManager.addService(ServiceIds.DOWNLOAD_SERVICE, null);

        client.enqueue2(new CDownloadRequest());
        ArrayList<CDownloadRequest> out = new ArrayList<>();
        assertEquals(-1, client.getDownloadConfig2(0, out));
        assertTrue(out.isEmpty());
        assertNull(client.getWrappedProvider2(new Binder()));
    }
}
