package com.dallalin.bookreader.core.reader.page;

/**
 * The reader's backgrounds; kept by ordinal.
 */
public enum PageStyle {
    BG_0,
    BG_1,
    BG_2,
    BG_3,
    BG_4
}
