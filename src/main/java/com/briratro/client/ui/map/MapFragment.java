/*
 * Google Maps fragment that shows work order locations as markers and opens directions when a
 * marker's info window is tapped. Each onStart requests the map asynchronously. onMapReady stores
 * the map and asks MapPresenter to load locations, and the presenter calls addCordinatesToMap for
 * every position it resolves. The fine-location permission is requested only on a fresh creation.
 * Without arguments the fragment sets a title from the navigation labels; with arguments it leaves
 * the activity's title unchanged.
 */
package com.briratro.client.ui.map;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.briratro.client.ui.BriraTroFragmentService;
import com.briratro.util.BriraTroUtils;
import com.priberia.briratro.R;

public class MapFragment extends SupportMapFragment implements BriraTroFragmentService, GoogleMap.OnInfoWindowClickListener,OnMapReadyCallback {
    public static final String FRAGMENTKEY = "com.briratro.client.ui.map";

    /**
     * Written on save, but onActivityCreated only checks whether the saved bundle is null.
     */
    public static final String PERMISSIONKEY = FRAGMENTKEY + ".permission";
    public static final int PERMISSIONREQUESTCODE = 10;

    private GoogleMap map;
    private MapPresenter presenter;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.presenter = new MapPresenter(this);
        // log this event
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.logEvent("map_page", null);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A restored fragment receives a non-null bundle, because onSaveInstanceState always adds
        // a flag, so the permission is asked once per fresh creation.
        if(savedInstanceState == null) {
            // Check user permission
            BriraTroUtils.getPermission(getActivity(), null, true, PERMISSIONREQUESTCODE, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    public void onStart() {
        super.onStart();
        // Runs on every start, so onMapReady and a new location retrieval follow each time the
        // fragment becomes visible.
        getMapAsync(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // set the title of the fragment
        FragmentActivity activity = getActivity();
        String title = this.getTitle();
        // getTitle returns null when arguments exist, which keeps the title MapActivity set with
        // the account name.
        if(title != null) {
            activity.setTitle(title);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(PERMISSIONKEY, true);
    }

    @Override
    public String getFragmentId() {
        return FRAGMENTKEY;
    }

    @Override
    public String getTitle() {

        if(getArguments() == null) {
            String[] titles = this.getResources().getStringArray(R.array.nav_text_items);
            // The second navigation label, used only when the fragment was opened without
            // arguments.
            return titles[1];
        }

        return null;
    }

    /**
     * AppendCordinates to displays
     */
    public void addCordinatesToMap(String foreman, String address, double lon, double lat, boolean move) {
        // Adds Cordinates to Map
        Marker marker = createMarker(R.mipmap.ic_map_marker, foreman, address, lon, lat);
        // Callable only after onMapReady has stored map, because createMarker adds the marker to
        // it.
        LatLng latlng = marker.getPosition();

        // true centres the camera on the marker at zoom 15. The presenter passes true only when
        // exactly one work order came back.
        if(move) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15)); // Will move camera
        }

    }

    /**
     * Map is ready, you can get the map.
     * @param map
     */
    public void onMapReady(final GoogleMap map) {
        this.map = map;
        // The listener is registered before loading, so every marker added afterwards opens
        // directions when tapped.
        map.setOnInfoWindowClickListener(this);
        //go retrive the data from the server and add  it to the map
        presenter.retrieveLocation();
    }

    /**
     * Implmentation of OnInfoWindowClickListener method. When a
     * user clicks on the info window of a marker, directions to
     * that location are opened.
     *
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        LatLng latlng =  marker.getPosition();

        StringBuffer buf = new StringBuffer();
        // Builds a maps directions query, with daddr set to latitude,longitude and the marker
        // title in parentheses, and lets whichever app handles ACTION_VIEW open it.
        buf.append("http://maps.google.com/maps?").append("daddr=" + latlng.latitude).append( "," + latlng.longitude + "('" + marker.getTitle() + "')");


        startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(buf.toString())));
    }

    /**
     * Helper method for adding the markers on the map.
     */
    protected Marker createMarker(int iconImage, String foreman, String address, double longitude, double latitude) {
        MarkerOptions markerOptions = new MarkerOptions();
        // LatLng takes latitude first while this method's parameters put longitude first, so the
        // order is reversed here.
        markerOptions.position(new LatLng(latitude, longitude));
        markerOptions.title(foreman);     // Title is max length 1 line
        markerOptions.snippet(address);  // Snippet is greater than 1 line
        markerOptions.icon(BitmapDescriptorFactory.fromResource(iconImage));
        Marker marker =  map.addMarker(markerOptions);
        return marker;
    }

}
