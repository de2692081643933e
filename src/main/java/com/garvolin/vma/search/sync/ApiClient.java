/*
 * Builds and caches one Retrofit REST client that talks to the server endpoint stored by
 * PreferenceHelper. Its interface declares the server's calls for places, products, predictive
 * product names, categories and cities. Every call is asynchronous and delivers its parsed list to
 * a Callback.
 */
package com.garvolin.vma.search.sync;

import android.content.Context;

import com.garvolin.vma.search.models.Category;
import com.garvolin.vma.search.models.City;
import com.garvolin.vma.search.models.Place;
import com.garvolin.vma.search.models.Product;
import com.garvolin.vma.search.preferences.PreferenceHelper;

import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;
import retrofit.http.Query;

public class ApiClient {
    /**
     * Shared by all callers for the life of the process once it has been built.
     */
    private static apiInterface apiClient = null;

    public ApiClient() {

    }

    public static apiInterface getApiClient(Context mContext) {
        // The endpoint is read only on this first build, so a later setEndpoint has no effect on
        // the cached client.
        if (apiClient == null) {
            // BASIC keeps the Authorization header out of the request log
            RestAdapter retrofit = new RestAdapter.Builder()
                    .setLogLevel(RestAdapter.LogLevel.BASIC)
                    .setEndpoint(PreferenceHelper.getEndpoint(mContext))
                    .build();
            apiClient = retrofit.create(apiInterface.class);
        }
        return apiClient;
    }

    /**
     * Each method returns void and takes a Callback, which Retrofit treats as an asynchronous
     * request whose result or error is delivered to that callback.
     */
    public interface apiInterface {
        @GET("/places/{code}")
        void places(@Header("Authorization") String token, @Header("X-Geolocation") String location,
                    @Path("code") String code, Callback<List<Place>> response);

        @GET("/products")
        void productsByPattern(@Header("Authorization") String token, @Header("X-Geolocation") String location,
                               @Query("pattern") String text, Callback<List<Product>> response);

        /**
         * Uses the same path as productsByPattern; the two calls differ only in sending a
         * categories query instead of a pattern query.
         */
        @GET("/products")
        void products(@Header("Authorization") String token, @Header("X-Geolocation") String location,
                      @Query("categories") String categories, Callback<List<Product>> response);

        @GET("/products/predictivesearch")
        void names(@Header("Authorization") String token, Callback<List<String>> response);

        @GET("/products/categories")
        void categories(@Header("Authorization") String token, Callback<List<Category>> response);

        @GET("/geo/cities")
        void cities(@Header("Authorization") String token, Callback<List<City>> response);
    }
}
