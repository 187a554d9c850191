package com.dallalin.bookreader.core.setting.event;

/**
 * The size of the chapter cache, as text.
 */
public class CacheSizeEvent {

    public String size;

    public CacheSizeEvent(String size) {
        this.size = size;
    }
}
