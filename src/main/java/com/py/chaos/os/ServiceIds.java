/*
 * The ids under which the host's services are registered in ServiceManager and under which the
 * plug-side clients look them up.
 */
package com.py.chaos.os;

public final class ServiceIds {

    public static final String DOWNLOAD_SERVICE = "download";
    public static final String JOB_SERVICE = "job";
    public static final String CONTENT_SERVICE = "content";

    private ServiceIds() {
    }
}
