package com.dallalin.bookreader.core.reader.enmus;

/**
 * How long the screen stays on while reading, in minutes: 0 as the system sets it, -1 always;
 * kept by its time.
 */
public enum ScreenOnType {
    SYSTEM(0),
    MINUTES_5(5),
    MINUTES_15(15),
    MINUTES_30(30),
    ALWAYS(-1);

    public final int time;

    ScreenOnType(int time) {
        this.time = time;
    }

    /**
     * An unknown time reads as SYSTEM.
     */
    public static ScreenOnType fromTime(int time) {
        for (ScreenOnType value : values()) {
            if (value.time == time) {
                return value;
            }
        }
        return SYSTEM;
    }
}
