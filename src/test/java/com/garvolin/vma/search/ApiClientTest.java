/*
 * Drives every ApiClient interface call against BackendServer and checks the parsed objects.
 * Retrofit answers through callbacks, so each call gets a new Answer that records either the body
 * or the error. Its await method then pumps the main looper through AppTest.waitFor until one of
 * them is set.
 */
package com.garvolin.vma.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garvolin.vma.search.models.Category;
import com.garvolin.vma.search.models.City;
import com.garvolin.vma.search.models.Place;
import com.garvolin.vma.search.models.Product;
import com.garvolin.vma.search.sync.ApiClient;

import org.junit.Test;

import java.util.List;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** Each back-end call reaches the stand-in and comes back parsed. */
public class ApiClientTest extends AppTest {

    /** Takes the call's answer: its body, or its failure. */
    private static class Answer<T> implements Callback<T> {
        T body;
        RetrofitError error;

        @Override
        public void success(T body, Response response) {
            this.body = body;
        }

        @Override
        public void failure(RetrofitError error) {
            this.error = error;
        }

        T await() {
            // Returns the body, which stays null when the call failed, so a caller that expects
            // failure reads error instead.
            waitFor(() -> body != null || error != null);
            return body;
        }
    }

    /** Makes the call and waits for its body. */
    private static <T> T call(Consumer<Answer<T>> request) {
        Answer<T> answer = new Answer<>();
        request.accept(answer);
        return answer.await();
    }

    @Test
    public void eachCallComesBackParsed() {
        ApiClient.apiInterface api = ApiClient.getApiClient(app);
        String token = app.getString(R.string.token);

        List<City> cities = call(c -> api.cities(token, c));
        assertEquals("Santiago", cities.get(2).getName());
        List<Category> categories = call(c -> api.categories(token, c));
        assertEquals("c2", categories.get(1).get_id());
        List<String> names = call(c -> api.names(token, c));
        assertEquals(5, names.size());
        List<Product> byCategory = call(c -> api.products(token, "", "c2", c));
        assertEquals("red", byCategory.get(0).getAvailability().getCode());
        List<Product> byPattern = call(c -> api.productsByPattern(token, "", "MG", c));
        assertEquals(5, byPattern.size());

        List<Place> places = call(c -> api.places(token, "10.49,-66.86", "p2", c));
        assertEquals(2, places.size());
        Place centro = places.get(0);
        assertEquals("yellow", centro.getAvailCode());
        assertEquals("Farmacia Centro Anexo", centro.getBundle());
        // Coordinates are longitude first, so index 0 holds the longitude.
        assertEquals(-66.9146, centro.getLoc().getCoordinates().get(0), 1e-9);
        assertEquals(3, centro.getFoundProducts().size());
        // Integer division of the metre value: any distance from 6000 to 6999 metres gives 6.
        assertEquals(6, centro.getDistance().getValue() / 1000);
        // With an empty location argument the same place comes back without a distance.
        List<Place> withoutLocation = call(c -> api.places(token, "", "p2", c));
        assertNull(withoutLocation.get(0).getDistance());
    }

    @Test
    public void requestWithoutTokenIsRefused() {
        Answer<List<Category>> answer = new Answer<>();
        // A null token is passed, and the answer has to arrive through failure, not success.
        ApiClient.getApiClient(app).categories(null, answer);
        assertNull(answer.await());
        // The RetrofitError carries the HTTP response, whose status is read here.
        assertEquals(401, answer.error.getResponse().getStatus());
    }
}
