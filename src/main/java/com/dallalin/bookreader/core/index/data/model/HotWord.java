/*
 * Holds a single hot word with a getter for it.
 */
package com.dallalin.bookreader.core.index.data.model;

/**
 * A word that is often searched for.
 */
public class HotWord {

    public String word;

    public String getWord() {
        return word;
    }
}
