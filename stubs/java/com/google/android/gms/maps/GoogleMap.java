// Stand-in for Google Maps' GoogleMap (its renderer needs Google Play services on a device). It
// keeps the markers added to it and a camera on a Web Mercator world of 256 dp at zoom 0. A
// camera move fits the bounds into the view, then tells the camera-idle listener, as a real map
// does when its animation ends.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    private static final float MAX_ZOOM = 21f;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
    private OnCameraIdleListener cameraIdleListener;
    private OnMarkerClickListener markerClickListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    /** Not in Google's API: called by Marker.remove. */
    public void removeMarker(Marker marker) {
        markers.remove(marker);
    }

    /** Not in Google's API: the markers on the map, for a test to read. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * The camera jumps to the fitted position at once, and the idle listener runs on the next
     * main-thread pass, with no animation between them, unlike Google's map.
     */
    public void animateCamera(CameraUpdate update) {
        float widthDp = viewportDp(true) - 2 * update.padding / density();
        float heightDp = viewportDp(false) - 2 * update.padding / density();
        LatLngBounds b = update.bounds;
        double lngSpan = (b.northeast.longitude - b.southwest.longitude) / 360d;
        double ySpan = Math.abs(mercatorY(b.northeast.latitude) - mercatorY(b.southwest.latitude));
        double zoom = MAX_ZOOM;
        if (lngSpan > 0) zoom = Math.min(zoom, log2(widthDp / 256d / lngSpan));
        if (ySpan > 0) zoom = Math.min(zoom, log2(heightDp / 256d / ySpan));
        cameraPosition = new CameraPosition(b.getCenter(), (float) Math.max(0, zoom));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cameraIdleListener != null) {
                    cameraIdleListener.onCameraIdle();
                }
            }
        });
    }

    public Projection getProjection() {
        double worldDp = 256d * Math.pow(2, cameraPosition.zoom);
        double halfW = viewportDp(true) / worldDp / 2;
        double halfH = viewportDp(false) / worldDp / 2;
        double x = (cameraPosition.target.longitude + 180d) / 360d;
        double y = mercatorY(cameraPosition.target.latitude);
        LatLng sw = new LatLng(latitude(Math.min(1, y + halfH)), Math.max(-180, (x - halfW) * 360d - 180d));
        LatLng ne = new LatLng(latitude(Math.max(0, y - halfH)), Math.min(180, (x + halfW) * 360d - 180d));
        return new Projection(new VisibleRegion(new LatLngBounds(sw, ne)));
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    private float viewportDp(boolean width) {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        int px = width ? view.getWidth() : view.getHeight();
        // An unmeasured view falls back to the screen width, or half its height, where Google's
        // map throws for a bounds move on a map with no size.
        if (px <= 0) px = width ? metrics.widthPixels : metrics.heightPixels / 2;
        return px / metrics.density;
    }

    /** 0 at the top of the world, 1 at its bottom. */
    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitude(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
