/*
 * Holds one source's chapter list and the rule that reads its chapter pages, filled either from
 * the /atoc answer or copied out of the toc of a default-source answer. getContentLocator picks
 * the rule that matches contentType, so callers need not check the type themselves.
 */
package com.dallalin.bookreader.core.index.response;

import com.dallalin.bookreader.common.core.base.ApiRequest;
import com.dallalin.bookreader.common.util.BookUtil;

import java.util.List;

/**
 * The chapters of one source and the rule that reads their pages: contentType "json" reads them
 * with jsonPath, "html" with contentCssSelector; both rules are JSON text.
 */
public class BookSourceDetail {

    public String _id;
    public String contentType;
    public String jsonPath;
    public String contentCssSelector;
    public String updated;
    public List<ChapterItem> chapters;

    public BookSourceDetail() {
    }

    /**
     * The chapters of a book's default source.
     */
    public BookSourceDetail(BookSourceDetailResponse response) {
        // Every field is copied from response.toc, which must be non-null; the chapters list is
        // the same list object, not a copy.
        _id = response.toc._id;
        contentType = response.toc.contentType;
        jsonPath = response.toc.jsonPath;
        contentCssSelector = response.toc.contentCssSelector;
        updated = response.toc.updated;
        chapters = response.toc.chapters;
    }

    /**
     * The rule of the content type, or null for another type.
     */
    public String getContentLocator() {
        // For example contentType "html" returns contentCssSelector, while "JSON" in capitals
        // matches neither and gives null.
        return "json".equals(contentType) ? jsonPath : "html".equals(contentType) ? contentCssSelector : null;
    }

    public static class ChapterItem {
        public String title;
        public String link;

        public String getTitle() {
            return BookUtil.formatTitle(title).toString();
        }
    }

    public static class Request extends ApiRequest<BookSourceDetail> {
        public Request(String sourceId) {
            super("/atoc/" + sourceId, BookSourceDetail.class);
        }
    }
}
