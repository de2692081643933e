/*
 * Launches SplashActivity with the network country code set on the telephony shadow. It then
 * checks the layout shown, the endpoint and country flag stored in PreferenceHelper, and the
 * screen started next.
 */
package com.garvolin.vma.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.garvolin.vma.search.activities.SearchActivity;
import com.garvolin.vma.search.activities.SplashActivity;
import com.garvolin.vma.search.activities.TutorialActivity;
import com.garvolin.vma.search.preferences.PreferenceHelper;

import org.junit.Test;

/** The launcher splash picks the country's layout, endpoint and next screen. */
public class LaunchTest extends AppTest {

    private SplashActivity splash(String country, Class<?> expected) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso(country);
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        // Nothing is started during setup itself, so the splash moves on only after the looper has
        // run, which waitFor then allows.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(expected.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash finishes itself once it has started the next screen.
        waitFor(splash::isFinishing);
        return splash;
    }

    @Test
    public void otherCountryOpensSearchOnDefaultEndpoint() {
        SplashActivity splash = splash("ve", SearchActivity.class);
        assertNotNull(splash.findViewById(R.id.splash));
        assertEquals(app.getString(R.string.endpoint_vzla), PreferenceHelper.getEndpoint(app));
        // A country code other than cl leaves the Chile flag off.
        assertFalse(PreferenceHelper.isChile(app));
    }

    @Test
    public void chileOpensTutorialOnChileEndpoint() {
        SplashActivity splash = splash("cl", TutorialActivity.class);
        // The cl code switches to the splash_chile layout, the Chile endpoint and the Chile flag.
        assertNotNull(splash.findViewById(R.id.splash_chile));
        assertEquals(app.getString(R.string.endpoint_chile), PreferenceHelper.getEndpoint(app));
        assertTrue(PreferenceHelper.isChile(app));
    }
}
