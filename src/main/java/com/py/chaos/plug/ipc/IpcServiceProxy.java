/*
 * Base of the plug-side clients. It finds the service registered under its id in ServiceManager,
 * turns the binder into T through T's Stub.asInterface (T is taken from the subclass's generic
 * superclass) and keeps the result until clearService() or reset() drops it. With no binder
 * registered, getService() throws RemoteException, which each client turns into its fallback.
 */
package com.py.chaos.plug.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.py.chaos.os.ServiceManager;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;

public abstract class IpcServiceProxy<T extends IInterface> {

    private final String serviceId;
    private T service;

    public IpcServiceProxy(String serviceId) {
        this.serviceId = serviceId;
    }

    public synchronized T getService() throws RemoteException {
        if (service == null) {
            IBinder binder = ServiceManager.getService(serviceId);
            if (binder == null) {
                throw new RemoteException("no service registered under " + serviceId);
            }
            service = asInterface(binder);
        }
        return service;
    }

    @SuppressWarnings("unchecked")
    private T asInterface(IBinder binder) {
        Class<?> type = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            Method asInterface = Class.forName(type.getName() + "$Stub", true, type.getClassLoader())
                    .getMethod("asInterface", IBinder.class);
            return (T) asInterface.invoke(null, binder);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName() + " has no Stub.asInterface", e);
        }
    }

    public synchronized void clearService() {
        service = null;
    }

    public void reset() {
        clearService();
    }
}
