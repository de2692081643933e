package com.garvolin.vma.search.models;

import java.io.Serializable;
import java.util.List;

/**
 * A pharmacy from /places/{code}. It travels whole as an intent extra, so it and all it holds are
 * Serializable.
 */
public class Place implements Serializable {
    /**
     * Field names match the JSON keys; renaming one leaves it null after parsing.
     */
    private String _id;
    private String name;
    private String address;
    private String availCode;
    private String bundle;
    private Loc loc;
    private Distance distance;
    /**
     * One entry per product found at this place, each with its own availability code.
     */
    private List<FoundProduct> foundProducts;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getAvailCode() {
        return availCode;
    }

    public String getBundle() {
        return bundle;
    }

    public Loc getLoc() {
        return loc;
    }

    /**
     * Null when the request carried no location.
     */
    public Distance getDistance() {
        return distance;
    }

    public List<FoundProduct> getFoundProducts() {
        return foundProducts;
    }

    /**
     * A point with its coordinates longitude first.
     */
    public static class Loc implements Serializable {
        /**
         * get(0) is longitude, get(1) latitude, such as -66.9146 first for a Caracas pharmacy.
         */
        private List<Double> coordinates;

        public List<Double> getCoordinates() {
            return coordinates;
        }
    }

    /**
     * value in metres, str for display, such as "1.2 km".
     */
    public static class Distance implements Serializable {
        /**
         * Whole metres; for example 6400 divided by 1000 in int arithmetic gives 6.
         */
        private int value;
        private String str;

        public int getValue() {
            return value;
        }

        public String getStr() {
            return str;
        }
    }
}
