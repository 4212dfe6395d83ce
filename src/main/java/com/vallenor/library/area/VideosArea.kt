/*
 * Describes the video feed area for a church. The feed URL comes from a string resource filled in
 * with the church id. The list screen is a VideosFragment built from the area's arguments, and the
 * detail screen comes from a provider that wraps the given args. The repository is
 * VideosRepository, typed as a generic FeedRepository, and areaTypeAlias lets the type
 * "video-detail" map to this area.
 */
package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.videos.VideoDetailFragment
import com.vallenor.library.features.videos.VideosFragment
import com.vallenor.library.features.videos.VideosRepository
import com.vallenor.library.model.Church
import com.vallenor.library.model.Video
import com.vallenor.library.repository.FeedRepository

/**
 * A null id throws a NullPointerException at the !!, and the URL is resolved once, during
 * construction.
 */
class VideosArea(church: Church, id: String?) :
    AbstractStylableFeedArea<Video, VideosFragment>(
        church,
        AREA_TYPE,
        id!!,
        LibApplication.getInstance().getString(R.string.default_church_videos_url, church.id)
    ),
    AbstractFeedArea.ItemDetailFragmentProvider<VideoDetailFragment> {

    override val areaTypeAlias = arrayOf(
        VIDEO_DETAIL_AREA_TYPE
    )
    override fun getFragment(): VideosFragment? = VideosFragment.newInstance(arguments)
    /**
     * Every VideosArea holds the same VideosRepository value.
     */
    override val repository: FeedRepository<AbstractBasicFeedArea<Video>, Video> =
        VideosRepository as FeedRepository<AbstractBasicFeedArea<Video>, Video>

    /**
     * Each call returns a new provider that captures args, and no fragment is built until its
     * getFragment runs.
     */
    override fun getItemDetailFragmentProvider(args: Bundle?): AbstractArea.FragmentProviderArea<VideoDetailFragment> {
        return object : AbstractArea.FragmentProviderArea<VideoDetailFragment> {
            override fun getFragment(): VideoDetailFragment? = VideoDetailFragment.newInstance(
                    args
                )
        }
    }

    companion object {
        private val TAG = VideosArea::class.java.simpleName
        private const val DEBUG = false

        const val AREA_TYPE = "video"
        const val VIDEO_DETAIL_AREA_TYPE = "video-detail"
    }
}
