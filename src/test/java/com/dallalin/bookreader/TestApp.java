package com.dallalin.bookreader;

import android.app.Application;

import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.content.ContentModule;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app's modules for a test, as the application does at its start.
 */
public final class TestApp {

    private TestApp() {
    }

    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        CommonUtil.init(app);
        ContentModule.getInstance().init(app);
        ContentModule.getInstance().reset(0L);
        return app;
    }
}
