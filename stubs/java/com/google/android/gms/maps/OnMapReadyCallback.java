// Stand-in for Google Maps (its renderer needs Google Play services on a device): the callback
// that receives the map.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
