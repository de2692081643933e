/*
 * Shows the single place passed in the intent: its name, its address with the distance text when
 * one exists, the names of the products found there, and a marker on the map. The map arrives
 * asynchronously in onMapReady, which pins the place, zooms to it, and opens a geo URI when the
 * marker's info window is tapped. The home menu item returns to SearchActivity and finishes this
 * task's activities.
 */
package com.garvolin.vma.search.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.garvolin.vma.search.R;
import com.garvolin.vma.search.adapters.PlaceProductsAdapter;
import com.garvolin.vma.search.models.FoundProduct;
import com.garvolin.vma.search.models.Place;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlaceInformationSimpleActivity extends ListActivity implements OnMapReadyCallback {

    public final static String EXTRA_PLACE = "com.garvolin.vma.PLACE";

    private Place place;
    private ArrayList<String> listShow = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_information_simple);

        // The Place must be in the extra, because every later step reads it.
        place = (Place) getIntent().getSerializableExtra(EXTRA_PLACE);

        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.fragment);
        mapFragment.getMapAsync(this);

        TextView name = findViewById(R.id.name);
        TextView address = findViewById(R.id.address);

        name.setText(place.getName());

        String dir = place.getAddress();
        // With a distance, dir "Calle 5" and km "2 km" give "Calle 5, con una distancia de 2 km".
        // Without one, only the address shows.
        if (place.getDistance() != null) {
            String km = place.getDistance().getStr();
            String final_distance = String.format("%s, con una distancia de %s", dir, km);
            address.setText(final_distance);
        } else {
            address.setText(dir);
        }






        // listShow holds the names in the same order as listProducts, so the adapter can pair each
        // row with its product.
        List<FoundProduct> listProducts= place.getFoundProducts();
        listShow.clear();
        for (FoundProduct listProduct : listProducts) {
            listShow.add(listProduct.getName());
        }
        PlaceProductsAdapter mAdapter = new PlaceProductsAdapter(this,
                listShow, listProducts);

        ListView mListView = findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.place_information_simple, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // CLEAR_TOP drops activities above an existing SearchActivity. finishAffinity then closes
        // this activity and the ones below it that share its affinity. After that the item still
        // goes to super.
        if (id == R.id.action_home) {

            Intent i = new Intent(this, SearchActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            ActivityCompat.finishAffinity(this);
        }

        return super.onOptionsItemSelected(item);
    }




    public void onMapReady(GoogleMap googleMap) {
        // Coordinates are [longitude, latitude].
        Double lon = place.getLoc().getCoordinates().get(0);
        Double lat = place.getLoc().getCoordinates().get(1);
        LatLng mapPlace = new LatLng(lat, lon);

        googleMap.addMarker(new MarkerOptions()
                .position(mapPlace)
                .title(place.getName()));


        // Jumps straight to the place at zoom 15; the animation that follows targets that same
        // zoom over 2000 ms.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapPlace, 15));

        // Zoom in, animating the camera.
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);






        // lat and lon are captured from onMapReady, so the tap opens the same point the marker
        // shows.
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // geo URI takes latitude first
                String uri = String.format(Locale.ENGLISH, "geo:%f,%f",lat, lon);
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(uri));
                startActivity(intent);
            }
        });

    }
}
