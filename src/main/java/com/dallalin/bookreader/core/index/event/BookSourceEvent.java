/*
 * Carries the sources of a book as a list of SourceEntityHolder, alongside the result fields of
 * ResultEvent.
 */
package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.core.index.domian.SourceEntityHolder;

import java.util.ArrayList;

/**
 * The sources of a book, the current one marked.
 */
public class BookSourceEvent extends ResultEvent {

    public ArrayList<SourceEntityHolder> sources;
}
