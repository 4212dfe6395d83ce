/*
 * Plays a chat video inside the shared ExoPlayer screen. It supplies the base fragment with a data
 * source factory and a layout, and adds close, download and reaction controls on top. Its
 * arguments bundle, set through newInstance, carries the video URL and the reaction arrays written
 * by ChatVideoPlayerActivity.putMessageExtra. Both createDataSourceFactory and onCreateView read
 * that bundle through requireArguments, which throws if it was never set.
 */
package com.vallenor.library.features.common.chats.media

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.common.chats.ChatDownloadUtil
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.media.ExoPlayerFragment
import com.vallenor.library.media.exoplayer.DemoUtil
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.google.android.material.button.MaterialButton

@UnstableApi
class ChatExoPlayerFragment : ExoPlayerFragment() {

    /**
     * HTTP requests use a fixed user agent and 16-second connect and read timeouts (16 * 1000 ms),
     * and follow redirects between http and https; the bearer token header is added only when the
     * video URL is on the chats server.
     */
    override fun createDataSourceFactory(): DataSource.Factory {
        val context = LibApplication.getInstance()
        val httpFactory = DefaultHttpDataSource.Factory().apply {
            setUserAgent("Cl.Android")
            setReadTimeoutMs(16 * 1000)
            setConnectTimeoutMs(16 * 1000)
            setAllowCrossProtocolRedirects(true)
            if (RetrofitServiceBuilder.isChatsUrl(requireArguments().getString(VIDEO_URL))) {
                setDefaultRequestProperties(mapOf("Authorization" to THubManager.bearerToken))
            }
        }

        // The HTTP factory is wrapped by DefaultDataSource, which also handles local and content
        // URIs, and then passed with DemoUtil's download cache to buildReadOnlyCacheDataSource,
        // whose result is what the player reads through.
        val df = DefaultDataSource.Factory(context, httpFactory)
        val cdf = DemoUtil.buildReadOnlyCacheDataSource(
            df,
            DemoUtil.getDownloadCache(this.context)
        )
        return cdf
    }

    override fun getLayoutResource(): Int {
        return R.layout.chat_mediaplayer_exoplayer
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val args: Bundle = requireArguments()
        // The base class inflates the layout named by getLayoutResource; this !! and the
        // findViewById ones below throw if the view or a control is absent from that layout.
        val v = super.onCreateView(inflater, container, savedInstanceState)!!

        // Close
        v.findViewById<MaterialButton>(R.id.closeButton)!!.setOnClickListener {
            activity?.finish()
        }

        // Download
        v.findViewById<MaterialButton>(R.id.downloadButton)!!.setOnClickListener {
            ChatDownloadUtil.downloadFile(requireActivity() as LibAbstractActivity<*>, args.getString(VIDEO_URL)!!)
        }

        ChatVideoPlayerActivity.showMessageEmojis(requireActivity(), v.findViewById(R.id.emoji_container)!!, args)

        return v
    }

    companion object {
        fun newInstance(args: Bundle): ChatExoPlayerFragment {
            return ChatExoPlayerFragment().apply {
                arguments = args
            }
        }
    }
}
