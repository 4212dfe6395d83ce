/*
 * Shows the current church on a map as one marker at its location, and animates the camera onto it
 * when the map is ready and again from a menu item. showMarkerDetails fills the marker's bubble
 * with the church name and, when known, its full address. The church field, getChurch, getMap and
 * the map setup are inherited from AbstractMapActivity.
 */
package com.vallenor.library;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.vallenor.library.util.VectorBitmapUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class ChurchMapActivity extends AbstractMapActivity {
    @SuppressWarnings("unused")
    private static final String TAG = "ChurchMapActivity";
    private static final boolean DEBUG = false;
    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent's initActivity is called here instead of super.onCreate; the lint warning for
        // that is suppressed above.
        super.initActivity(savedInstanceState, true);
        setContentView(R.layout.activity_church_map);
        setUpIndicator();

        setTitle(R.string.activity_church_map);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        // Without a church there is no position to show, so no marker is added and the camera is
        // not moved; the parent's setup above has already run.
        if (church == null) return;

        initializeBubbleSupport(false);

        googleMap.addMarker(new MarkerOptions()
                .title(church.getName())
                .position(church.getLatLng())
                .icon(VectorBitmapUtil.getBitmapDescriptor(this, R.drawable.ic_map_marker)));

        moveCameraToChurch();
    }

    @Override
    protected void showMarkerDetails(Marker marker, TextView titleTextRootView, TextView snippetTextRootView) {
        titleTextRootView.setText(getChurch().getName());

        String fullAddress = getChurch().getFullAddress();
        // With no address the snippet view is hidden, leaving only the title in the bubble.
        if (fullAddress != null) {
            snippetTextRootView.setText(fullAddress);
        } else {
            snippetTextRootView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onBubbleClicked(Marker marker) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_church_map, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_show_church) {
            // Without a church the item does nothing, but the event is still reported as handled.
            if (church != null) moveCameraToChurch();
            return true;
        }

        if (item.getItemId() == android.R.id.home) {
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void moveCameraToChurch() {
        // Zoom 18 is a close view on the Google Maps zoom scale. Both callers check church for
        // null before calling this.
        CameraPosition target = new CameraPosition.Builder()
                .target(getChurch().getLatLng())
                .zoom(18)
                .build();
        getMap().animateCamera(CameraUpdateFactory.newCameraPosition(target));
    }
}
