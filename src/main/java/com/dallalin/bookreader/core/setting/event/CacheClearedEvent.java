package com.dallalin.bookreader.core.setting.event;

/**
 * The chapter cache has been cleared; size is what is left, as text.
 */
public class CacheClearedEvent {

    public String size;

    public CacheClearedEvent(String size) {
        this.size = size;
    }
}
