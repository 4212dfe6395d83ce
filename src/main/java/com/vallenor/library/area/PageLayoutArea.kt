/*
 * Defines a feed area whose items are MenuItem objects, loaded through PageLayoutRepository from a
 * default URL formatted with the church's id. Besides the feed, it holds display settings for the
 * layout: colors, margin, banners, menu and list styles, and icon visibility. The nested enums
 * turn stored names into constants, and each parse helper falls back to a fixed default instead of
 * failing.
 */
package com.vallenor.library.area

import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.pagelayout.PageLayoutFragment
import com.vallenor.library.features.pagelayout.PageLayoutRepository
import com.vallenor.library.model.Church
import com.vallenor.library.model.MenuItem
import com.vallenor.library.repository.FeedRepository

open class PageLayoutArea(church: Church, id: String) :
    AbstractFeedArea<MenuItem, PageLayoutFragment>(
        church,
        AREA_TYPE,
        id,
        LibApplication.getInstance().getString(R.string.default_church_blogs_url, church.id)
    ), AbstractArea.FabAwareArea {

    /**
     * Each call builds a new fragment from the current arguments.
     */
    override fun getFragment(): PageLayoutFragment? = PageLayoutFragment.newInstance(arguments)

    /**
     * Always true, which matches getFragment building a fragment on every call.
     */
    override fun hasFragment(): Boolean = true

    enum class MENUTYPE {
        None,
        Stacked,
        Square,
        Thumbnail,
        ListView,
        FeaturedContent;

        companion object {
            /**
             * A null name makes `name!!` throw, and an unknown name makes valueOf throw. Both are
             * caught and yield None. Because valueOf is case-sensitive, "Square" gives Square but
             * "square" gives None.
             */
            fun parse(name: String?): MENUTYPE {
                return try {
                    valueOf(name!!)
                } catch (e: Exception) {
                    None
                }
            }
        }

    }

    enum class LISTVIEWTYPE {
        Normal,
        ButtonStyle;

        companion object {
            /**
             * Unlike the other two parsers, a missing or unknown name falls back to ButtonStyle
             * rather than the first constant.
             */
            fun parse(name: String?): LISTVIEWTYPE {
                try {
                    return valueOf(name!!)
                } catch (e: Exception) {
                }
                return ButtonStyle
            }
        }
    }

    enum class PAGEHEADERTYPE {
        Single,
        SplitPane,
        Slider;

        companion object {
            /**
             * A null or unrecognised name gives Single.
             */
            fun parse(name: String?): PAGEHEADERTYPE {
                return try {
                    valueOf(name!!)
                } catch (e: Exception) {
                    Single
                }
            }
        }
    }

    var backgroundScreenColor = 0
    var margin = 0
    override var navBarLogoURL: String? = null
    var banners: List<MenuItem> = emptyList()
    var menuType = MENUTYPE.None
    /**
     * Stays null until assigned, even though LISTVIEWTYPE.parse itself never returns null.
     */
    var listViewType: LISTVIEWTYPE? = null
    var isDoNotDisplayIcons = false

    override var isShowFloatingGiveButton = false

    /**
     * The shared repository object is cast without a check to the generic feed repository type
     * that the base class expects.
     */
    override val repository: FeedRepository<AbstractBasicFeedArea<MenuItem>, MenuItem> = PageLayoutRepository as FeedRepository<AbstractBasicFeedArea<MenuItem>, MenuItem>


    companion object {
        private val TAG = PageLayoutArea::class.java.simpleName
        private const val DEBUG = false
        const val AREA_TYPE = "pagelayout"
    }
}
