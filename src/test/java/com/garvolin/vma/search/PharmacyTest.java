/*
 * Reaches PharmacyListActivity through ProductTest.pharmacies, which searches, opens the one
 * product and taps its search button. It then checks how the pharmacies list and map depend on a
 * stored location. A row leads to PlaceInformationSimpleActivity, and the map pins on both screens
 * open a geo: URI through the helper geo. Other tests check that GPS updates are registered only
 * with the location permission and removed when the screen is destroyed, and that a product
 * stocked nowhere shows a single placeholder row.
 */
package com.garvolin.vma.search;

import static com.garvolin.vma.search.ProductTest.pharmacies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.garvolin.vma.search.activities.PharmacyListActivity;
import com.garvolin.vma.search.activities.PlaceInformationSimpleActivity;
import com.garvolin.vma.search.activities.SearchActivity;
import com.garvolin.vma.search.data.FileIO;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The pharmacies that stock a product, on a list and a map, and one's details. */
public class PharmacyTest extends AppTest {

    /** A tap on the map's info window for the pin at the given index opens this geo: URI. */
    private static String geo(Activity activity, GoogleMap map, int pin) {
        // The order of the marker list decides which pin is tapped; the tap must start an
        // ACTION_VIEW intent, whose data string is returned.
        map.clickInfoWindow(map.getMarkers().get(pin));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void withoutLocationPharmaciesSortByAvailabilityWithPins() {
        // No location is stored in this test, so the rows carry no distance and their order
        // follows availability.
        PharmacyListActivity pharmacies = pharmacies("acetaminof");
        ListView list = rows(pharmacies, 3);
        assertEquals("Farmacia Centro +1", row(list, 0, R.id.label));
        assertEquals("Disponible", row(list, 0, R.id.textView));
        assertEquals("Farmacia Altamira", row(list, 1, R.id.label));
        assertEquals("Limitado", row(list, 1, R.id.textView));
        assertEquals("Muy Limitado", row(list, 2, R.id.textView));
        // The distance view of a row without a distance is invisible.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.textView5).getVisibility());

        GoogleMap map = map(pharmacies, R.id.map);
        assertEquals(3, map.getMarkers().size());
        assertEquals(10.5061, map.getCameraTarget().latitude, 1e-9);
        // The latitude 10.4966 is written with six decimals, giving 10.496600; the same URI comes
        // back from the detail screen in the next test.
        assertEquals("geo:10.496600,-66.850000", geo(pharmacies, map, 1));
    }

    @Test
    public void storedLocationSortsByDistanceAndARowOpensThePharmacy() {
        // Stored in the form SearchActivity writes, latitude then longitude, so the rows below
        // sort nearest first.
        FileIO.setLocation(app, "10.49,-66.86");
        PharmacyListActivity pharmacies = pharmacies("acetaminof");
        ListView list = rows(pharmacies, 3);
        assertEquals("Farmacia Altamira", row(list, 0, R.id.label));
        assertEquals("1.3 km", row(list, 0, R.id.textView5));
        assertEquals("Farmacia El Valle", row(list, 1, R.id.label));
        assertEquals("Farmacia Centro +1", row(list, 2, R.id.label));

        // The click goes to the row's parent view, which starts the detail screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.parent).performClick();
        PlaceInformationSimpleActivity place = next(pharmacies, PlaceInformationSimpleActivity.class);
        View screen = place.getWindow().getDecorView();
        assertEquals("Farmacia Altamira", text(screen, R.id.name));
        // The address line joins the place's address and its distance text.
        assertEquals("Av. Luis Roche, Altamira, Caracas, con una distancia de 1.3 km", text(screen, R.id.address));
        ListView products = rows(place, 2);
        assertEquals("Acetaminofén 500 mg", row(products, 0, R.id.label));
        assertEquals("Limitado", row(products, 0, R.id.textView4));
        assertEquals("Disponible", row(products, 1, R.id.textView4));
        GoogleMap map = map(place, R.id.fragment);
        assertEquals("Farmacia Altamira", map.getMarkers().get(0).getTitle());
        // The camera centres on the place's longitude, -66.85, the second part of the geo URI
        // below.
        assertEquals(-66.85, map.getCameraTarget().longitude, 1e-9);
        assertEquals("geo:10.496600,-66.850000", geo(place, map, 0));

        shadowOf(place).clickMenuItem(R.id.action_home);
        Intent home = shadowOf(place).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), home.getComponent().getClassName());
        // Home starts SearchActivity with FLAG_ACTIVITY_CLEAR_TOP set and finishes the detail
        // screen.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(place.isFinishing());
    }

    @Test
    public void gpsUpdatesNeedThePermissionAndStopWithTheScreen() {
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Intent intent = new Intent().putExtra(PharmacyListActivity.EXTRA_PRODUCT, "p1");
        ActivityController<PharmacyListActivity> controller =
                Robolectric.buildActivity(PharmacyListActivity.class, intent).setup();
        // Setup registers exactly one location listener, and the pause, stop and destroy calls
        // must remove it.
        assertEquals(1, shadowOf(gps).getLocationUpdateListeners().size());
        controller.pause().stop().destroy();
        assertEquals(0, shadowOf(gps).getLocationUpdateListeners().size());

        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // After the permissions are denied, a new screen registers no listener yet still lists the
        // three pharmacies.
        rows(launch(PharmacyListActivity.class, intent), 3);
        assertEquals(0, shadowOf(gps).getLocationUpdateListeners().size());
    }

    @Test
    public void productStockedNowhereShowsEmptyList() {
        PharmacyListActivity pharmacies = pharmacies("loratadina");
        assertEquals("Lista Vacia", row(rows(pharmacies, 1), 0, R.id.label));
        // The single row is a placeholder, and the latest dialog is not left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
