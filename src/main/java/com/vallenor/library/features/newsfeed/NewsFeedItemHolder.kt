/*
 * Binds one news feed entry into a list row: it sets the timeline line's margin, draws the themed
 * area icon, fills date, title and content, loads an optional banner and sets up a per-type action
 * button. bindViewEntry is the entry point. It resets the action state, then dispatches by entry
 * type to a bind helper, which sets actionIcon and, through setActionButtonListener, the click
 * listener and actionIconColor. The final block of bindViewEntry applies those values to the
 * button. Banner sizing reads a per-URL size cache on the adapter, and the first measured banner
 * size is kept in companion fields shared by every holder and restored on unbind.
 */
package com.vallenor.library.features.newsfeed

import android.graphics.Bitmap
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.ListitemNewsfeedBinding
import com.vallenor.library.features.common.AreaItemHolder
import com.vallenor.library.model.Church
import com.vallenor.library.model.Event
import com.vallenor.library.model.Icon
import com.vallenor.library.model.PhotoAlbum
import com.vallenor.library.model.PrayRequest
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.model.Video
import com.vallenor.library.util.BannerHelper
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.ImageUtils
import com.vallenor.library.util.ThemeHelper
import java.nio.charset.Charset
import java.security.MessageDigest

/**
 * Holder for RecentEntry rows; fragment is nullable here, but binding and the action paths
 * dereference it with !!, so a row must be bound with a fragment present.
 */
class NewsFeedItemHolder(binding: ListitemNewsfeedBinding, fragment: NewsFeedFragment?, adapter: NewsFeedAdapter) : AreaItemHolder<RecentEntry, ListitemNewsfeedBinding, NewsFeedAdapter, NewsFeedFragment>(binding, fragment, adapter) {
    // HTML entity of the action's icon font glyph
    private var actionIcon: String? = null
    /**
     * Text color for the action glyph, applied only in the last block of bindViewEntry: the church
     * theme color when a listener is set, light gray otherwise.
     */
    private var actionIconColor = 0
    private fun bindEvent(church: Church) {
        actionIcon = "&#xf271;"
        // The cast is safe because bindViewEntry calls this only when entry is an Event.
        setActionButtonListener(church) { activity.addEventToCalendar(entry as Event) }
    }

    private fun bindPhotoAlbum(church: Church) {
        actionIcon = "&#xf083;"
        // The try covers only creating and setting the listener; the lambda runs later on click,
        // so exceptions thrown from handleClick are not caught here.
        try {
            setActionButtonListener(church) { activity.handleClick(entry) }
        } catch (e: Exception) {
            Log.w(TAG, e)
        }
    }

    private fun bindPrayerWallPost(church: Church) {
        actionIcon = "&#xf08a;"
        // An already committed request gets a null listener, so the button stays visible
        // (actionIcon is set) but is disabled and gray.
        val listener = if ((entry as PrayRequest).isAlreadyCommited) {
            null
        } else {
            View.OnClickListener {
                val prayRequest = entry as PrayRequest
                // The LiveData is observed with the fragment's view lifecycle owner, so the
                // observer stops when the fragment's view is destroyed.
                fragment!!.prayerWallViewModel.commitToPray(church, prayRequest).observe(fragment!!.viewLifecycleOwner, Observer { count: Int ->
                    // only update the holder if it still shows the same request
                    if (count > 0 && entry === prayRequest) {
                        val activity = fragment!!.owner as ChurchActivity?
                        activity?.infoToast(R.string.prayerwall_commit_to_pray_thank_you)
                        // setActionButtonListener changes only the listener and the stored color;
                        // notifyItemChanged makes the adapter rebind this position, and that
                        // rebind is what repaints the button.
                        setActionButtonListener(church, null)
                        adapter.notifyItemChanged(bindingAdapterPosition)
                    }
                })
            }
        }
        setActionButtonListener(church, listener)
    }

    private fun bindSharable(church: Church) {
        actionIcon = "&#xf045;"
        setActionButtonListener(church) { activity.shareEntry(entry) }
    }

    /**
     * Enables the button only when a listener is given. The color is stored, not painted, so a
     * call outside bindViewEntry shows up only after the next bind.
     */
    fun setActionButtonListener(church: Church, listener: View.OnClickListener?) {
        binding.action.setOnClickListener(listener)
        binding.action.isEnabled = listener != null
        actionIconColor = if (listener != null) {
            church.themeColor
        } else {
            fragment!!.resources.getColor(R.color.lightGray)
        }
    }

