/*
 * Holds a ranking's short title, formatted for display through BookUtil.formatTitle, and the
 * subjects of its tabs, a list that starts empty.
 */
package com.dallalin.bookreader.core.index.domian;

import com.dallalin.bookreader.common.util.BookUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A ranking with its subjects, the tabs of its book list.
 */
public class RankingItem {

    public String shortTitle;
    public List<RankingSubject> bookListSubjectList = new ArrayList<>();

    public String getDisplayTitle() {
        return BookUtil.formatTitle(shortTitle).toString();
    }
}
