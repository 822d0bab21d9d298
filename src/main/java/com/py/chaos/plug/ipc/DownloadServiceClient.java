/*
 * Forwards download requests and provider wrapping to the service registered under
 * ServiceIds.DOWNLOAD_SERVICE, which it obtains through getService(). A RemoteException is printed
 * and replaced by a fallback: -1 for the config call and null for the binder. getInstance() hands
 * out one lazily created shared client.
 */
package com.py.chaos.plug.ipc;

import android.os.IBinder;
import android.os.RemoteException;

import com.py.chaos.host.ipc.ICDownloadManager;
import com.py.chaos.os.ServiceIds;
import com.py.chaos.parcel.CDownloadRequest;

import java.util.ArrayList;

public class DownloadServiceClient extends IpcServiceProxy<ICDownloadManager> {

    static DownloadServiceClient instance;

    public static DownloadServiceClient getInstance() {
        synchronized (DownloadServiceClient.class) {
            if (instance == null) {
                instance = new DownloadServiceClient();
            }
            return instance;
        }
    }

    public DownloadServiceClient() {
        super(ServiceIds.DOWNLOAD_SERVICE);
    }

    public void enqueue2(CDownloadRequest request) {
        try {
            getService().enqueue(request);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * out is passed straight into the remote call; the method returns -1 if that call throws.
     */
    public int getDownloadConfig2(int index, ArrayList<CDownloadRequest> out) {
        try {
            return getService().getDownloadConfig(index, out);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public IBinder getWrappedProvider2(IBinder provider) {
        try {
            return getService().getWrappedProvider(provider);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }
}
