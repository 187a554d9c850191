/*
 * Keeps one process-wide API host that init() recomputes and that every ApiRequest reads when it
 * is built. Until init() first runs, requests use the default host.
 */
package com.dallalin.bookreader.common.core.base;

import com.dallalin.bookreader.ad.config.AdRemoteConfig;

/**
 * Holds the host of the book API, which every request of the app is built on. init() runs at the
 * start and again after the remote configuration has been saved.
 */
public final class AppBaseHelper {

    /**
     * The system property that points the app at a book server, e.g. the one in stubs/.
     */
    public static final String API_HOST_PROPERTY = "bookreader.api.host";

    /**
     * Used until a setting names another host.
     */
    private static final String DEFAULT_API_HOST = "http://localhost:8080";

    /**
     * volatile, so a host written by init() on one thread is seen by requests built on other
     * threads.
     */
    private static volatile String apiHost = DEFAULT_API_HOST;

    private AppBaseHelper() {
    }

    /**
     * Takes the API host from the remote configuration when it is enabled there, else from the
     * system property, else the built-in placeholder host.
     */
    public static void init() {
        String host = AdRemoteConfig.isRemoteUrlEnabled() ? AdRemoteConfig.getRemoteUrlHost() : null;
        // An empty remote host counts as none and falls through to the system property; when the
        // property is absent, the default host is used.
        apiHost = host != null && !host.isEmpty() ? host : System.getProperty(API_HOST_PROPERTY, DEFAULT_API_HOST);
    }

    public static String getApiHost() {
        return apiHost;
    }
}
