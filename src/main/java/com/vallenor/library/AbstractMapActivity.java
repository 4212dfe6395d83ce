/*
 * onPostCreate puts a GMapV2Fragment into R.id.map_relative_layout, and onMapReady stores the map
 * it is handed. getMap returns that map and initializeBubbleSupport dereferences it, so that
 * method must run only after onMapReady. Once bubbles are on, the map asks getInfoContents for
 * each marker's bubble, which subclasses fill through showMarkerDetails, and a bubble click is
 * forwarded to onBubbleClicked.
 */
package com.vallenor.library;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vallenor.library.util.maps.GMapV2Fragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Base of the full-screen map activities: puts a map into R.id.map_relative_layout of the
 * subclass's layout and shows a marker's bubble through showMarkerDetails.
 */
public abstract class AbstractMapActivity extends LibAbstractActivity<LibApplication>
        implements GMapV2Fragment.OnGoogleMapFragmentListener, GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener {

    private GoogleMap map;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the fragment manager, so adding one
        // only when the slot is empty keeps a second map from being placed.
        if (getSupportFragmentManager().findFragmentById(R.id.map_relative_layout) == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.map_relative_layout, new GMapV2Fragment()).commit();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
    }

    public GoogleMap getMap() {
        return map;
    }

    /**
     * Shows marker bubbles filled by showMarkerDetails; a clickable bubble calls onBubbleClicked.
     */
    protected void initializeBubbleSupport(boolean clickable) {
        map.setInfoWindowAdapter(this);
        // A null listener leaves bubbles unclickable.
        map.setOnInfoWindowClickListener(clickable ? this : null);
    }

    @Override
    public View getInfoWindow(@NonNull Marker marker) {
        // Returning null makes the map draw its default bubble frame around the view from
        // getInfoContents.
        return null;
    }

    @Override
    public View getInfoContents(@NonNull Marker marker) {
        LinearLayout bubble = new LinearLayout(this);
        bubble.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        TextView snippet = new TextView(this);
        bubble.addView(title);
        bubble.addView(snippet);
        showMarkerDetails(marker, title, snippet);
        return bubble;
    }

    @Override
    public void onInfoWindowClick(@NonNull Marker marker) {
        onBubbleClicked(marker);
    }

    protected abstract void showMarkerDetails(Marker marker, TextView titleTextRootView, TextView snippetTextRootView);

    protected abstract void onBubbleClicked(Marker marker);
}
