/*
 * Gson model of the hot-word reply and the request for it, which names the path and this class as
 * the reply type.
 */
package com.dallalin.bookreader.core.index.api;

import com.dallalin.bookreader.common.core.base.ApiRequest;
import com.dallalin.bookreader.core.index.data.model.HotWord;

import java.util.List;

/**
 * The words most searched for.
 */
public class HotWordResponse {

    public List<HotWord> hotWords;

    public static class Request extends ApiRequest<HotWordResponse> {
        public Request() {
            super("/book/hot-word", HotWordResponse.class);
        }
    }
}
