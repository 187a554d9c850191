/*
 * Lets a page read and change the tab that its host screen shows.
 */
package com.dallalin.bookreader.common.main;

/**
 * A screen that shows the main tabs and lets its pages switch them.
 */
public interface MainTabHost {

    MainTab getCurrentTab();

    void setCurrentTab(MainTab tab);
}
