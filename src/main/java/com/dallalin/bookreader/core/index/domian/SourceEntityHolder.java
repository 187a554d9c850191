/*
 * Holds the same pair as SourceBeanHolder, a book source entity and whether it is the current
 * source, under different field names.
 */
package com.dallalin.bookreader.core.index.domian;

import com.dallalin.bookreader.core.index.response.BookSourcesResponse.BookSourceEntity;

import java.io.Serializable;

public class SourceEntityHolder implements Serializable{
    public  BookSourceEntity sourceEntity;
    public boolean isCurrentSource;
    public SourceEntityHolder(BookSourceEntity entity,
                              boolean isCurrentSource){
        sourceEntity =entity;
        this.isCurrentSource=isCurrentSource;
    }
}
