package com.dallalin.bookreader.core.setting.event;

/**
 * The text of the disclaimer.
 */
public class DisclaimerEvent {

    public String content;

    public DisclaimerEvent(String content) {
        this.content = content;
    }
}
