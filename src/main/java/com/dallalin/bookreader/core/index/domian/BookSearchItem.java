/*
 * Pairs a book source bean with title and author text held as CharSequence, which can carry styled
 * spans; the constructor sets only the bean.
 */
package com.dallalin.bookreader.core.index.domian;

import com.dallalin.bookreader.core.index.bean.BookSourceInfo;

import java.io.Serializable;

public class BookSearchItem implements Serializable {
    public BookSourceInfo.BookSourceBean bean;
    public CharSequence titleCharSequence;
    public CharSequence authorCharSequence;

    public BookSearchItem(BookSourceInfo.BookSourceBean sourceBean) {
        this.bean = sourceBean;
    }
}
