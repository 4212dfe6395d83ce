/*
 * Shows a photo album as full-screen, swipeable, zoomable pages, starting at the entry index
 * passed in the intent. setArea loads the album on a background coroutine if it is not loaded yet,
 * then posts the start index to albumIndex. The observer in onCreate reacts by setting the title,
 * installing a fresh PhotosPagerAdapter and jumping to that page. The adapter reads entries from
 * mPhotoAlbumArea and loads each image into a PhotoView with Glide. A tap shows the action bar,
 * and the shared handler hides it again after a delay; each tap and onResume restart that delay,
 * and onPause cancels it.
 */
package com.vallenor.library

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.PhotoAlbumArea
import com.vallenor.library.model.Photo
import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener
import com.github.chrisbanes.photoview.OnPhotoTapListener
import com.github.chrisbanes.photoview.PhotoView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotosViewerActivity : LibAbstractActivity<LibApplication?>() {

    var mPhotoAlbumArea: PhotoAlbumArea? = null
    private var mViewPager: ViewPager2? = null
    /**
     * Starts at -1, which the observer skips, so the pager is only built once setArea posts a real
     * index.
     */
    var albumIndex: MutableLiveData<Int?> = MutableLiveData<Int?>(-1)

    private val handler = Handler()

    private val actionBarHidder = Runnable {
        actionBar?.hide()
    }

    private fun hideActionBarDelayed() {
        // Removing the pending hide first keeps only one queued at a time, so repeated taps
        // restart the countdown instead of stacking hides.
        handler.removeCallbacks(actionBarHidder)
        handler.postDelayed(actionBarHidder, AUTO_HIDE_DELAY_MILLIS.toLong())
    }

    override fun shouldDisplayHomeUp(): Boolean {
        return true
    }

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Calls initActivity instead of super.onCreate; the MissingSuperCall suppression covers
        // that.
        super.initActivity(savedInstanceState, true)
        setContentView(R.layout.activity_photos_viewer)
        setUpIndicator()
        mViewPager = findViewById<ViewPager2>(R.id.panelpager)
        albumIndex.observe(this, Observer {
            if (mPhotoAlbumArea != null) {
                if (it == null || it != -1) {
                    title = mPhotoAlbumArea!!.title
                    // A new adapter is set for each real index, so getItemCount reads the album's
                    // loaded entriesCount. currentItem is set after the adapter so that the target
                    // page exists.
                    mViewPager!!.adapter = PhotosPagerAdapter(this)
                    mViewPager!!.currentItem = it!!
                }
            }
        });

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        // Menu items other than home return false and are not handled here.
        return false
    }

    protected override fun onPause() {
        // Drops any pending hide while paused; onResume schedules a fresh one.
        handler.removeCallbacks(actionBarHidder)
        super.onPause()
    }

    protected override fun onResume() {
        super.onResume()
        hideActionBarDelayed()
    }

    override fun setArea(newArea: AbstractArea) {
        super.setArea(newArea)
        mPhotoAlbumArea = newArea as PhotoAlbumArea
        // If the extra is missing, the index defaults to 0, the first entry.
        val index = intent.getIntExtra("com.vallenor.XTRA_ENTRY_INDEX", 0)

        if (mPhotoAlbumArea != null) {
            // The album loads on an IO thread. postValue hands the index to the main thread, where
            // the observer touches views. The index is posted even when the album was already
            // loaded.
            GlobalScope.launch {
                withContext(Dispatchers.IO) {
                    if (!mPhotoAlbumArea!!.isLoaded) {
                        mPhotoAlbumArea!!.loadInitial()
                    }
                    albumIndex.postValue(index)
                }
            }
        }
    }


    class PhotosPagerAdapter(private val activity: PhotosViewerActivity) :
        RecyclerView.Adapter<PhotosPagerAdapter.PhotoViewHolder>() {

        override fun getItemCount(): Int {
            // The adapter is only created in the observer after mPhotoAlbumArea has been checked
            // for null.
            return activity.mPhotoAlbumArea!!.entriesCount
        }

        override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
            holder.bindView(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
            // Each page is a PhotoView that fills the pager and shares the activity's tap
            // listeners.
            val photoView = PhotoView(activity)
            photoView.scaleType = ImageView.ScaleType.FIT_CENTER
            photoView.setOnPhotoTapListener(activity.mOnPhotoTapListener)
            photoView.setOnOutsidePhotoTapListener(activity.mOnOutsidePhotoTapListener)
            photoView.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            return PhotoViewHolder(photoView)
        }

        inner class PhotoViewHolder(itemView: PhotoView) :
            RecyclerView.ViewHolder(itemView) {
            fun bindView(position: Int) {
                val entry = activity.mPhotoAlbumArea!!.entries[position] as Photo
                // This custom target puts the loaded drawable straight onto the PhotoView.
                val target: Target<Drawable?> = object : ImageViewTarget<Drawable?>(itemView as PhotoView) {
                    override fun setResource(resource: Drawable?) {
                        (itemView as PhotoView).setImageDrawable(resource)
                    }
                }
                itemView.setTag(target)
                // Glide.with(activity) ties the request to the activity lifecycle.
                // DiskCacheStrategy.ALL caches both the source and the transformed image, and
                // thumbnail(0.5f) shows a half-size version first.
                Glide.with(activity)
                    .load(entry.imageURL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(0.5f)
                    .into(target);
            }
        }
    }

    /**
     * A tap on the photo shows the action bar and restarts the auto-hide timer.
     */
    private val mOnPhotoTapListener = OnPhotoTapListener { view, x, y ->
        actionBar?.show()
        hideActionBarDelayed()
    }

    /**
     * A tap outside the photo behaves the same as a tap on it.
     */
    private val mOnOutsidePhotoTapListener =
        OnOutsidePhotoTapListener { imageView -> actionBar?.show()
            hideActionBarDelayed()
        }


    companion object {
        /**
         * The delay before the action bar hides again, in milliseconds, so 3000 gives 3 seconds.
         */
        private const val AUTO_HIDE_DELAY_MILLIS = 3000
        private val TAG = PhotosViewerActivity::class.java.simpleName
        private const val DEBUG = false
    }
}
