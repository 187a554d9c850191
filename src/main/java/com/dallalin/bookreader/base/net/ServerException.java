/*
 * A checked exception that carries the failure code and, when known, the request URL. The
 * two-argument constructor leaves the URL null.
 */
package com.dallalin.bookreader.base.net;

/**
 * A failed request: the HTTP status, the envelope's code, or -2 (I/O), -5 (empty body) and
 * -1000 (anything else, such as a parse error).
 */
public class ServerException extends Exception {

    private final String url;
    private final int code;

    public ServerException(int code, String message) {
        this(null, code, message);
    }

    public ServerException(String url, int code, String message) {
        super(message);
        this.url = url;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }
}
