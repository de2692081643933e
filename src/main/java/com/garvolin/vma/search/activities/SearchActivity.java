/*
 * Builds the main screen from three independent steps in onCreate: it adds the categories fragment
 * on first creation, stores the last GPS fix through FileIO, and asks the back end for suggestion
 * names. The inherited names list starts empty and is replaced when the names call succeeds, after
 * which invalidateOptionsMenu rebuilds the menu and its search box. storeLocation and
 * onRequestPermissionsResult work as a pair: without permission the first only asks and returns,
 * and a grant makes the second call it again.
 */
package com.garvolin.vma.search.activities;

import android.Manifest;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.garvolin.vma.search.R;
import com.garvolin.vma.search.data.FileIO;
import com.garvolin.vma.search.fragments.CategoriesFragment;
import com.garvolin.vma.search.sync.ApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The main screen: the categories, and the same search box as ResultsActivity, whose menu and
 * startActivity (which hands the names on) it inherits.
 */
public class SearchActivity extends ResultsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        names = new ArrayList<>();

        // After a recreation the fragment manager restores the fragment it already holds, so
        // adding one again would put a second CategoriesFragment in the container.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.fragment, new CategoriesFragment()).commit();
        }

        storeLocation();

        // Suggestion names for the search box; the menu is built again once they arrive.
        ApiClient.getApiClient(this).names(getString(R.string.token), new Callback<List<String>>() {
            @Override
            public void success(List<String> list, Response response) {
                names = list;
                invalidateOptionsMenu();
            }

            // A failed call leaves names as the empty list set above.
            @Override
            public void failure(RetrofitError retrofitError) {
            }
        });
    }

    /**
     * Stores the last known GPS location as "latitude,longitude", once the user allows it.
     */
    private void storeLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A null last fix stores nothing, so any location stored earlier stays in the file.
        Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null) {
            FileIO.setLocation(this, last.getLatitude() + "," + last.getLongitude());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result, for fine location, is checked; the request code is not, and an
        // empty result array, as when the request is cancelled, stores nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            storeLocation();
        }
    }
}
