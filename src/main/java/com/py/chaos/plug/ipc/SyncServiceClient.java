/*
 * Exposes the sync and content-observer calls of the service registered under
 * ServiceIds.CONTENT_SERVICE as plain methods. Each method fetches the remote interface through
 * getService(), forwards its arguments unchanged and returns the remote result. A RemoteException
 * never escapes: it is printed and a fixed fallback is returned instead, so a caller cannot tell a
 * failed call from a real answer that equals that fallback. Callers reach the shared object
 * through getInstance(), and reset() calls clearService() while holding this object's lock.
 */
package com.py.chaos.plug.ipc;

import android.accounts.Account;
import android.content.ISyncStatusObserver;
import android.content.PeriodicSync;
import android.content.SyncInfo;
import android.content.SyncRequest;
import android.database.IContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.py.chaos.host.ipc.ICContentService;
import com.py.chaos.os.ServiceIds;

import java.util.ArrayList;
import java.util.List;

public class SyncServiceClient extends IpcServiceProxy<ICContentService> {

    /**
     * The single shared client, created lazily by getInstance(); it stays null until the first
     * request.
     */
    static SyncServiceClient instance;

    /**
     * The null check and the creation both run inside a lock on the class, so concurrent first
     * callers all receive the same object instead of each building one.
     */
    public static SyncServiceClient getInstance() {
        synchronized (SyncServiceClient.class) {
            if (instance == null) {
                instance = new SyncServiceClient();
            }
            return instance;
        }
    }

    public SyncServiceClient() {
        super(ServiceIds.CONTENT_SERVICE);
    }

    @Override
    public void reset() {
        synchronized (this) {
            clearService();
        }
    }

    /**
     * pollFrequency is passed through without checks, and a remote failure is only logged, so the
     * caller gets no sign that the periodic sync was not added.
     */
    public void addPeriodicSync2(Account account, String authority, Bundle extras, long pollFrequency) {
        try {
            getService().addPeriodicSync(account, authority, extras, pollFrequency);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    public void addStatusChangeListener2(final int mask, final ISyncStatusObserver callback) {
        try {
            getService().addStatusChangeListener(mask, callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void cancelRequest2(SyncRequest request) {
        try {
            getService().cancelRequest(request);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void cancelSync2(Account account, String authority) {
        try {
            getService().cancelSync(account, authority);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a fresh empty list when the remote call throws, so callers can iterate the result
     * without a null check; an empty list can also mean the call failed.
     */
    public List<SyncInfo> getCurrentSyncs2() {
        try {
            return getService().getCurrentSyncs();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Returns -1 on remote failure; otherwise the remote value is returned as is.
     */
    public int getIsSyncable2(Account account, String authority) {
        try {
            return getService().getIsSyncable(account, authority);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Defaults to true when the remote call fails, unlike the other boolean queries here, which
     * default to false; a lost connection therefore reads as master sync being on.
     */
    public boolean getMasterSyncAutomatically2() {
        try {
            return getService().getMasterSyncAutomatically();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }

    public List<PeriodicSync> getPeriodicSyncs2(Account account, String authority) {
        try {
            return getService().getPeriodicSyncs(account, authority);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }


    /**
     * Unlike the list queries, the fallback here is null rather than an empty array, so callers
     * must check for null before reading its length.
     */
    public String[] getSyncAdapterPackagesForAuthority2(String authority) {
        try {
            return getService().getSyncAdapterPackagesForAuthority(authority);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns false on remote failure, the same fallback as isSyncActive2 and isSyncPending2.
     */
    public boolean getSyncAutomatically2(Account account, String providerName) {
        try {
            return getService().getSyncAutomatically(account, providerName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isSyncActive2(Account account, String authority) {
        try {
            return getService().isSyncActive(account, authority);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isSyncPending2(Account account, String authority) {
        try {
            return getService().isSyncPending(account, authority);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * userHandle is forwarded untouched; nothing here checks it against the calling user.
     */
    public void notifyChange2(Uri uri, IContentObserver observer, boolean syncToNetwork, int userHandle) {
        try {
            getService().notifyChange(uri, observer, syncToNetwork, userHandle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed registration is only logged, so the caller has no record of whether the observer
     * was added before it later passes the same observer to unregisterContentObserver2.
     */
    public void registerContentObserver2(Uri uri, boolean notifyForDescendants, IContentObserver observer) {
        try {
            getService().registerContentObserver(uri, notifyForDescendants, observer);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void removePeriodicSync2(Account account, String authority, Bundle extras) {
        try {
            getService().removePeriodicSync(account, authority, extras);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void removeStatusChangeListener2(ISyncStatusObserver callback) {
        try {
            getService().removeStatusChangeListener(callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void requestSync2(Account account, String authority, Bundle extras) {
        try {
            getService().requestSync(account, authority, extras);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setIsSyncable2(Account account, String providerName, int syncable) {
        try {
            getService().setIsSyncable(account, providerName, syncable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setMasterSyncAutomatically2(boolean sync) {
        try {
            getService().setMasterSyncAutomatically(sync);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setSyncAutomatically2(Account account, String providerName, boolean sync) {
        try {
            getService().setSyncAutomatically(account, providerName, sync);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void sync2(SyncRequest request) {
        try {
            getService().sync(request);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void unregisterContentObserver2(IContentObserver observer) {
        try {
            getService().unregisterContentObserver(observer);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
