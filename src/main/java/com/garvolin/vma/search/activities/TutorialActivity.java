package com.garvolin.vma.search.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garvolin.vma.search.R;
import com.garvolin.vma.search.preferences.PreferenceHelper;

/**
 * Shown by the splash for Chile until the tutorial is accepted.
 */
public class TutorialActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
    }

    /**
     * Click handler for the responsibility button.
     */
    public void show_responsibility(View view) {
        // Opened on top, so back returns to the tutorial.
        startActivity(new Intent(this, ResponsibilityActivity.class));
    }

    /**
     * Click handler for the accept button: records it, so later launches go straight to search.
     */
    public void accept_tutorial(View view) {
        // Recorded before leaving, so the splash skips the tutorial on the next launch.
        PreferenceHelper.setTutorialAccepted(this);
        startActivity(new Intent(this, SearchActivity.class));
        // Finished so that back from search does not return here.
        finish();
    }
}
