/*
 * Base for the Robolectric tests. Before each test it takes the application and starts
 * BackendServer on the host and port of the endpoint_vzla URI if none runs yet. It also points the
 * app's endpoint preference there and grants both location permissions. The static helpers then
 * drive screens the way the device would: launch and next start activities from intents, waitFor
 * pumps the main looper until asynchronous answers land, and rows, row, text and map read what the
 * screens show.
 */
package com.garvolin.vma.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.app.SearchManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvolin.vma.search.preferences.PreferenceHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs the app in Robolectric against the back-end stand-in, started once for the whole run where
 * the endpoints point.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer backend;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server lives in a static field, so only the first test starts it and later ones
        // reuse it instead of binding the same port again.
        if (backend == null) {
            Uri endpoint = Uri.parse(app.getString(R.string.endpoint_vzla));
            backend = new BackendServer(endpoint.getHost(), endpoint.getPort());
        }
        // Set before each test, not only when the server starts, so every test begins on this
        // endpoint whatever an earlier test chose.
        PreferenceHelper.setEndpoint(app, app.getString(R.string.endpoint_vzla));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Lets the main looper run, as the device would, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // A condition that already holds returns at once; otherwise the loop gives up with an
        // AssertionError 15 seconds after it began.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs the tasks queued on the main looper, such as delivered callbacks; the
            // short sleep leaves time for background work before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the screen that the given one asked for, as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each call sees the next
        // screen started, and the assertion fails when a different screen was asked for.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    /** Waits for the screen's list to hold the given number of rows, and gives it. */
    protected static ListView rows(Activity activity, int count) {
        waitFor(() -> {
            ListView list = activity.findViewById(android.R.id.list);
            // The count must match exactly, so a list showing any other number of rows keeps the
            // loop waiting until the timeout fails the test.
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == count;
        });
        return activity.findViewById(android.R.id.list);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String row(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    protected static Intent searchIntent(String query) {
        return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query)
                .putExtra("names", new ArrayList<>(Arrays.asList("Ibuprofeno 400 mg", "Loratadina 10 mg")));
    }

    /** The map that the screen's map fragment hands over. */
    protected static GoogleMap map(Activity activity, int id) {
        // A one-element array lets the callback lambda hand the map out.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) activity.getFragmentManager().findFragmentById(id)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }
}
