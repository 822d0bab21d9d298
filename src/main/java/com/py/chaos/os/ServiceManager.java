/*
 * The process-wide registry of service binders by id. The host registers its services here, and
 * a plug process registers the binders that it was handed; the clients look them up by id.
 */
package com.py.chaos.os;

import android.os.IBinder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ServiceManager {

    private static final Map<String, IBinder> services = Collections.synchronizedMap(new HashMap<>());

    private ServiceManager() {
    }

    /**
     * Registers binder under id, replacing any binder registered there before; a null binder
     * leaves nothing registered under id.
     */
    public static void addService(String id, IBinder binder) {
        services.put(id, binder);
    }

    /**
     * Returns the binder registered under id, or null when there is none.
     */
    public static IBinder getService(String id) {
        return services.get(id);
    }
}
