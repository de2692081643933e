package com.garvolin.vma.search.models;

/**
 * A product category as the back end sends it from /products/categories.
 */
public class Category {
    /**
     * Field names match the JSON keys, so the parser fills them by name.
     */
    private String _id;
    private String name;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }
}