    /**
     * Looks up the entry's area on its church first; if the area id does not resolve, the method
     * returns before touching any view.
     */
    override fun bindViewEntry() {
        val church = (entry as RecentEntry).church
        val area = church.getAreaById<AbstractArea>((entry as RecentEntry).areaId)
        if (area == null) {
            return
        }
        // "verticalLine" margin top
        val bindingAdapterPosition: Int = bindingAdapterPosition
        val lp = binding.verticalLine.layoutParams as CoordinatorLayout.LayoutParams
        // Only the first row gets a 30dp top margin; the else branch resets it because holders are
        // recycled across positions.
        if (bindingAdapterPosition == 0) {
            lp.topMargin = ThemeHelper.dipToPixels(30f).toInt()
        } else {
            lp.topMargin = 0
        }
        binding.verticalLine.layoutParams = lp

        // Icon
        binding.icon.background = ImageUtils.drawCircle(binding.root.context, ThemeHelper.dipToPixels(50f).toInt(), ThemeHelper.dipToPixels(50f).toInt(),
                church.themeColor
        )

        // Area icon
        binding.icon.setImageDrawable(
            area.icon!!.getDrawable(Icon.SIZE.ACTIVITY_ICON, binding.root.context.getColor(R.color.lightGray))
        )
            // The area drawable is tinted with the church's complementary color so it contrasts
            // with the theme-colored circle behind it.
            binding.icon.colorFilter = church.themeComplementaryColorFilter
            binding.area.text = area.title

            // Date and title
            binding.date.text = if (entry is Event) (entry as Event?)!!.displayDate
            else { // Time
                // Events show their own displayDate; other entries show the formatted date, or an
                // empty string when the date is null.
                if ((entry as RecentEntry).date != null) DateUtils.formatMediumDateTime(binding.root.context, (entry as RecentEntry).date) else ""
            }
            binding.title.text = (entry as RecentEntry).title
            // True when the text is null or blank: null?.isBlank() is null, and null != false
            // holds, so the content view is hidden.
            if (entry!!.contentOrSummary?.isBlank() != false) {
                binding.content.visibility = View.GONE
            } else {
                binding.content.visibility = View.VISIBLE
                binding.content.text = (entry as RecentEntry).contentOrSummaryHTML
            }

            // Banner
            if ((entry as RecentEntry).hasImageURL()) {
                // Cached [width, height] for this URL. A positive width means the size is known
                // and Glide loads the image, -1 hands loading to the BannerHelper, and 0 hides the
                // banner.
                val bvss = (adapter as NewsFeedAdapter).getCachedImageSize((entry as RecentEntry).imageURL!!)

                if (bvss[0] != 0) {
                    // The tag check skips reloading when this URL is already bound;
                    // unbindViewEntry clears the tag so a recycled holder loads again.
                    if ((entry as RecentEntry).imageURL != binding.banner.tag) {
                        binding.bannerContainer.visibility = View.VISIBLE
                        binding.banner.tag = (entry as RecentEntry).imageURL
                        binding.banner.scaleType = ImageView.ScaleType.CENTER_CROP
                        val placeholder = R.drawable.image_placeholder
                        binding.banner.setImageResource(placeholder)
                        val lp0 = binding.banner.layoutParams
                        // Applies the cached size when it is known; otherwise falls back to the
                        // first measured banner size, if one has been recorded.
                        if (bvss[0] > 0) {
                            lp0.width = bvss[0]
                            lp0.height = bvss[1]
                            binding.banner.layoutParams = lp0
                        } else if (initialImageHeight != -1) {
                            lp0.width = initialImageWidth
                            lp0.height = initialImageHeight
                            binding.banner.layoutParams = lp0
                        }
                        if (bvss[0] > 0) {
                            // Glide runs the center-crop transformation, then the shared
                            // VerticalImageTransformation.
                            Glide.with(fragment!!)
                                    .load((entry as RecentEntry).imageURL)
                                    .centerCrop()
                                    .placeholder(placeholder)
                                    .transform(ThemeHelper.getCenterCropTransformation(), verticalImageTransformation)
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .into(binding.banner)
                        } else if (bvss[0] == -1) {
                            (adapter as NewsFeedAdapter).bannerHelper.setBanner(fragment!!, binding.cardView, (entry as RecentEntry).imageURL,
                                    object : BannerHelper.BannerListener {
                                        override fun onFinish(loadedImage: Bitmap) {}

                                        // Caching 0x0 makes later binds of this URL hide the
                                        // banner instead of retrying.
                                        override fun onError(bannerView: ImageView, url: String) {
                                            (adapter as NewsFeedAdapter).setCachedImageSize(url, 0, 0)
                                        }

                                        // Caching the target size sends later binds of this URL
                                        // down the Glide path. The URL is read from entry at
                                        // callback time, and the first measured banner size is
                                        // stored for all holders.
                                        override fun onImageReceived(imageView: ImageView, bitmap: Bitmap, targetWidth: Int, targetHeight: Int) {
                                            val url = entry!!.imageURL!!
                                            (adapter as NewsFeedAdapter).setCachedImageSize(url, targetWidth, targetHeight)
                                            if (initialImageWidth == -1) {
                                                initialImageWidth = binding.banner.width
                                                initialImageHeight = binding.banner.height
                                            }
                                        }

                                        // Accepts the image only if its source size is known and
                                        // its width is at least one eighth of the screen width;
                                        // with screenWidth 1080 the limit is 135, so a 120px-wide
                                        // source is rejected.
                                        override fun onImageReceivedCheck(imageView: ImageView, bitmap: Bitmap, url: String): Boolean {
                                            val sourceDownloadSize = (adapter as NewsFeedAdapter).bannerHelper.getSourceImageSize(url)
                                            return if (sourceDownloadSize != null) {
                                                if (sourceDownloadSize.width < (fragment!! as NewsFeedFragment).screenWidth / 8) {
                                                    return false
                                                }
                                                true
                                            } else {
                                                false
                                            }
                                        }
                                    })
                        }
                    }
                } else {
                    binding.bannerContainer.visibility = View.GONE
                }
            } else {
                binding.bannerContainer.visibility = View.GONE
            }

            // Action
            binding.action.setOnClickListener(null)
            // Resets the action state left by the previous entry on this recycled holder; types
            // that set nothing keep actionIcon null and the button hidden.
            actionIcon = null
            actionIconColor = fragment!!.resources.getColor(R.color.lightGray)
            when (entry) {
                is Video -> {
                    // Videos get no action button, only the play overlay, and only when they have
                    // an image.
                    binding.playAction.visibility = if ((entry as Video?)!!.hasImageURL()) View.VISIBLE else View.GONE
                }
                else -> {
                    binding.playAction.visibility = View.GONE
                    // Branches are tested in order, so an entry matching several of these types
                    // takes the first matching branch.
                    when (entry) {
                        is Event -> bindEvent(church)
                        is RecentEntry.SharableItem -> bindSharable(church)
                        is PrayRequest -> bindPrayerWallPost(church)
                        is PhotoAlbum -> bindPhotoAlbum(church)
                    }
                }
            }

            // Action
            if (actionIcon != null) {
                binding.action.visibility = View.VISIBLE
                // fromHtml turns the numeric HTML entity into its single character.
                binding.action.text = Html.fromHtml(actionIcon)
                binding.action.setTextColor(actionIconColor)
            } else {
                binding.action.visibility = View.GONE
            }
        }

