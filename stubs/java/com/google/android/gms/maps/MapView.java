// Stand-in for Google Maps' MapView (its renderer needs Google Play services on a device): an
// empty view that hands its GoogleMap stand-in to getMapAsync's callback on the main thread.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final GoogleMap map;

    public MapView(Context context, GoogleMapOptions options) {
        super(context);
        map = new GoogleMap(this);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    // The stand-in has no renderer, so resume, pause, destroy and low memory have nothing to do.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /** Not in Google's API: what the stand-in shows, for a test to read. */
    public GoogleMap getMap() {
        return map;
    }
}
