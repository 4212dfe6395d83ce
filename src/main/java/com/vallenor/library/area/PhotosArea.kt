/*
 * Defines the top-level photos area, a feed of PhotoAlbumArea items loaded through
 * PhotosRepository from a URL formatted with the church id. It shows a PhotosFragment for the
 * album list. For a single album's details, it supplies a provider that builds a
 * PhotosAlbumFragment from arguments given by the caller.
 */
package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.photos.PhotosAlbumFragment
import com.vallenor.library.features.photos.PhotosFragment
import com.vallenor.library.features.photos.PhotosRepository
import com.vallenor.library.model.Church
import com.vallenor.library.repository.FeedRepository

class PhotosArea(church: Church, id: String) :
    AbstractFeedArea<PhotoAlbumArea, PhotosFragment>(
        church,
        AREA_TYPE,
        id,
        LibApplication.getInstance()
            .getString(R.string.default_church_photo_albums_url, church.id)
    ),
    AbstractFeedArea.ItemDetailFragmentProvider<PhotosAlbumFragment> {

    /**
     * Lets this area also answer to the detail and viewer type names.
     */
    override val areaTypeAlias: Array<String> = arrayOf(PHOTOALBUM_DETAIL_AREA_TYPE, PHOTOALBUM_VIEWER_AREA_TYPE)

    override fun getFragment(): PhotosFragment? = PhotosFragment.newInstance(arguments)

    /**
     * An unchecked cast to the generic repository type that the base class expects.
     */
    override val repository: FeedRepository<AbstractBasicFeedArea<PhotoAlbumArea>, PhotoAlbumArea> =
        PhotosRepository as FeedRepository<AbstractBasicFeedArea<PhotoAlbumArea>, PhotoAlbumArea>

    /**
     * The returned provider captures the caller's args, not this area's arguments. Each
     * getFragment call on it builds a new PhotosAlbumFragment from those args.
     */
    override fun getItemDetailFragmentProvider(args: Bundle?): AbstractArea.FragmentProviderArea<PhotosAlbumFragment> {
        return object : AbstractArea.FragmentProviderArea<PhotosAlbumFragment> {
            override fun getFragment(): PhotosAlbumFragment = PhotosAlbumFragment.newInstance(args)
        }
    }

    companion object {
        private val TAG = PhotosArea::class.java.simpleName
        private const val DEBUG = false
        const val AREA_TYPE = "photoalbum"
        private const val PHOTOALBUM_DETAIL_AREA_TYPE = "photoalbum-detail"
        private const val PHOTOALBUM_VIEWER_AREA_TYPE = "photoalbum-viewer"
    }
}
