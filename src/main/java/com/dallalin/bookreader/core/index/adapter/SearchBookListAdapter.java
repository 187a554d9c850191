/*
 * Binds search results to rows of the common book list layout, colouring the parts of the title
 * and author that the result's highlight lists report in the common blue colour. Highlighted title
 * and author text is built once per BookSearchItem and cached on the item for later binds.
 * buildHighlight returns the text unchanged when there are no highlights and converts it through
 * BookUtil when BookUtil.shouldConvertText() holds. In all other cases it colours every
 * non-overlapping occurrence of each keyword.
 */
package com.dallalin.bookreader.core.index.adapter;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.common.util.BookUtil;
import com.dallalin.bookreader.common.util.ImageLoader;
import com.dallalin.bookreader.core.index.activity.BookDetailActivity;
import com.dallalin.bookreader.core.index.domian.BookSearchItem;

import java.util.List;

public class SearchBookListAdapter extends c_2<BookSearchItem, e_2> {

    /**
     * Read once from the constructor's Context and reused for every span this adapter creates.
     */
    private int highlightColor;

    public SearchBookListAdapter(Context context) {
        super(R.layout.view_common_book_list_item);
        highlightColor = context.getResources().getColor(com.dallalin.bookreader.base.R.color.common_blue);
    }

    @Override
    protected void a(e_2 helper, BookSearchItem item) {
        ImageView bookImg = (ImageView) helper.g(R.id.common_book_list_item_img);
        BookDetailActivity.prepareCoverView(bookImg);
        ViewCompat.setElevation(helper.g(R.id.common_book_list_item_img), 15.0F);
        ImageLoader.load(p, item.bean.cover, (ImageView) helper.g(R.id.common_book_list_item_img));

        // titleCharSequence serves as a cache. Once it is set, later changes to bean.title or its
        // highlights are not reflected in the row.
        if (item.titleCharSequence == null) {
            item.titleCharSequence = buildHighlight(item.bean.title, item.bean.highlight.title);
        }
        helper.a(R.id.common_book_list_item_title, item.titleCharSequence);

        helper.a(R.id.common_book_list_item_desc, item.bean.getDisplayIntro());

        if (item.authorCharSequence == null) {
            // The highlights are matched against the formatted author string, so a keyword can
            // also match the format's own text around the name.
            item.authorCharSequence = buildHighlight(CommonUtil.context.getString(R.string.common_book_author_format, item.bean.author), item.bean.highlight.author);
        }

        helper.a(R.id.common_book_list_item_author, item.authorCharSequence);

        helper.a(R.id.common_book_list_item_count, BookUtil.formatCount(item.bean.latelyFollower));
    }

    // 生成高亮字符串
    private CharSequence buildHighlight(String target, List<String> highlights) {
        if (highlights == null || highlights.isEmpty()) {
            return target;
        }

        // When conversion applies, the keywords are ignored and the converted text is returned
        // without any spans.
        if (BookUtil.shouldConvertText()) {
            return BookUtil.convertText(target);
        } else {
            SpannableString spannableString = new SpannableString(target);
            int targetLength = target.length();
            for (String keyword : highlights) {
                int keywordLength = keyword.length();
                // Starting at -keywordLength makes the first search begin at 0. Each later search
                // starts just past the previous match, so matches never overlap: "aaa" with
                // keyword "aa" marks only 0..2. An empty keyword stops after its first search.
                int i = -keywordLength;
                do {
                    i = target.indexOf(keyword, i + keywordLength);
                    if (i >= 0) {
                        // For target "abcab" and keyword "ab", spans cover 0..2 and 3..5.
                        // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at a span's start take the
                        // colour, but not text inserted at its end.
                        spannableString.setSpan(new ForegroundColorSpan(highlightColor), i, i + keywordLength,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                } while (i >= 0 && keywordLength > 0 && i < targetLength);
            }

            return spannableString;
        }
    }
}
