package com.garvolin.vma.search.models;

/**
 * A city as the back end sends it from /geo/cities.
 */
public class City {
    /**
     * Field names match the JSON keys, so the parser fills them by name.
     */
    private String _id;
    private String name;

    public String getName() {
        return name;
    }
}
