/*
 * Carries the list of updated shelf books as UpdateBookItem entries.
 */
package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.core.index.domian.UpdateBookItem;

import java.util.List;

/**
 * The serial shelf books that have new chapters.
 */
public class BookUpdatesEvent {

    public List<UpdateBookItem> updatedBooks;
}
