package com.dallalin.bookreader.core.reader.utils;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Closes, ignoring null and a failing close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
