/*
 * The main-screen tabs. Their ordinals serve as tab indexes, so reordering the constants changes
 * what each index means.
 */
package com.dallalin.bookreader.common.main;

/**
 * The tabs of the main screen, in the order of the tab bar; a tab's index is its ordinal.
 */
public enum MainTab {
    TAB_BOOKSHELF,
    TAB_RANKING,
    TAB_CATEGORY;

    /**
     * An index outside the tabs gives the bookshelf.
     */
    public static MainTab fromIndex(int index) {
        MainTab[] tabs = values();
        // Example: index 3 or -1 gives TAB_BOOKSHELF.
        return index >= 0 && index < tabs.length ? tabs[index] : TAB_BOOKSHELF;
    }
}
