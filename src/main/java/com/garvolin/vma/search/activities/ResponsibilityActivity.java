/*
 * Shows the fixed activity_responsibility layout and has no logic of its own.
 */
package com.garvolin.vma.search.activities;

import android.app.Activity;
import android.os.Bundle;

import com.garvolin.vma.search.R;

public class ResponsibilityActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_responsibility);
    }
}
