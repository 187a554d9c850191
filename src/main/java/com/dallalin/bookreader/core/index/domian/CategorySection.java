/*
 * Holds the title of one tab and the major, gender and type values that select its books. All four
 * are set once in the constructor, and the class is Serializable like the CategoryItem that lists
 * it.
 */
package com.dallalin.bookreader.core.index.domian;

import java.io.Serializable;

/**
 * One tab of a category's book list: the books of a major category for a gender, of one type
 * (hot, new, over; null for press categories).
 */
public class CategorySection implements Serializable {

    public String title;
    public String major;
    public String gender;
    public String type;

    public CategorySection(String title, String major, String gender, String type) {
        this.title = title;
        this.major = major;
        this.gender = gender;
        this.type = type;
    }
}
