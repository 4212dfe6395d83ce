/*
 * onCreate sets up the layout through initActivity in place of super.onCreate. The event is looked
 * up in onMapReady, from church and the intent extras via findEntry. An event without a position
 * leaves the map empty; otherwise the marker, clickable bubbles and camera are set.
 * showMarkerDetails and onBubbleClicked read event directly, which holds because bubbles are
 * switched on only after an event with a position was found.
 */
package com.vallenor.library;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.vallenor.library.area.EventsArea;
import com.vallenor.library.model.Event;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.VectorBitmapUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows the event of the intent's area and entry ids on a full-screen map; its bubble opens the
 * location in a maps app.
 */
public class EventDetailMapActivity extends AbstractMapActivity {
    private Event event;

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState, true);
        setContentView(R.layout.activity_event_map);
        setUpIndicator();

        setTitle(R.string.activity_church_map);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        event = findEntry(church, getIntent().getExtras());
        if (event == null || event.getLatLng() == null) return;

        initializeBubbleSupport(true);

        googleMap.addMarker(new MarkerOptions()
                .title(event.getTitle())
                .position(event.getLatLng())
                .icon(VectorBitmapUtil.getBitmapDescriptor(this, R.drawable.ic_map_marker)));

        // Zoom 18 frames the spot at street level; moveCamera jumps there without animating.
        CameraPosition target = new CameraPosition.Builder().target(event.getLatLng()).zoom(18).build();
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(target));
    }

    @Override
    protected void showMarkerDetails(Marker marker, TextView titleTextRootView, TextView snippetTextRootView) {
        titleTextRootView.setText(event.getTitle());
        // Address first, else the formatted start date; a blank result hides the snippet line.
        String snippet = StringUtils.isNotBlank(event.getAddress()) ? event.getAddress() : EventsArea.Companion.formatEventStartDate(this, event);
        snippetTextRootView.setText(snippet);
        snippetTextRootView.setVisibility(StringUtils.isNotBlank(snippet) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onBubbleClicked(Marker marker) {
        // A geo URI with a labelled query: for 51.5, -0.12 and the title Town Hall it reads
        // geo:0,0?q=51.5,-0.12(Town%20Hall), with the title passed through Uri.encode.
        Uri geo = Uri.parse("geo:0,0?q=" + event.getLatLng().latitude + "," + event.getLatLng().longitude + "(" + Uri.encode(event.getTitle()) + ")");
        startActivity(new Intent(Intent.ACTION_VIEW, geo));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