        override fun onClick(v: View) {
            if (entry != null) {
                // A click on the whole row goes to the activity's generic handler; the action
                // button has its own listener.
                activity.handleClick(entry!!)
            }
        }

        override fun unbindViewEntry() {
            (adapter as NewsFeedAdapter).bannerHelper.cancelBanner(binding.banner)
            binding.banner.tag = null
            binding.bannerContainer.visibility = View.VISIBLE
            // Until a size has been measured these fields are -1, which LayoutParams reads as
            // MATCH_PARENT.
            binding.banner.layoutParams.width = initialImageWidth
            binding.banner.layoutParams.height = initialImageHeight
            super.unbindViewEntry()
        }

        /**
         * Scales a bitmap to a fixed width while keeping its aspect ratio.
         */
        private class VerticalImageTransformation : BitmapTransformation() {
            override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
                // fixed target width in pixels
                val targetWidth = 851
                // Sources shorter than 106px in height are returned unchanged.
                return if (toTransform.height >= 106) {
                    // Example: a 1000x500 source gives 851 * 0.5 = 425, so the result is 851x425.
                    val targetHeight: Int = (targetWidth * (toTransform.height.toDouble() / toTransform.width.toDouble())).toInt()
                    // The height truncates to 0 when height/width is below 1/851, for example
                    // 106x100000; the source is then returned as is.
                    if (targetHeight > 0) Bitmap.createScaledBitmap(toTransform, targetWidth, targetHeight, false) else {
                        Log.w(TAG, "ImageView has no size! targetWidth: " + targetWidth + ", targetHeight: " + targetHeight)
                        toTransform
                    }
                } else {
                    Log.w(TAG, "Image too small! targetWidth: " + targetWidth + ", sourceWidth: " + toTransform.height)
                    toTransform
                }
            }

            /**
             * Equality, hash and disk cache key all depend only on the class name, so Glide treats
             * every instance as the same transformation when building cache keys.
             */
            override fun equals(other: Any?): Boolean {
                return other is VerticalImageTransformation
            }

            override fun hashCode(): Int {
                return ID.hashCode()
            }

            override fun updateDiskCacheKey(messageDigest: MessageDigest) {
                messageDigest.update(ID_BYTES)
            }

            companion object {
                private val ID = VerticalImageTransformation::class.java.canonicalName
                private val ID_BYTES = ID.toByteArray(Charset.forName("UTF-8"))
            }
        }

        /**
         * These fields are static, so every holder of this class shares them.
         */
        companion object {
            private val TAG = NewsFeedItemHolder::class.java.simpleName
            private const val DEBUG = false
            /**
             * Stays -1 until the first BannerHelper image arrives, then holds that banner's
             * measured size as the fallback.
             */
            private var initialImageWidth = -1
            private var initialImageHeight = -1
            /**
             * One shared instance; its class-based equality keeps Glide cache keys stable.
             */
            private val verticalImageTransformation = VerticalImageTransformation()
        }
    }
