/*
 * Package-private static helper that derives an OkHttp MediaType from a file's name for uploads.
 */
package com.dallalin.bookreader.base.net;

import java.io.File;
import java.net.URLConnection;

import okhttp3.MediaType;

class RequestHelper {

    private RequestHelper() {
    }

    /**
     * Guesses the type from the file name, falling back to application/octet-stream.
     */
    static MediaType getFileMediaType(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        // For example, a.png gives image/png, and a name with an unknown extension gives
        // application/octet-stream.
        return MediaType.parse(type == null ? "application/octet-stream" : type);
    }
}
