/*
 * Exercises SearchActivity and ResultsActivity: a category tap passes the suggestion names on and
 * lists products coloured by availability, name searches list matches or a placeholder row, and a
 * picked suggestion starts a new search. One test delivers intents and lifecycle calls straight
 * through Instrumentation without pumping the looper between them. Several answers then arrive
 * together, or after the screen stopped or was destroyed, and the test checks that the last search
 * wins. Others recreate a category screen and check the location that SearchActivity stores.
 */
package com.garvolin.vma.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.garvolin.vma.search.activities.ResultsActivity;
import com.garvolin.vma.search.activities.SearchActivity;
import com.garvolin.vma.search.data.FileIO;
import com.garvolin.vma.search.fragments.ResultsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Categories and name search from the main screen, and the stored location. */
public class SearchTest extends AppTest {

    private static AutoCompleteTextView searchBox(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The search box is the SearchView's own text field, found by its framework id name rather
        // than an app resource.
        return decor.findViewById(decor.getResources().getIdentifier("android:id/search_src_text", null, null));
    }

    private static int colour(View row) {
        // Reads the colour of the row's color view, whose background is a ColorDrawable.
        return ((ColorDrawable) row.findViewById(R.id.color).getBackground()).getColor();
    }

    @Test
    public void categoryTapListsItsProductsColouredByAvailability() {
        SearchActivity search = launch(SearchActivity.class, new Intent());
        ListView categories = rows(search, 3);
        assertEquals("Analgésicos", text(categories.getAdapter().getView(0, null, categories), R.id.label));
        // Waits for the five suggestion names before tapping, so the started intent carries them.
        waitFor(() -> searchBox(search).getAdapter().getCount() == 5);

        categories.performItemClick(null, 0, 0);
        // peekNextStartedActivity leaves the intent queued, so next still finds it afterwards.
        assertEquals(5, ((List<?>) shadowOf(search).peekNextStartedActivity().getSerializableExtra("names")).size());
        ResultsActivity results = next(search, ResultsActivity.class);
        ListView products = rows(results, 3);
        View green = products.getAdapter().getView(0, null, products);
        View yellow = products.getAdapter().getView(1, null, products);
        View black = products.getAdapter().getView(2, null, products);
        assertEquals("Acetaminofén 500 mg", text(green, R.id.label));
        assertEquals(0xFF7AB700, colour(green));
        assertEquals(0xFFFFCC00, colour(yellow));
        assertEquals(0xFF666666, colour(black));
        assertEquals(View.VISIBLE, green.findViewById(R.id.imageAdd).getVisibility());
        // The add image shows on the first row and is invisible on the black one.
        assertEquals(View.INVISIBLE, black.findViewById(R.id.imageAdd).getVisibility());
    }

    @Test
    public void nameSearchListsMatchesOrNoneAndSuggestionsSearchAgain() {
        ActivityController<ResultsActivity> controller =
                Robolectric.buildActivity(ResultsActivity.class, searchIntent("IBU")).setup();
        ResultsActivity results = controller.get();
        ListView products = rows(results, 1);
        assertEquals("Ibuprofeno 400 mg", text(products.getAdapter().getView(0, null, products), R.id.label));

        AutoCompleteTextView box = searchBox(results);
        // The listener gets a ListView that shares the box's adapter; position 1 picks the second
        // name given by searchIntent.
        ListView suggestions = new ListView(results);
        suggestions.setAdapter(box.getAdapter());
        box.getOnItemClickListener().onItemClick(suggestions, null, 1, 1);
        Intent picked = shadowOf(results).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, picked.getAction());
        assertEquals("Loratadina 10 mg", picked.getStringExtra(SearchManager.QUERY));
        // The new search intent carries the same two names on.
        assertEquals(2, ((List<?>) picked.getSerializableExtra("names")).size());

        // newIntent hands the picked search to the same activity, and its list must then show the
        // new match.
        controller.newIntent(picked);
        waitFor(() -> text(results.findViewById(android.R.id.list), R.id.label).equals("Loratadina 10 mg"));

