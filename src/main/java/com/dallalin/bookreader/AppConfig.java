/*
 * Holds compile-time build constants read as static fields; being final primitives and strings,
 * they are inlined into any class that reads them.
 */
package com.dallalin.bookreader;

public final class AppConfig {
    public static final boolean DEBUG_MODE = false;
    public static final String PACKAGE_NAME = "com.ebooktxt.reader.novel.romance";
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL = "GooglePlay";
    public static final int MAX_CHANNEL_VALUE = 255;
    public static final String VERSION_NAME = "2.5.5";
}
