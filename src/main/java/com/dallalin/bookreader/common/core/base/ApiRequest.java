/*
 * A base for book API requests: a subclass passes only a path and the response class.
 */
package com.dallalin.bookreader.common.core.base;

import com.dallalin.bookreader.base.net.HttpRequest;

import java.util.Map;

/**
 * A request to the book API: its URL is the path on the current API host. The book API takes no
 * common parameters.
 */
public abstract class ApiRequest<T> extends HttpRequest<T> {

    protected ApiRequest(String path, Class<T> responseType) {
        // The host is read once, when the request is built, so a request built before
        // AppBaseHelper.init() keeps the earlier host.
        super(AppBaseHelper.getApiHost() + path, responseType);
    }

    @Override
    protected void init(Map<String, Object> params) {
    }
}
