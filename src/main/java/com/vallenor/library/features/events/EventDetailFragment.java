/*
 * Shows one selected event: banner, title, icon, date, description, address, a registration button
 * and a small map preview, plus menu actions to open a full map or email the details.
 * onItemSelected fills the views and, when the event has coordinates or an address, sizes the map
 * container and posts setupMap on a main-thread handler. setupMap starts a background
 * ReverseGeolocatorTask if coordinates are missing and adds the child GMapV2Fragment once.
 * onMapReady and onEventLocationAvailable then place a marker and center the camera. onPause and
 * onDestroyView cancel the task and drop pending callbacks and map references, so late results
 * cannot reach a destroyed view.
 */
package com.vallenor.library.features.events;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.EventDetailMapActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.EventsArea;
import com.vallenor.library.databinding.FragmentEventDetailBinding;
import com.vallenor.library.externalapps.Email;
import com.vallenor.library.features.common.AbstractFragment;
import com.vallenor.library.features.common.AbstractItemChurchFragment;
import com.vallenor.library.model.Event;
import com.vallenor.library.model.Icon;
import com.vallenor.library.util.BannerHelper;
import com.vallenor.library.util.ImageUtils;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.VectorBitmapUtil;
import com.vallenor.library.util.maps.GMapV2Fragment;
import com.vallenor.library.util.maps.Maps;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.ref.WeakReference;

public class EventDetailFragment extends AbstractItemChurchFragment<Event, EventsArea, ChurchActivity> implements GMapV2Fragment.OnGoogleMapFragmentListener {
	private static final String TAG = EventDetailFragment.class.getSimpleName();
	private static final boolean DEBUG = false;

	private FragmentEventDetailBinding binding;
	private BannerHelper banner;
	/**
	 * Currently shown event; read by the click handlers, the menu and the geocoding callbacks.
	 */
	private Event mEvent;

	private GMapV2Fragment gmapFragment;
	/**
	 * Main-looper handler that runs the delayed setupMap; created in onAttach, cleared in
	 * onDetach.
	 */
	private Handler mHandler;
	private Marker mMarker;
	private GoogleMap mMap;
	/**
	 * Pending geocoding task, if any; cancelled on pause, on view teardown and before a new one
	 * starts.
	 */
	private AsyncTask mLoaderTask = null;

	@SuppressWarnings("unused") // newInstance usage
	public static EventDetailFragment newInstance(Bundle args) {
		EventDetailFragment f = new EventDetailFragment();
		f.setArguments(args);
		// Enabling the options menu makes onCreateOptionsMenu and onPrepareOptionsMenu run for
		// this fragment.
		f.setHasOptionsMenu(true);
		return f;
	}

	@Override
	public Event getSelectedItem() {
		return mEvent;
	}

	@Override
	protected void setSelectedItem(@Nullable Event item) {
		mEvent = item;
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		mHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_event_detail, menu);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = FragmentEventDetailBinding.inflate(inflater, container, false);
		// A new banner helper per view; its banner height is later reused as the map container
		// height.
		banner = new BannerHelper(owner);
		binding.addToCalendarButton.setOnClickListener(view -> onAddToCalendar(view));
		binding.registerButton.setOnClickListener(this::onRegisterForEvent);

