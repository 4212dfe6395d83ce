/*
 * Defines one photo album that acts both as a feed area of Photo items and as a list entry and
 * click target. It borrows the church and type from its parent PhotosArea, while areaType reports
 * "photoalbumitem". Its feed URL is formatted from the church id and album id, and its photos load
 * through PhotosAlbumRepository. The init block stores the title and makes areaId equal to the
 * album id.
 */
package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.photos.PhotosAlbumFragment
import com.vallenor.library.features.photos.PhotosAlbumRepository
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.model.Entry
import com.vallenor.library.model.Photo
import com.vallenor.library.repository.FeedRepository
import java.util.Date

class PhotoAlbumArea(photosArea: PhotosArea, id: String, title: String) :
    AbstractFeedArea<Photo, PhotosAlbumFragment>(
        photosArea.church,
        photosArea.type,
        id,
        LibApplication.getInstance()
            .getString(R.string.default_church_photo_album_url, photosArea.church.id, id)
    ), Entry, ClickTarget {

    override val repository: FeedRepository<AbstractBasicFeedArea<Photo>, Photo> =
        PhotosAlbumRepository as FeedRepository<AbstractBasicFeedArea<Photo>, Photo>

    override var date: Date? = null
    override var imageURL: String? = null
    override var summary: String? = null
    /**
     * Assigned only in the init block below, where it takes the same value as id.
     */
    override val areaId: String?
    override val areaType: String = AREA_TYPE

    override fun getFragment(): PhotosAlbumFragment? = PhotosAlbumFragment.newInstance(arguments)

    override fun hasFragment(): Boolean = true

    override fun hasImageURL(): Boolean = true

    override fun hasVideoURL(): Boolean = false

    /**
     * Clicking the entry opens this album as an area, using its own id.
     */
    override val gotoItemId: String
        get() = id

    override val gotoItemType: ClickTarget.GOTOITEMTYPE
        get() = ClickTarget.GOTOITEMTYPE.Area

    override val gotoUrl: String?
        get() = null
    override val videoURL: String?
        get() = null
    /**
     * Builds a new map on each read. Because of `title!!`, this throws if the title has been
     * cleared to null.
     */
    override val statLogParamters: Map<String, String>
        get() {
            val params = HashMap<String, String>()
            params["id"] = id
            params["title"] = title!!
            return params
        }

    override val arguments: Bundle
        get() {
            val args = super.arguments

            // Since areaId is set from id, both extras carry the same album id.
            args.putString("com.vallenor.XTRA_AREA_ID", areaId)
            args.putString("com.vallenor.XTRA_ENTRY_ID", id)

            return args
        }

    companion object {
        private val TAG = PhotoAlbumArea::class.java.simpleName
        private const val DEBUG = false
        const val AREA_TYPE = "photoalbumitem"

        /**
         * Joins the two ids with a slash, so "a1" and "b2" give "a1/b2".
         */
        fun buildAlbumId(areaId: String, albumId: String): String {
            return "$areaId/$albumId"
        }
    }

    /**
     * Runs after the property initializers declared above it. The val areaId has no initializer,
     * so it gets its only value here.
     */
    init {
        super.title = title
        areaId = id
    }
}
