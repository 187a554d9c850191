/*
 * Pairs a book source entity with a flag marking whether it is the current source, both set once
 * in the constructor.
 */
package com.dallalin.bookreader.core.index.domian;

import com.dallalin.bookreader.core.index.response.BookSourcesResponse.BookSourceEntity;

import java.io.Serializable;

public class SourceBeanHolder implements Serializable{
   public BookSourceEntity sourceBean;
    public boolean isCurrentSource;
    public SourceBeanHolder(BookSourceEntity sourceBean, boolean isCurrentSource){
        this.sourceBean = sourceBean;
        this.isCurrentSource = isCurrentSource;
    }
}
