/*
 * Binds each RankingItem to a gender ranking row, showing its display title, its first character
 * as an icon letter, and a 12-unit elevation on the row container.
 */
package com.dallalin.bookreader.core.index.adapter;

import android.support.v4.view.ViewCompat;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.core.index.domian.RankingItem;

public class RankingGenderAdapter extends c_2<RankingItem, e_2> {

    public RankingGenderAdapter() {
        super(R.layout.view_book_ranking_gender_item);
    }

    @Override
    protected void a(e_2 helper, RankingItem item) {
        String name = item.getDisplayTitle();
        helper.a(R.id.book_ranking_gender_text, name);
        // A null or empty title skips the icon letter, so substring(0, 1) never runs on an empty
        // string; "Fantasy" gives "F".
        if (name != null && name.length() > 0) {
            helper.a(R.id.book_ranking_gender_icon_text, name.substring(0, 1));
        }
        ViewCompat.setElevation(helper.g(R.id.book_ranking_gender_container), 12.0F);
    }
}
