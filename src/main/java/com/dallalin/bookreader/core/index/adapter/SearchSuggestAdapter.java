/*
 * Binds search suggestions to list rows. Each row shows the item's display text and, when the tag
 * is one of four known kinds, a localized label for that kind; for any other tag, only helper.c is
 * called, with false, for the tag view.
 */
package com.dallalin.bookreader.core.index.adapter;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.core.index.model.SearchSuggestResponse;

public class SearchSuggestAdapter extends c_2<SearchSuggestResponse.SearchSuggestItem, e_2> {

    public SearchSuggestAdapter() {
        super(R.layout.view_search_suggest_list_item);
    }

    @Override
    protected void a(e_2 helper, SearchSuggestResponse.SearchSuggestItem item) {
        helper.a(R.id.search_suggest_item_title, item.getDisplayText());

        String label = getSuggestLabel(item.tag);
        // A null label comes only from a tag outside the four cases; the row then gets helper.c
        // with false and no label text.
        if (label != null) {
            helper.c(R.id.search_suggest_item_tag, true);
            helper.a(R.id.search_suggest_item_tag, label);
        } else {
            helper.c(R.id.search_suggest_item_tag, false);
        }
    }

    private String getSuggestLabel(String tag) {
        // A switch on a String throws NullPointerException when tag is null, so each item needs a
        // tag. Matching is exact and case-sensitive: "Cat" returns null.
        switch (tag) {
            case "cat":
                return CommonUtil.context.getString(R.string.book_search_suggest_cat);
            case "tag":
                return CommonUtil.context.getString(R.string.book_search_suggest_tag);
            case "bookauthor":
                return CommonUtil.context.getString(R.string.book_search_suggest_book_author);
            case "bookname":
                return CommonUtil.context.getString(R.string.book_search_suggest_book_name);
            default:
                return null;
        }
    }
}
