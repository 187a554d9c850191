package com.dallalin.bookreader.core.reader.page;

/**
 * How the reader turns a page; kept by ordinal.
 */
public enum PageMode {
    SIMULATION,
    COVER,
    SLIDE,
    SCROLL,
    NONE
}
