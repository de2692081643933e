/*
 * Stand-in for Google Play services maps, which no registry here serves: only the members the
 * app calls. It renders nothing.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
