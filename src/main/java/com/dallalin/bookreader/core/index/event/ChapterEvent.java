/*
 * Carries one source's chapter list and reading rule as the payload of a request outcome.
 */
package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.core.index.response.BookSourceDetail;

/**
 * The chapters of a source.
 */
public class ChapterEvent extends ResultEvent {

    public BookSourceDetail bookSource;
}
