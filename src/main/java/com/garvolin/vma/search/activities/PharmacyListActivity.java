/*
 * Shows the pharmacies that stock one product, both as a sorted list and as map markers. onCreate
 * reads the product code from the intent and asks the map fragment for its map. It then starts the
 * places request, which passes the token string and the location stored by FileIO, and subscribes
 * to GPS fixes that overwrite origin. The request callback hands its list to showResults. That
 * method picks distance order when the first place carries a distance and availability order
 * otherwise. Each sort path fills listShow, pins markers only if onMapReady has already run,
 * installs a PlacesAdapter and dismisses the progress dialog.
 */
package com.garvolin.vma.search.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.ListView;

import com.garvolin.vma.search.R;
import com.garvolin.vma.search.adapters.PlacesAdapter;
import com.garvolin.vma.search.data.FileIO;
import com.garvolin.vma.search.models.Place;
import com.garvolin.vma.search.sync.ApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PharmacyListActivity extends Activity  implements OnMapReadyCallback {

    /**
     * Intent extra key for the product code; ProductInformationActivity.add_product sends the code
     * under this key.
     */
    public final static String EXTRA_PRODUCT = "com.garvolin.vma.PRODUCT";

    /**
     * Created by placesLookup, then dismissed and set to null by whichever show method runs for
     * the results.
     */
    private ProgressDialog dialog;
    private String auth;
    private String productCode;
    private GoogleMap map;
    /**
     * Row labels for PlacesAdapter: either the place names in sorted order or a single placeholder
     * row.
     */
    private ArrayList<String> listShow = new ArrayList<>();
    private ListView mListView;
    /**
     * Latest results, sorted in place by the show methods; null after an empty result.
     */
    private List<Place> listPharmacies;
    /**
     * Minimum time between GPS updates in milliseconds: 240000 ms is 4 minutes.
     */
    public final static int LOCATION_REFRESH_TIME = 240000;
    LocationManager mLocationManager;
    /**
     * Starts with latitude 0, which showPlacesSortedByAvailability reads as "no fix yet".
     */
    Location origin = new Location("abc");




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pharmacy_list);

        // Sent as the auth argument of the places request.
        auth = getString(R.string.token);
        productCode = getIntent().getStringExtra(EXTRA_PRODUCT);

        mListView = findViewById(android.R.id.list);
        // Leaves the list empty until results arrive.
        mListView.setAdapter(null);

        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);
        // The map comes back later through onMapReady, so map may still be null when results are
        // shown.
        mapFragment.getMapAsync(this);

        // The request starts before the location listener is registered, so the first availability
        // sort may run without a fix.
        placesLookup();

        /*location update*/
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Returns only when neither fine nor coarse location is granted; origin then keeps
        // latitude 0 and the distance pre-sort is skipped.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Asks for fixes at most every 4 minutes, and only after a move of at least 1 metre.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_REFRESH_TIME, 1, mLocationListener);

    }

    @Override
    protected void onDestroy() {
        // Stops the GPS updates that onCreate asked for.
        mLocationManager.removeUpdates(mLocationListener);
        super.onDestroy();
    }

    /**
     * Each fix replaces origin, which the availability sort reads. The provider and status
     * callbacks do nothing. Because it is a field initializer, it exists before onCreate registers
     * it.
     */
    private final LocationListener mLocationListener = new LocationListener() {

        public void onLocationChanged(Location loc) {
            origin= loc;
        }
        public void onProviderDisabled(String arg0)
        {
        }
        public void onProviderEnabled(String provider)
        {
        }
        public void onStatusChanged(String provider, int status, Bundle extras)
        {

        }
    };

    /**
     * Only stores the map. Markers are drawn by the show methods, and only when the map arrived
     * before the results.
     */
    public void onMapReady(GoogleMap map) {
        this.map = map;
    }

    /**
     * Shows a progress dialog and sends the token, stored location and product code to the places
     * endpoint. Success forwards the list and failure forwards null.
     */
    private void placesLookup() {
        dialog = new ProgressDialog(this);
        // Backing out closes the dialog but does not cancel the request.
        dialog.setCancelable(true);
        dialog.setMessage("Buscando");
        dialog.setIndeterminate(true);
        dialog.show();

        String location = FileIO.getLocation(this);
        ApiClient.getApiClient(this).places(auth, location , productCode, new Callback<List<Place>>() {
            @Override
            public void success(List<Place> places, Response response) {
                showResults(places);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                showResults(null);
            }
        });
    }

    /**
     * A null list, as after a failed request, changes nothing. An empty list shows the "Lista
     * Vacia" placeholder. Otherwise the first place decides the order: with a distance the list
     * goes by distance, without one it goes by availability.
     */
    private void showResults(List<Place> places) {
        listPharmacies = places;
        if (listPharmacies != null) {
            if (listPharmacies.size() == 0) {
                listShow.clear();
                listShow.add("Lista Vacia");
                listPharmacies = null;
                // With no places this only sets the placeholder row and closes the dialog.
                showPlacesSortedByDistance();
            } else {
                listShow.clear();
                // Only the first place is checked. If it has a distance, the distance sort reads
                // every place's distance.
                if (listPharmacies.get(0).getDistance() != null) {
                    showPlacesSortedByDistance();
                } else {
                    showPlacesSortedByAvailability();
                }
            }
        }
    }

    /**
     * Sorts places by distance ascending, lists their names, pins them, sets the adapter and
     * closes the dialog. With no places, only the placeholder row is shown.
     */
    private void showPlacesSortedByDistance() {
            if (listPharmacies != null) {
                if (listPharmacies.size() == 0) {
                    listShow.clear();
                    listShow.add("Lista Vacia");
                    listPharmacies = null;
                } else {
                    listShow.clear();
                    Collections.sort(listPharmacies, new Comparator<Place>() {
                        @Override
                        public int compare(Place place, Place place2) {
                            // Integer difference of the distance values. For values 1200 and 800
                            // it returns 400, so the place at 800 comes first.
                            return place.getDistance().getValue() - place2.getDistance().getValue();
                        }
                    });
                    for (Place place : listPharmacies) {
                        listShow.add(place.getName());
                    }
                    if (map != null) {
                        placesPinup(listPharmacies);
                    }
                }
            }
            // listPharmacies is null when only the placeholder row is shown.
            PlacesAdapter mAdapter = new PlacesAdapter(this,
                    listShow, listPharmacies);
            mListView.setAdapter(mAdapter);

            dialog.dismiss();
            dialog = null;

    }

    /**
     * Runs two sorts. When a fix exists, the first sort orders places by straight-line distance
     * from origin. The second sort then orders them by availability code. Collections.sort is
     * stable, so places with the same code keep the nearest-first order from the first sort.
     */
    private void showPlacesSortedByAvailability() {
        if (listPharmacies != null) {
            if (listPharmacies.size() == 0) {
                listShow.clear();
                listShow.add("Lista Vacia");
                listPharmacies = null;
            } else {
                listShow.clear();


                // Exactly 0 latitude means no GPS fix has replaced the initial origin.
                if ( origin.getLatitude()!=0) {
                    Collections.sort(listPharmacies, new Comparator<Place>() {



                        @Override
                        public int compare(Place o1, Place o2) {
                            // Coordinates are stored as [longitude, latitude], so index 1 becomes
                            // the latitude.
                            Location loc1 = new Location("abc");

                            loc1.setLatitude(o1.getLoc().getCoordinates().get(1));
                            loc1.setLongitude(o1.getLoc().getCoordinates().get(0));

                            Location loc2 = new Location("abc");

                            loc2.setLatitude(o2.getLoc().getCoordinates().get(1));
                            loc2.setLongitude(o2.getLoc().getCoordinates().get(0));

                            // distanceTo gives metres from each place to the device.
                            Float distance1= loc1.distanceTo(origin);
                            Float distance2= loc2.distanceTo(origin);


                            return distance1.compareTo(distance2);
                        }
                    });
                }

                // Orders the codes green, then yellow, then red. A positive return puts place
                // after place2, so red lands last. Any other code compares as 0 against every
                // code.
                Collections.sort(listPharmacies, new Comparator<Place>() {
                    @Override
                    public int compare(Place place, Place place2) {
                        String p1 = place.getAvailCode();
                        String p2 = place2.getAvailCode();
                        int ret = 0;

                        if ((p1.equals("red") && p2.equals("red")) ||
                           (p1.equals("yellow") && p2.equals("yellow")) ||
                           (p1.equals("green") && p2.equals("green"))) {
                            // same availability, keep order
                        } else if (p1.equals("red") && p2.equals("yellow")) {
                            // Only the sign counts, so 2 and -2 act the same as 1 and -1.
                            ret = 1; //rojo mayor
                        } else if (p1.equals("red") && p2.equals("green")) {
                            ret = 2; //rojo mayor
                        } else if (p1.equals("yellow") && p2.equals("green")) {
                            ret = 1; //yellow mayor
                        } else if (p1.equals("yellow") && p2.equals("red")) {
                            ret = -1; //rojo mayor
                        } else if (p1.equals("green") && p2.equals("red")) {
                            ret = -2; //rojo mayor
                        } else if (p1.equals("green") && p2.equals("yellow")) {
                            ret = -1; //yellow mayor
                        }
                        return ret;
                    }
                });


                for (Place place : listPharmacies) {
                    listShow.add(place.getName());
                }
                if (map != null) {
                    placesPinup(listPharmacies);
                }
            }
        }
        PlacesAdapter mAdapter = new PlacesAdapter(this,
                listShow, listPharmacies);
        mListView.setAdapter(mAdapter);

        dialog.dismiss();
        dialog = null;
    }

    /**
     * Adds one titled marker per place and sets the info-window tap handler. It also centres the
     * camera on the first place in the list, which is the best-ranked one after sorting.
     */
    private void placesPinup(final List<Place> list) {
        boolean first = true;

        for (Place now : list) {
            String name = now.getName();
            // Index 0 is longitude and index 1 is latitude, the same layout used in the
            // availability sort.
            Double lon = now.getLoc().getCoordinates().get(0);
            Double lat = now.getLoc().getCoordinates().get(1);

            LatLng place = new LatLng(lat, lon);

            map.addMarker(new MarkerOptions()
                    .position(place)
                    .title(name));

            // Each loop pass replaces the handler. All of them close over the same list, so the
            // last one behaves like the others.
            map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    for (Place now : list) {
                        // Markers are matched by title. Every place with that name starts its own
                        // geo intent.
                        if (now.getName().equals(marker.getTitle())) {
                            // geo URI takes latitude first
                            String uri = String.format(Locale.ENGLISH, "geo:%f,%f",
                                    now.getLoc().getCoordinates().get(1), now.getLoc().getCoordinates().get(0));
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(uri));
                            startActivity(intent);
                        }
                    }
                }
            });

            if (first) {
                // Zoom level 13 frames the first place; later markers do not move the camera.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 13));
                first = false;
            }
        }
    }
}
