/*
 * Shows a list of stores twice: as clustered markers on a Google map and as a scrolling list below
 * it. newInstance keeps the list and also stores it as JSON in the arguments, and onCreateView
 * parses that JSON back when the field is empty. onCreateView builds a MapView in code and
 * requests the map asynchronously; when the map arrives, setupMap adds a cluster item for each
 * store that has coordinates and animates the camera to fit them all. The lifecycle overrides need
 * mapView to exist, so they rely on onCreateView having run first.
 */
package it.solvenor.myfamilypet.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import it.solvenor.myfamilypet.R;
import it.solvenor.myfamilypet.models.MFPStore;

import java.util.ArrayList;
import java.util.List;

public class MFPStoreMapFragment extends Fragment {
    public static final String FRAGMENT_TAG = "MFPStoreMapFragment";

    /**
     * Starts as an empty list rather than null, so that after the system re-creates the fragment
     * without newInstance, the isEmpty check in onCreateView sends it to the JSON in the
     * arguments.
     */
    private List<MFPStore> mStores = new ArrayList<>();

    private MapView mapView;
    private GoogleMap map;
    /**
     * Null until setupMap runs, which happens only after the map-ready callback.
     */
    private ClusterManager<MFPClusterItem> mClusterManager;

    private static final String TAG = FRAGMENT_TAG;

    /**
     * The list is kept by reference, not copied, and the same list is handed to the list adapter.
     * The arguments keep it as JSON, for a fragment that the system re-creates.
     */
    public static MFPStoreMapFragment newInstance(List<MFPStore> stores) {
        MFPStoreMapFragment fragment = new MFPStoreMapFragment();
        fragment.mStores = stores;
        Bundle args = new Bundle();
        args.putString("stores", new Gson().toJson(stores));
        fragment.setArguments(args);
        return fragment;
    }

    // THE MAP
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_map, container, false );
        // getArguments() is null for a fragment not built through newInstance, so this line needs
        // that factory. A store list that was passed in empty also takes this branch and parses
        // back to an empty list.
        if (mStores.isEmpty()) {
            mStores = new Gson().fromJson(getArguments().getString("stores"), new TypeToken<List<MFPStore>>(){}.getType());
        }

        //Map
        ViewGroup mapWrapper = (ViewGroup) view.findViewById(R.id.mapWrapper);
        GoogleMapOptions options = new GoogleMapOptions();
        options.mapType(GoogleMap.MAP_TYPE_NORMAL)
            .compassEnabled(false)
            .rotateGesturesEnabled(true)
            .tiltGesturesEnabled(false)
            .zoomGesturesEnabled(true);
        // The options only apply because the MapView is created here with them, instead of being
        // inflated from the layout.
        mapView = new MapView(getActivity(), options);
        mapView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mapWrapper.addView(mapView);

        // Initialise the MapView. The fragment's lifecycle methods below pass resume, pause,
        // destroy and low memory on to it.
        mapView.onCreate(savedInstanceState);
        // Initialising here lets CameraUpdateFactory be used before the map itself is ready.
        MapsInitializer.initialize(getActivity());
        // Set the map ready callback to receive the GoogleMap object
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // The map field is set only inside this callback, so setupMap and everything it
                // does runs after the map exists.
                map = googleMap;
                map.getUiSettings().setMyLocationButtonEnabled(true);
                map.getUiSettings().setZoomControlsEnabled(true);

                setupMap();
            }
        });

        //List
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.storesList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives the same list object that setupMap later reads, whether it came
        // from newInstance or from the parsed arguments.
        recyclerView.setAdapter(
            new MFPStoreRecyclerViewAdapter(mStores, getActivity())
        );

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // Pause is forwarded before super and resume after it, so the MapView is active only while
        // the fragment is.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The MapView is destroyed with the view rather than with the fragment, because each
        // onCreateView call builds a new one.
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    private void setupMap() {
        // The map callback can arrive after the fragment has left its activity; in that case
        // nothing is set up and the map stays empty.
        if(getActivity() != null) {
            mClusterManager = new ClusterManager<MFPClusterItem>(getActivity(), map);
            // As the camera-idle listener, the cluster manager re-clusters markers whenever the
            // camera stops moving; as the marker-click listener, it receives taps on clusters and
            // items.
            map.setOnCameraIdleListener(mClusterManager);
            map.setOnMarkerClickListener(mClusterManager);

            mClusterManager.setRenderer(new OwnRendring(getActivity(), map, mClusterManager));

            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            for (MFPStore store : mStores) {
                // Stores whose latitude or longitude is an empty string are left off the map but
                // stay in the list. Any other text goes to Double.parseDouble, which throws for
                // non-numeric input.
                if (!"".equals(store.getLatitude()) && !"".equals(store.getLongitude())) {
                    // The snippet joins address, city and phone, so address "Via Roma 1", city
                    // "Milano" and phone "02 123" give "Via Roma 1 Milano tel. 02 123".
                    MFPClusterItem theItem = new MFPClusterItem(Double.parseDouble(store.getLatitude()), Double.parseDouble(store.getLongitude()), store.getDescription(), store.getAddress() + " " + store.getCity() + " tel. " + store.getTelephone());

                    mClusterManager.addItem(theItem);
                    // The bounds grow to cover every added store, and they drive the camera move
                    // below.
                    builder.include(theItem.getPosition());
                }
            }

            // build() throws when no store has a position
            try {
                LatLngBounds bounds = builder.build();
                // Converts 25 dp to pixels for the current screen; at a density of 2.0 this gives
                // 50 px.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                map.animateCamera(cu);
            } catch(IllegalStateException e) {
                // When the exception is caught, the camera stays at its default position and the
                // markers are still added.
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies each item's title and snippet onto its marker before default rendering, so that a
     * tapped marker's info window shows them.
     */
    public class OwnRendring extends DefaultClusterRenderer<MFPClusterItem> {
        public OwnRendring(Context context, GoogleMap map, ClusterManager<MFPClusterItem> clusterManager) {
            super(context, map, clusterManager);
        }

        @Override
        protected void onBeforeClusterItemRendered(MFPClusterItem item, MarkerOptions markerOptions) {
            markerOptions.snippet(item.getSnippet());
            markerOptions.title(item.getTitle());
            // super runs after the title and snippet are set, so the default rendering still
            // applies on top of them.
            super.onBeforeClusterItemRendered(item, markerOptions);
        }
    }

    /**
     * A fixed map position with a title and snippet. The inner class is not static, so it can only
     * be created from a fragment instance.
     */
    public class MFPClusterItem implements ClusterItem {
        private final LatLng mPosition;
        String title;
        String snippet;

        public MFPClusterItem(Double lat, Double lng, String title, String snippet) {
            mPosition = new LatLng(lat, lng);
            this.title = title;
            this.snippet = snippet;
        }

        @Override
        public LatLng getPosition() {
            return mPosition;
        }

        public String getSnippet() {
            return snippet;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Returns the same object as getPosition.
         */
        public LatLng getmPosition() {
            return mPosition;
        }
    }
}
