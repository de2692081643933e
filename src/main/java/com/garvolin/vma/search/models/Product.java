/*
 * Holds one product as read from the back end's JSON and exposes it through getters only. The
 * availability sits in a nested object whose single code field the screens and tests read, as
 * ApiClientTest expects "red" for the first product of category c2.
 */
package com.garvolin.vma.search.models;

/**
 * A product as the back end sends it from /products.
 */
public class Product {
    private String _id;
    private String name;
    private String description;
    private String dosis;
    private String indications;
    private String ingredients;
    private String imgUrl;
    private Availability availability;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getDosis() {
        return dosis;
    }

    public String getIndications() {
        return indications;
    }

    public String getIngredients() {
        return ingredients;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Availability getAvailability() {
        return availability;
    }

    /**
     * code is one of black, red, yellow or green.
     */
    public static class Availability {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
