/*
 * Returns the application Robolectric built from the manifest, for tests to start from.
 */
package com.dallalin.bookreader;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

/**
 * The application of a test, which the manifest's App has started as at the app's start.
 */
public final class TestApp {

    private TestApp() {
    }

    public static Application start() {
        return RuntimeEnvironment.getApplication();
    }
}
