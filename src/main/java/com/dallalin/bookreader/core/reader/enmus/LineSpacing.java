package com.dallalin.bookreader.core.reader.enmus;

/**
 * The space between lines; kept by its spacing.
 */
public enum LineSpacing {
    SMALL(10f),
    MEDIUM(20f),
    LARGE(30f);

    public final float spacing;

    LineSpacing(float spacing) {
        this.spacing = spacing;
    }

    /**
     * An unknown spacing reads as MEDIUM.
     */
    public static LineSpacing fromSpacing(float spacing) {
        for (LineSpacing value : values()) {
            if (value.spacing == spacing) {
                return value;
            }
        }
        return MEDIUM;
    }
}
