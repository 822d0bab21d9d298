/*
 * The library's start. It does the caller's part only: the host's download service, its
 * registration under ServiceIds.DOWNLOAD_SERVICE and the plug's application. Then the plug-side
 * DownloadServiceClient enqueues two requests and reads them back. The binder registered for the
 * service hands each call to the service's transact, as the other process's end would, so every
 * call goes through the Proxy and crosses a Parcel.
 * Run it with: mvn -q test -Dtest=Example
 */
package com.py.chaos.example;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.py.chaos.host.ipc.ICDownloadManager;
import com.py.chaos.os.CRuntime;
import com.py.chaos.os.ServiceIds;
import com.py.chaos.os.ServiceManager;
import com.py.chaos.parcel.CDownloadRequest;
import com.py.chaos.plug.ipc.DownloadServiceClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Example {

    /** The host's download service: keeps the requests it is given and hands them back. */
    static class DownloadService extends ICDownloadManager.Stub {
        private final List<CDownloadRequest> requests = new ArrayList<>();

        @Override
        public void enqueue(CDownloadRequest request) {
            requests.add(request);
        }

        @Override
        public int getDownloadConfig(int index, List<CDownloadRequest> out) {
            out.addAll(requests);
            return requests.size();
        }

        @Override
        public IBinder getWrappedProvider(IBinder provider) {
            return provider;
        }

        @Override
        public Intent interceptDownloadComplete(Intent intent, ComponentName componentName) {
            return intent;
        }

        @Override
        public void onMobileAppDownloadAutoCancel(String packageName) {
        }
    }

    @Test
    public void run() {
        DownloadService service = new DownloadService();
        ServiceManager.addService(ServiceIds.DOWNLOAD_SERVICE, new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        });
        CRuntime.setApplication(RuntimeEnvironment.getApplication());

        DownloadServiceClient client = DownloadServiceClient.getInstance();
        client.enqueue2(request("https://example.com/plug.apk", "Plug update"));
        client.enqueue2(request("https://example.com/manual.pdf", "Manual"));

        ArrayList<CDownloadRequest> back = new ArrayList<>();
        int count = client.getDownloadConfig2(0, back);
        System.out.println(count + " requests read back through getDownloadConfig2:");
        for (CDownloadRequest request : back) {
            System.out.println("  " + request.url + "  \"" + request.title + "\"");
        }
    }

    private static CDownloadRequest request(String url, String title) {
        CDownloadRequest request = new CDownloadRequest();
        request.packageName = CRuntime.getApplication().getPackageName();
        request.url = url;
        request.title = title;
        request.mimeType = "application/octet-stream";
        return request;
    }
}