        ListView none = rows(launch(ResultsActivity.class, searchIntent("zzz")), 1);
        // A query with no match still fills the list, with one placeholder row.
        assertEquals("No hay Resultados", text(none.getAdapter().getView(0, null, none), R.id.label));
    }

    private static String firstRow(Activity activity) {
        ListView list = activity.findViewById(android.R.id.list);
        // Before any answer the list has no adapter, and returning "" here keeps the polling
        // condition false instead of failing.
        return list.getAdapter() == null ? "" : row(list, 0, R.id.label);
    }

    /** Each lifecycle call goes straight to the screen, with no answer let in between. */
    @Test
    public void searchesAnsweredTogetherOrAfterLeavingShowTheLastAnswer() {
        Instrumentation instrumentation = new Instrumentation();
        ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class, searchIntent("IBU")).setup().get();
        rows(results, 1);
        // Two more searches start before the first answer is let in, so the answers arrive
        // together; only the last, amox, must show, and no dialog may stay open.
        instrumentation.callActivityOnNewIntent(results, searchIntent("lora"));
        instrumentation.callActivityOnNewIntent(results, searchIntent("amox"));
        waitFor(() -> firstRow(results).equals("Amoxicilina 500 mg"));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));

        // This search is answered only after the screen has paused, stopped and saved its state,
        // and its result must still appear.
        instrumentation.callActivityOnNewIntent(results, searchIntent("IBU"));
        instrumentation.callActivityOnPause(results);
        instrumentation.callActivityOnStop(results);
        instrumentation.callActivityOnSaveInstanceState(results, new Bundle());
        waitFor(() -> firstRow(results).equals("Ibuprofeno 400 mg"));

        instrumentation.callActivityOnNewIntent(results, searchIntent("lora"));
        // With the screen destroyed before its answer, the check reads the static product list
        // rather than the screen.
        instrumentation.callActivityOnDestroy(results);
        waitFor(() -> ResultsActivity.getListProducts().get(0).getName().equals("Loratadina 10 mg"));

        ResultsActivity other = launch(ResultsActivity.class, searchIntent("zzz"));
        // A fragment made with a message and no products shows the message as its first row.
        other.getFragmentManager().beginTransaction()
                .replace(R.id.fragment, ResultsFragment.newInstance("Sin conexión", null)).commitNow();
        assertEquals("Sin conexión", firstRow(other));
    }

    @Test
    public void rotatedCategoryResultsKeepOneScreenAndIgnoreLateAnswers() {
        Intent category = searchIntent("").setAction(null).putExtra(ResultsActivity.EXTRA_CATEGORY, "c1")
                .putExtra(ResultsFragment.EXTRA_MESSAGE, app.getString(R.string.token));
        ActivityController<ResultsActivity> controller = Robolectric.buildActivity(ResultsActivity.class, category).setup();
        rows(controller.get(), 3);
        // After two recreations the screen must still list the three products and hold no
        // back-stack entries.
        controller.recreate().recreate();
        rows(controller.get(), 3);
        assertEquals(0, controller.get().getFragmentManager().getBackStackEntryCount());

        ResultsActivity rotated = controller.get();
        // The screen is then destroyed with a bare fragment in place; a launch afterwards must
        // still list the category's three products.
        rotated.getFragmentManager().beginTransaction().replace(R.id.fragment, new ResultsFragment()).commitNow();
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(rotated);
        instrumentation.callActivityOnStop(rotated);
        instrumentation.callActivityOnDestroy(rotated);
        rows(launch(ResultsActivity.class, category), 3);
    }

    @Test
    public void searchScreenStoresTheLastKnownLocation() {
        // Nothing is stored before the search screen runs.
        assertEquals("", FileIO.getLocation(app));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(10.49);
        fix.setLongitude(-66.86);
        // The simulated fix becomes the GPS provider's last known location; with the permissions
        // granted in AppTest, onCreate stores it straight away as "10.49,-66.86".
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        launch(SearchActivity.class, new Intent());
        assertEquals("10.49,-66.86", FileIO.getLocation(app));
    }
}
