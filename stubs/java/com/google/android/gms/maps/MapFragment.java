/*
 * Stand-in for Google Play services maps: a plain fragment whose map area is a solid view, and
 * whose getMapAsync hands over its one GoogleMap on the main thread, as the real one does.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(getActivity());
        view.setBackgroundColor(0xFFCFE3C5);
        return view;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
