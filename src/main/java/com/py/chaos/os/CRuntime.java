/*
 * The plug's runtime state: the Application that the runtime sets for the plug. It is null until
 * setApplication is called.
 */
package com.py.chaos.os;

import android.app.Application;

public final class CRuntime {

    private static volatile Application application;

    private CRuntime() {
    }

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application app) {
        application = app;
    }
}
