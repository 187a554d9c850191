/*
 * Holds one flag, false at first, which InlineCarouselCardMediaView sets before its single image
 * load and checks on every later call.
 */
package com.dallalin.bookreader.ad.adactivities.applovin;

/**
 * What a native ad card has done so far; its media is prepared once.
 */
public class InlineCarouselCardState {

    private boolean mediaPrepared;

    public boolean isMediaPrepared() {
        return mediaPrepared;
    }

    public void setMediaPrepared(boolean mediaPrepared) {
        this.mediaPrepared = mediaPrepared;
    }
}