		// Inflate the layout for this fragment
		return this.onCreateView(binding.getRoot(), inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// Cleanup any pending activity
		try {
			// Cancels an unfinished task; any exception is only logged, so teardown still clears
			// the map fields and calls super.
			if (mLoaderTask != null && mLoaderTask.getStatus() != AsyncTask.Status.FINISHED) {
				mLoaderTask.cancel(true);
			}
			mLoaderTask = null;
		} catch (Exception e) {
			Log.w(TAG, e);
		}

		gmapFragment = null;
		mMap = null;
		mMarker = null;
		if (mHandler != null) {
			// Passing null removes every pending callback, including a setupMap posted by
			// onItemSelected, so it cannot run after the view is gone.
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		mHandler = null;
		super.onDetach();
	}

	private final View.OnClickListener mShowEventMapOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Without coordinates there is nothing to show, so the full map activity is not
			// opened.
			if (mEvent == null || mEvent.getLatLng() == null) {
				return;
			}

			Intent i = new Intent(owner, EventDetailMapActivity.class);
			i.putExtras(mEvent.getArguments());
			startActivity(i);
		}
	};

	/**
	 * Called once a map is ready or a geocoding task ends; it shows the container and places the
	 * marker only when both a map and coordinates exist, otherwise it hides the map container.
	 */
	public void onEventLocationAvailable() {
		if(mMap != null && mEvent.getLatLng()!=null) {

			// The location is now on the map, so no task is left to cancel.
			mLoaderTask = null;
			binding.eventMapBorder.setVisibility(View.VISIBLE);

			// Removes the previous marker so that reselecting an event does not stack markers.
			if(mMarker != null) {
				mMarker.remove();
			}

			mMarker = mMap.addMarker(new MarkerOptions()
					.position(mEvent.getLatLng())
					.icon(VectorBitmapUtil.getBitmapDescriptor(owner, R.drawable.ic_map_marker))
					.title(mEvent.getTitle()));

			// Centers on the event at zoom level 18.
			CameraPosition cp = new CameraPosition.Builder().target(mEvent.getLatLng()).zoom(18.0f).build();

			// Move the camera to the event location.
			mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
		} else {
			binding.eventMapBorder.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onItemSelected(Event item) {
		// If the superclass rejects the item, no view is touched and false is returned.
		if (super.onItemSelected(item)) {

			// Refresh the options menu for the newly selected event.
			owner.invalidateOptionsMenu();

			String imgUrlFix = ImageUtils.googleDriveImageLinkConverter(item.getImageURL());
			banner.setBanner(this, getView(), imgUrlFix);

			binding.title.setText(item.getTitle());
			binding.icon.setImageDrawable(getArea().getIcon().getDrawable(Icon.SIZE.EVENT_CALENDAR, getChurch().getThemeColor()));

			if (item.getStart() != null) {
				// Set start date
				String displayDate = EventsArea.Companion.formatEventStartDate(owner, item);
				binding.date.setText(displayDate);
				// The register button is shown only when the registration URL is non-blank.
				binding.registerButton.setVisibility(StringUtils.isNotBlank(mEvent.getRegistrationUrl()) ? View.VISIBLE : View.GONE);
			} else {
				binding.date.setText("");
			}

			binding.eventDescription.setText(item.getContentHTML());

			// The map is hidden only when there are neither coordinates nor a non-blank address;
			// an address alone still shows it and triggers geocoding.
			if (item.getLatLng() == null && !StringUtils.isNotBlank(item.getAddress())) {
				binding.eventMapBorder.setVisibility(View.GONE);
			} else {
				binding.eventMapBorder.setVisibility(View.VISIBLE);

				ViewGroup.LayoutParams mapLayoutParams = binding.eventMapBorder.getLayoutParams();
				mapLayoutParams.height = banner.getBannerHeight();
				binding.eventMapBorder.setLayoutParams(mapLayoutParams);
				// Runs setupMap 100 ms later on the main looper; onDestroyView removes it if the
				// view goes away first.
				mHandler.postDelayed(() -> setupMap(), 100);
			}

			if (StringUtils.isNotBlank(item.getAddress())) {
				binding.direction.setVisibility(View.VISIBLE);
				binding.direction.setText(item.getAddress());
			} else {
				binding.direction.setVisibility(View.GONE);
			}

			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_show_event_map) {
			// Show event location on the map.
			if (mEvent != null && mEvent.getLatLng() != null) {
				// The listener ignores its view argument, so null is passed.
				mShowEventMapOnClickListener.onClick(null);
			}
			return true;
		} else if (item.getItemId() == R.id.menu_share_event) {
			onSendEventDetails();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		if (mLoaderTask != null && mLoaderTask.getStatus() != AsyncTask.Status.FINISHED) {
			mLoaderTask.cancel(true);
		}
		mLoaderTask = null;
		super.onPause();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Update menu items to context specific when fragment is notified of a content update.
		MenuItem item = menu.findItem(R.id.menu_share_event);
		// Sharing needs an event; showing the map also needs resolved coordinates, which is why
		// onItemSelected invalidates the menu.
		item.setVisible(mEvent != null);

		item = menu.findItem(R.id.menu_show_event_map);
		item.setVisible(mEvent != null && mEvent.getLatLng() != null);

		super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Now set up the GMapV2Fragment to show this event location.
	 */
	private void setupMap() {
		// With no coordinates, any unfinished task is cancelled and a new one resolves the event
		// address; its result is handled in onPostExecute or onCancelled.
		if (mEvent.getLatLng() == null) {
			try {
				if (mLoaderTask != null && mLoaderTask.getStatus() != AsyncTask.Status.FINISHED) {
					mLoaderTask.cancel(true);
				}
			} catch (Exception e) {
				Log.w(TAG, e);
			}
			mLoaderTask = new ReverseGeolocatorTask(owner, this, mEvent).execute();
		}

		// The map fragment is added only while this fragment is live and only once per view, since
		// onDestroyView resets gmapFragment to null.
		if (AbstractFragment.Companion.isLiveFragment(owner, this) && gmapFragment == null) {
			gmapFragment = new GMapV2Fragment();
			getChildFragmentManager().beginTransaction().replace(R.id.eventMapBorder, gmapFragment).commit();
			binding.eventMapBorder.setOnClickListener(mShowEventMapOnClickListener);
		}

		// With known coordinates, the current map is reused; while mMap is still null this only
		// stores null, and the marker waits until onMapReady gets a real map.
		if (mEvent.getLatLng() != null) {
			onMapReady(mMap);
		}
	}

	@Override
	public void onMapReady(GoogleMap map) {
		mMap = map;
		// The map is kept even when the event has no coordinates, so a later geocoding result can
		// still place the marker.
		if(map != null && mEvent != null && mEvent.getLatLng() != null) {
			UiSettings ui = mMap.getUiSettings();

			// Gestures and zoom controls are off, making the embedded map a fixed preview.
			ui.setAllGesturesEnabled(false);
			ui.setZoomControlsEnabled(false);
			onEventLocationAvailable();
		}
	}

	/**
	 * Called when the add-to-calendar button is clicked.
	 * @param view	The view of the button that was clicked
	 */
	private void onAddToCalendar(View view) {
		// Add this event to the user's calendar
		if (mEvent != null) {
			owner.addEventToCalendar(mEvent);
		}
	}

	/**
	 * Shares the details of the selected event by email.
	 */
	private void onSendEventDetails() {
		// Send the subject and message from the currently selected event

		AbstractArea area = getArea();

		// With no event or no area there is nothing to send, so it returns quietly.
		if(mEvent == null || area == null) {
			return;
		}

		// Get the subject from the date and title of the event
		String subject = mEvent.getDisplayDate() + " - " + mEvent.getTitle();
		String message = mEvent.getContentText();

		// Display the email navigation activity
		Email.sendEmail(owner, null, subject, message, area.getId(), area);
	}

	public void onRegisterForEvent(View view) {
		// Use the registration URL from the event to launch a web page.
		String registrationUrl = mEvent.getRegistrationUrl();
		if (StringUtils.isNotBlank(registrationUrl)) {
			// Opens the registration page through the activity, passing the area and the event
			// title; a blank URL does nothing.
			owner.goUrl(registrationUrl, getArea().getId(), getArea(), mEvent.getTitle(), false);
		}
	}

	/**
	 * Resolves the event address to coordinates off the main thread; weak references keep the task
	 * from holding the activity, fragment or event alive.
	 */
	private static class ReverseGeolocatorTask extends AsyncTask<Void, Void, LatLng> {
		private final WeakReference<ChurchActivity> activityRef;
		private final WeakReference<EventDetailFragment> fragmentRef;
		private final WeakReference<Event> eventRef;

		private ReverseGeolocatorTask(ChurchActivity activity, EventDetailFragment fragment, Event event) {
			this.activityRef = new WeakReference<>(activity);
			this.fragmentRef = new WeakReference<>(fragment);
			this.eventRef = new WeakReference<>(event);
		}

		@Override
		protected LatLng doInBackground(Void... params) {
			// Looks up the address of the event passed to the constructor, using the activity as
			// context.
			return Maps.getLocationFromAddress(activityRef.get(), eventRef.get().getAddress());
		}


		@Override
		protected void onCancelled(LatLng result) {
			EventDetailFragment fragment = fragmentRef.get();
			if (!AbstractFragment.Companion.isLiveFragment(activityRef, fragment)) {
				return;
			}

			fragment.onEventLocationAvailable();
		}


		@Override
		protected void onPostExecute(LatLng result) {
			EventDetailFragment fragment = fragmentRef.get();
			Event event = eventRef.get();

			// The result is dropped if the fragment is no longer live or the event was collected.
			if (!AbstractFragment.Companion.isLiveFragment(activityRef, fragment) || event == null) {
				return;
			}

			// The result is stored on the event even if it is null; in that case
			// onEventLocationAvailable hides the map.
			event.setLatLng(result);
			fragment.onEventLocationAvailable();
		}
	}
}
