/*
 * Shows one image full screen in a zoomable PhotoView, loaded through Glide from the URL and title
 * placed in the intent by showImage. A tap on or outside the photo shows the action bar, and it
 * hides again 3 seconds after the last tap or after resume. An info toast appears on each resume
 * and is cancelled on pause.
 */
package com.vallenor.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

public class ImageViewerActivity extends LibAbstractActivity {
	private static final String TAG = "ImageViewerActivity";
	private static final boolean DEBUG = false;
	public static final String XTRA_IMAGE_URL = "com.vallenor.library.ImageViewerActivity.XTRA_IMAGE_URL";
	public static final String XTRA_IMAGE_TITLE = "com.vallenor.library.ImageViewerActivity.XTRA_IMAGE_TITLE";

	/**
	 * Kept so onPause can cancel the toast shown by onResume.
	 */
	private Toast toast;

	private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
	/**
	 * The no-argument Handler binds to the constructing thread's looper, which for an activity is
	 * the main thread, so the hide runs there.
	 */
	private final Handler handler = new Handler();

	private final Runnable actionBarHidder = () -> mActionBar.hide();

	/**
	 * Removing the pending hide first keeps only one queued, so each tap restarts the countdown.
	 * For example, taps at 0 ms and 2000 ms hide the bar at 5000 ms.
	 */
	private void hideActionBarDelayed() {
		handler.removeCallbacks(actionBarHidder);
		handler.postDelayed(actionBarHidder, AUTO_HIDE_DELAY_MILLIS);
	}

	// Used by other activities to show an image
	public static void showImage(Activity owner, String imageURL, String title) {
		Intent intent = new Intent(owner, ImageViewerActivity.class);
		intent.putExtra(XTRA_IMAGE_URL, imageURL);
		intent.putExtra(XTRA_IMAGE_TITLE, title);
		owner.startActivity(intent);
	}

	@SuppressLint("MissingSuperCall")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initActivity is called here instead of super.onCreate, which is why the missing-super
		// lint check is suppressed.
		super.initActivity(savedInstanceState, true);
		setContentView(R.layout.activity_image_viewer);
		setUpIndicator();

		PhotoView imageView = findViewById(R.id.image);
		imageView.setOnPhotoTapListener(mOnPhotoTapListener);
		imageView.setOnOutsidePhotoTapListener(mOnOutsidePhotoTapListener);
		setTitle(getIntent().getStringExtra(XTRA_IMAGE_TITLE));
		String iconURL = getIntent().getStringExtra(XTRA_IMAGE_URL);

		// DiskCacheStrategy.ALL caches both the fetched and the transformed image. thumbnail(0.5f)
		// first shows a half-size load while the full image arrives.
		Glide.with(this).load(iconURL).diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(0.5f).into(imageView);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without adding items still displays the options menu, which is what lets
		// the home item reach onOptionsItemSelected.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();

			return true;
		}

		return false;
	}


	public final OnPhotoTapListener mOnPhotoTapListener = (view, x, y) -> {
		mActionBar.show();
		hideActionBarDelayed();
	};

	public final OnOutsidePhotoTapListener mOnOutsidePhotoTapListener = imageView -> {
		mActionBar.show();
		hideActionBarDelayed();
	};

	@Override
	protected void onPause() {
		// Drops the pending hide so it cannot fire while the activity is paused.
		handler.removeCallbacks(actionBarHidder);
		if (toast != null) {
			toast.cancel();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideActionBarDelayed();

		// A new toast each resume replaces the reference that onPause cancels.
		toast = infoToast(R.string.imageviewer_tap_message);
	}
}
