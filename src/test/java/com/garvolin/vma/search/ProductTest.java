/*
 * Shared helpers walk from a name search to a product's details. product launches ResultsActivity
 * with a search intent, waits for exactly one row and taps it; pharmacies carries on through the
 * search button to PharmacyListActivity, and PharmacyTest reuses both. The tests check the details
 * screen with and without the Chile flag, and that a product with no availability cannot be
 * searched.
 */
package com.garvolin.vma.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.garvolin.vma.search.activities.PharmacyListActivity;
import com.garvolin.vma.search.activities.ProductInformationActivity;
import com.garvolin.vma.search.activities.ResultsActivity;
import com.garvolin.vma.search.preferences.PreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** A product's details, and the search for the pharmacies that stock it. */
public class ProductTest extends AppTest {

    /** Searches by name and taps the one product found. */
    static ProductInformationActivity product(String query) {
        ResultsActivity results = launch(ResultsActivity.class, searchIntent(query));
        ListView list = rows(results, 1);
        // The tap goes to a row view inflated from the adapter, whose own click then has to start
        // the details screen.
        list.getAdapter().getView(0, null, list).performClick();
        return next(results, ProductInformationActivity.class);
    }

    static PharmacyListActivity pharmacies(String query) {
        ProductInformationActivity product = product(query);
        product.findViewById(R.id.searchButton).performClick();
        return next(product, PharmacyListActivity.class);
    }

    @Test
    public void chileDetailsHideTheDescriptionAndRaiseThePrescriptionAlert() {
        // The flag is set before the screen is launched, because the assertions right after the
        // launch already depend on it.
        PreferenceHelper.setChile(app);
        ProductInformationActivity product = product("amoxicilina");
        View screen = product.getWindow().getDecorView();
        assertEquals("Amoxicilina 500 mg", text(screen, R.id.productName));
        assertEquals("Muy Limitado", text(screen, R.id.productAvail));
        // The icon is compared by the drawable resource it was made from.
        assertEquals(R.drawable.ic_disponibilidad_muy_limitada,
                shadowOf(((ImageView) product.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, product.findViewById(R.id.productDescription).getVisibility());
        assertTrue(text(screen, R.id.productIndications).contains("prescripción"));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertTrue(shadowOf(alert).getMessage().toString().contains("prescrito"));
        // Ion loads the stand-in's 32-pixel photo into the view.
        ImageView photo = product.findViewById(R.id.productPhoto);
        // The photo loads asynchronously, so the test polls until the drawable's intrinsic width
        // reaches 32.
        waitFor(() -> photo.getDrawable().getIntrinsicWidth() == 32);
    }

    @Test
    public void detailsElsewhereShowTheDescriptionWithoutAlert() {
        // No Chile flag is set here, so the description is shown.
        ProductInformationActivity product = product("amoxicilina");
        assertEquals("Antibiótico de amplio espectro.", text(product.getWindow().getDecorView(), R.id.productDescription));
        assertEquals(View.VISIBLE, product.findViewById(R.id.productDescription).getVisibility());
        // The latest dialog is the search's progress dialog, closed by now.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void unavailableProductCannotBeSearched() {
        ProductInformationActivity product = product("aspirina");
        assertEquals("No Disponible", text(product.getWindow().getDecorView(), R.id.productAvail));
        product.findViewById(R.id.searchButton).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The search button only raises this alert, and no screen is started.
        assertEquals("No puede buscar un producto agotado", shadowOf(alert).getMessage().toString());
        assertNull(shadowOf(product).getNextStartedActivity());
    }
}
