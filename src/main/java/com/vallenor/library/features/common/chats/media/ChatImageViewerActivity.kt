/*
 * Shows one chat image full screen with download and reaction controls. showImage packs the
 * message's first media URL and source, the message text and, through
 * ChatVideoPlayerActivity.putMessageExtra, the reaction arrays into an intent. onCreate reads
 * these back, loads the image into a PhotoView with Glide and draws the reaction chips. Giphy
 * images load as animated GIFs. Other images load once without headers and, if that fails, again
 * as a GlideUrl that carries the bearer token when the URL is on the chats server.
 */
package com.vallenor.library.features.common.chats.media

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.vallenor.library.ImageViewerActivity
import com.vallenor.library.R
import com.vallenor.library.features.common.chats.ChatDownloadUtil
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.ChatMessage
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.material.button.MaterialButton

class ChatImageViewerActivity : ImageViewerActivity() {
    private var downloadButton: MaterialButton? = null

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The base activity's initActivity is called here in place of super.onCreate.
        super.initActivity(savedInstanceState, true)

        setContentView(R.layout.activity_chat_image_viewer)

        setUpIndicator()

        val img = findViewById<PhotoView>(R.id.image) as PhotoView
        img.setOnPhotoTapListener(mOnPhotoTapListener)
        img.setOnOutsidePhotoTapListener(mOnOutsidePhotoTapListener)

        val title = intent.getStringExtra(ImageViewerActivity.XTRA_IMAGE_TITLE)
        setTitle(title)

        // The URL extra is required: if showImage found no media it is null, and this !! throws.
        val imageUrl = intent.getStringExtra(ImageViewerActivity.XTRA_IMAGE_URL)!!

        // Only the exact source string giphy takes the GIF path; a missing or different source
        // takes the static branch.
        if ("giphy" == intent.getStringExtra(XTRA_CHAT_IMAGE_SOURCE)) {
            findViewById<View>(R.id.giphyLogo)!!.setVisibility(View.VISIBLE)
            Glide.with(this)
                .asGif()
                .load(imageUrl)
                .placeholder(ColorDrawable(Color.GRAY))
                .transition(withCrossFade(250))
                .error(ColorDrawable(Color.GRAY))
                .into(img)
        } else {
            findViewById<View>(R.id.giphyLogo)!!.setVisibility(View.GONE)

            // Only an image on the chats server is asked for again with the authorization header
            var url = if (!RetrofitServiceBuilder.isChatsUrl(imageUrl)) GlideUrl(imageUrl)
                else GlideUrl(imageUrl, LazyHeaders.Builder()
                    .addHeader("Authorization", THubManager.bearerToken)
                    .build())

            // Plain URL first, retry on error
            Glide.with(this)
                .load(imageUrl)
                .placeholder(ColorDrawable(Color.GRAY))
                .transition(withCrossFade(250))
                .error(
                    Glide.with(this)
                    .load(url)
                    .placeholder(ColorDrawable(Color.GRAY))
                    .transition(withCrossFade(250))
                    .error(ColorDrawable(Color.GRAY))
            )
            .into(img)
        }

        downloadButton = findViewById<MaterialButton>(R.id.downloadButton) as MaterialButton?
        downloadButton?.setOnClickListener {
            ChatDownloadUtil.downloadFile(this@ChatImageViewerActivity, imageUrl)
        }

        val emojiContainer = findViewById<LinearLayout>(R.id.emoji_container) as LinearLayout
        // The extras must hold all three reaction arrays, or showMessageEmojis throws; showImage
        // always puts them through putMessageExtra.
        ChatVideoPlayerActivity.showMessageEmojis(this, emojiContainer, intent.extras!!)
    }

    companion object {
        private val TAG: String = ChatImageViewerActivity::class.java.simpleName
        private const val DEBUG: Boolean = false

        const val XTRA_CHAT_IMAGE_SOURCE: String = "ChatImageViewerActivity.XTRA_CHAT_IMAGE_SOURCE"

        fun showImage(
            activity: Activity,
            message: ChatMessage
        ) {
            val intent = Intent(activity, ChatImageViewerActivity::class.java)
            ChatVideoPlayerActivity.putMessageExtra(intent, message)
            // media?.first() gives null when media is null and throws NoSuchElementException when
            // the list is empty; only the first attachment is shown.
            intent.putExtra(ImageViewerActivity.XTRA_IMAGE_URL, message.media?.first()?.url)
            intent.putExtra(ImageViewerActivity.XTRA_IMAGE_TITLE, message.text)

            intent.putExtra(XTRA_CHAT_IMAGE_SOURCE, message.media?.first()?.source)

            activity.startActivity(intent)
        }
    }
}
