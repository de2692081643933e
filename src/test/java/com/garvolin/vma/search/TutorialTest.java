/*
 * Follows Chile's first launch under Robolectric. A splash started with network country CL should
 * open the tutorial. From there the responsibility button opens the responsibility text, and the
 * accept button stores the acceptance, opens search and finishes the tutorial. A second CL splash
 * then goes straight to search.
 */
package com.garvolin.vma.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.garvolin.vma.search.activities.ResponsibilityActivity;
import com.garvolin.vma.search.activities.SearchActivity;
import com.garvolin.vma.search.activities.SplashActivity;
import com.garvolin.vma.search.activities.TutorialActivity;
import com.garvolin.vma.search.preferences.PreferenceHelper;

import org.junit.Test;

/** Chile's first launch shows the tutorial and, from it, the responsibility text. */
public class TutorialTest extends AppTest {

    private SplashActivity chileSplash() {
        // The shadow TelephonyManager reports network country CL before the splash is launched.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("CL");
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        // Waits until the splash has started some activity, so that the caller can check which one
        // it was.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    @Test
    public void acceptingTheTutorialLeadsToSearchFromThenOn() {
        TutorialActivity tutorial = next(chileSplash(), TutorialActivity.class);

        tutorial.findViewById(R.id.responsibility_button).performClick();
        ResponsibilityActivity responsibility = next(tutorial, ResponsibilityActivity.class);
        assertEquals(app.getString(R.string.responsibility),
                ((TextView) responsibility.findViewById(R.id.responsibility)).getText().toString());

        // The accept click goes to the tutorial, which is still present after it opened the
        // responsibility screen.
        tutorial.findViewById(R.id.accept_button).performClick();
        assertTrue(PreferenceHelper.isTutorialAccepted(app));
        next(tutorial, SearchActivity.class);
        assertTrue(tutorial.isFinishing());

        // With the acceptance now stored, a fresh CL splash is expected to skip the tutorial.
        next(chileSplash(), SearchActivity.class);
    }
}
