package com.garvolin.vma.search.models;

import java.io.Serializable;

/**
 * A product stocked at a place, with its availability code there.
 */
public class FoundProduct implements Serializable {
    /**
     * Serializable because Place carries a list of these inside its intent extra.
     */
    private String name;
    private String availCode;

    public String getName() {
        return name;
    }

    public String getAvailCode() {
        return availCode;
    }
}
