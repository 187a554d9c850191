/*
 * Carries the source holders for the detail page, with the outcome code and message inherited from
 * ResultEvent.
 */
package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.core.index.domian.SourceBeanHolder;

import java.util.List;

/**
 * The sources of a book for the detail page, the current one marked.
 */
public class SourceListEvent extends ResultEvent {

    public List<SourceBeanHolder> sources;
}
