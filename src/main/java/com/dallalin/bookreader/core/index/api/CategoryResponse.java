/*
 * Gson model of the category statistics reply, one list of categories per group key, with the
 * request that names its path and this class as the reply type.
 */
package com.dallalin.bookreader.core.index.api;

import com.dallalin.bookreader.common.core.base.ApiRequest;

import java.util.List;

/**
 * The categories of each gender.
 */
public class CategoryResponse {

    public List<CategoryItemResponse> male;
    public List<CategoryItemResponse> female;
    /**
     * Each list stays null when its key is missing from the reply.
     */
    public List<CategoryItemResponse> picture;
    public List<CategoryItemResponse> press;

    /**
     * A category with its number of books and the covers of some of them.
     */
    public static class CategoryItemResponse {
        public String name;
        public int bookCount;
        public List<String> bookCover;
    }

    public static class CategoryRequest extends ApiRequest<CategoryResponse> {
        public CategoryRequest() {
            super("/cats/lv2/statistics", CategoryResponse.class);
        }
    }
}
