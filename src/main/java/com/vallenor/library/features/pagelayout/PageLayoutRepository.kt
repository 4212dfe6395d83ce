/*
 * Turns a page-layout JSON feed into MenuItem tiles for a PageLayoutArea, and writes the page's
 * banners and layout settings onto that area. loadInitial fetches the JSON, stops early when the
 * feed's "updated" stamp matches the caller's, then reads the page header, the main menu settings
 * and each menu item in order. Each setting is resolved once per load from the menu's "overrides"
 * object, then its "defaults" object, then a fixed fallback. An override beats each item's own
 * value; without one, an item's value beats the default. decodeBasicMenuItem decodes the link,
 * image and colours shared by banners, items and card children, and may register a hidden
 * PageViewArea on the church for in-app web links.
 */
package com.vallenor.library.features.pagelayout

import android.graphics.Color
import android.webkit.URLUtil
import androidx.annotation.DimenRes
import androidx.core.graphics.ColorUtils
import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.area.LinkArea
import com.vallenor.library.area.PageLayoutArea
import com.vallenor.library.area.PageViewArea
import com.vallenor.library.media.Media
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.model.Icon
import com.vallenor.library.model.MenuItem
import com.vallenor.library.model.MenuItemGroupInfo
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.IOUtils
import com.vallenor.library.repository.ListResult
import com.vallenor.library.util.ISO8601DateParser
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.util.Utils
import java.util.Date
import kotlin.math.max
import kotlin.math.min
import org.json.JSONObject

/**
 * Implements FeedRepository for PageLayoutArea. Only loadInitial produces data, and it writes its
 * results onto the area and church it is given instead of keeping them here.
 */
object PageLayoutRepository : FeedRepository<PageLayoutArea, MenuItem> {
    private val TAG = PageLayoutRepository::class.java.simpleName
    /**
     * Read once, when the object is first used, so LibApplication.getInstance() must already
     * return the running application by then.
     */
    private val application = LibApplication.getInstance()
    /**
     * A "textSize2" value is multiplied by this factor and truncated to whole dip before
     * dipToPixels. For example, 15 becomes 18 dip, and 14 becomes 16.8, truncated to 16 dip.
     */
    private const val TEXTSIZE2_CORRECTION_FACTOR = 1.2f
    /**
     * These keys are matched exactly, case included, against the legacy "textSize" strings in the
     * feed. Any other spelling finds no entry in the maps below.
     */
    private const val TEXT_SIZE_XXSMALL = "XXSmall"
    private const val TEXT_SIZE_XSMALL = "XSmall"
    private const val TEXT_SIZE_SMALL = "Small"
    private const val TEXT_SIZE_NORMAL = "Normal"
    private const val TEXT_SIZE_LARGE = "Large"
    private const val TEXT_SIZE_XLARGE = "XLarge"
    private const val TEXT_SIZE_XXLARGE = "XXLarge"
    /**
     * Title sizes used by getTextSize for every menu type except ListView. The item loop also
     * reads an item's own legacy "textSize" from this map directly, whatever the menu type.
     */
    private val textSizes = mapOf(
        TEXT_SIZE_XXSMALL to R.dimen.pagelayout_title_size_xxsmall,
        TEXT_SIZE_XSMALL to R.dimen.pagelayout_title_size_xsmall,
        TEXT_SIZE_SMALL to R.dimen.pagelayout_title_size_small,
        TEXT_SIZE_NORMAL to R.dimen.pagelayout_title_size_normal,
        TEXT_SIZE_LARGE to R.dimen.pagelayout_title_size_large,
        TEXT_SIZE_XLARGE to R.dimen.pagelayout_title_size_xlarge,
        TEXT_SIZE_XXLARGE to R.dimen.pagelayout_title_size_xxlarge
    )
    /**
     * Chosen by getTextSize only for a ListView menu whose listViewType is ButtonStyle.
     */
    private val listViewButtonsTextSizes = mapOf(
        TEXT_SIZE_XXSMALL to R.dimen.pagelayout_title_listview_buttons_size_xxsmall,
        TEXT_SIZE_XSMALL to R.dimen.pagelayout_title_listview_buttons_size_xsmall,
        TEXT_SIZE_SMALL to R.dimen.pagelayout_title_listview_buttons_size_small,
        TEXT_SIZE_NORMAL to R.dimen.pagelayout_title_listview_buttons_size_normal,
        TEXT_SIZE_LARGE to R.dimen.pagelayout_title_listview_buttons_size_large,
        TEXT_SIZE_XLARGE to R.dimen.pagelayout_title_listview_buttons_size_xlarge,
        TEXT_SIZE_XXLARGE to R.dimen.pagelayout_title_listview_buttons_size_xxlarge
    )
    /**
     * Chosen by getTextSize for a ListView menu with any other listViewType, including a null one.
     */
    private val listViewIconsTextSizes = mapOf(
        TEXT_SIZE_XXSMALL to R.dimen.pagelayout_title_listview_icons_size_xxsmall,
        TEXT_SIZE_XSMALL to R.dimen.pagelayout_title_listview_icons_size_xsmall,
        TEXT_SIZE_SMALL to R.dimen.pagelayout_title_listview_icons_size_small,
        TEXT_SIZE_NORMAL to R.dimen.pagelayout_title_listview_icons_size_normal,
        TEXT_SIZE_LARGE to R.dimen.pagelayout_title_listview_icons_size_large,
        TEXT_SIZE_XLARGE to R.dimen.pagelayout_title_listview_icons_size_xlarge,
        TEXT_SIZE_XXLARGE to R.dimen.pagelayout_title_listview_icons_size_xxlarge
    )

    private const val DEBUG = false

    /**
     * Resolves a dimension resource to whole pixels for the current display. getDimensionPixelSize
     * rounds the value, and a non-zero size never comes back as zero.
     */
    private fun getPixelSize(@DimenRes dimenResId: Int): Int {
        return application.resources.getDimensionPixelSize(dimenResId)
    }

    /**
     * Picks one of the three size maps from the menu type and list style, then looks up the legacy
     * size name. It returns null for an unknown name so callers can choose their own fallback.
     * Example: ListView with ButtonStyle and "Large" gives
     * pagelayout_title_listview_buttons_size_large.
     */
    private fun getTextSize(menuType: PageLayoutArea.MENUTYPE,
                            listViewType: PageLayoutArea.LISTVIEWTYPE?,
                            textSizeKey: String): Int? {
        val map = if (menuType == PageLayoutArea.MENUTYPE.ListView) {
            if (listViewType == PageLayoutArea.LISTVIEWTYPE.ButtonStyle) listViewButtonsTextSizes else listViewIconsTextSizes
        } else {
            textSizes
        }

        return map[textSizeKey]
    }

    /**
     * Builds a MenuItem with a title, click target, image or video URL and opaque text and label
     * colours from one JSON object. defaultItemUseExtBrowser applies when the object has no
     * "useExtBrowserAndroid". defaultAreaId is the areaId when the object has none, and it is also
     * the id of any PageViewArea created here. A missing "gotoType" or a bad colour string throws,
     * and loadInitial turns that into an error result.
     */
    private fun decodeBasicMenuItem(area: PageLayoutArea,
                                    defaultItemUseExtBrowser: Boolean,
                                    menuObj: JSONObject,
                                    defaultAreaId: String): MenuItem{

        val church = area.church

        val menuItem = MenuItem(church)
        // With a null fallback, a missing "title" leaves the title null.
        menuItem.title = menuObj.optString("title", null)
        // "gotoType" is required. getString throws when it is absent, which aborts the whole load.
        var gotoItemType = ClickTarget.GOTOITEMTYPE.parse(menuObj.getString("gotoType"))
        var areaType = menuObj.optString("areaType", null)
        var areaId = menuObj.optString("areaId", defaultAreaId)
        var gotoItemId: String? = menuObj.optString("gotoItemId", null)
        var useExternalBrowser = menuObj.optBoolean("useExtBrowserAndroid", defaultItemUseExtBrowser)
        var gotoUrl: String? = LinkArea.fixURls(menuObj.optString("gotoUrl", null))

        // A WebUrl target is reclassified from the URL itself. A null URL becomes None. A link to
        // an app area becomes Area. Any other detected type replaces WebUrl, and gotoItemId is
        // cleared for every non-null URL.
        if (gotoItemType == ClickTarget.GOTOITEMTYPE.WebUrl) {
            //Figure out if we need to change this to a different link
            if (gotoUrl == null){
                gotoItemType = ClickTarget.GOTOITEMTYPE.None
            }
            else {
                val linkType = LinkArea.getLinkType(church, gotoUrl)
                // The area id comes from the app URL. areaType is replaced only when the church
                // already has that area, otherwise the feed's "areaType" stays.
                if (linkType == ClickTarget.GOTOITEMTYPE.Area) {
                    areaId = ClickTarget.getAreaIdFromAppUrl(gotoUrl)
                    church.getAreaById<AbstractArea>(areaId)?.let { areaType = it.type }
                    gotoItemType = linkType
                    gotoItemId = null
                } else {
                    if (linkType == ClickTarget.GOTOITEMTYPE.WebUrl) {
                        // Kotlin's Boolean "or" does not short-circuit, so checkUseExternalBrowser
                        // runs even when the item already asks for the external browser. Either
                        // source alone turns the flag on.
                        useExternalBrowser = useExternalBrowser or
                                LinkArea.checkUseExternalBrowser(gotoUrl, area, church)

                        // While the link stays in the app, the type stays WebUrl here. The block
                        // below then turns it into an Area pointing at a new PageViewArea.
                        if (!useExternalBrowser) {
                            gotoItemType = linkType
                        }

                        //See if we can create a fake area for this
                        if (!useExternalBrowser && !LinkArea.checkUseExternalBrowser(gotoUrl, area, church)) {
                            //Create a fake area
                            val fakePageArea = PageViewArea(church, defaultAreaId)
                            fakePageArea.setShowInMoreMenu(false)
                            fakePageArea.setShowInMoreList(false)
                            fakePageArea.setFakeAreaData(gotoUrl)
                            fakePageArea.title = menuItem.title
                            church.addArea(fakePageArea, -1)
                            areaId = defaultAreaId
                            gotoItemType = ClickTarget.GOTOITEMTYPE.Area
                        }
                    } else {
                        // Any other detected link type is adopted as is, and useExternalBrowser
                        // keeps the item's own setting.
                        gotoItemType = linkType
                    }
                    gotoItemId = null
                }
            }
        } else if (gotoItemType == ClickTarget.GOTOITEMTYPE.None) {
            val directId = menuObj.optString("directId", null)
            // Both "areaType" and "directId" must be non-blank before any lookup is tried.
            if (!(areaType.isNullOrBlank() || directId.isNullOrBlank())){
                when (areaType) {
                    "podcast" -> {
                        // Inside this block, "area" is the found sermon series area and shadows
                        // the PageLayoutArea parameter. When the church has no such series, the
                        // item stays None.
                        val area = church.getSermonSeriesListArea(directId)
                        if (area != null) {
                            gotoItemType = ClickTarget.GOTOITEMTYPE.Area
                            areaId = area.id
                        }
                    }
                    "pageview" -> {
                    }
                    "livestream" -> {
                        val stream = church.getLiveStream(directId)
                        if (stream != null){
                            // A found live stream always becomes an Area target, using the id of
                            // the area that getDirectArea returns for the church.
                            val area = stream.getDirectArea(church)
                            gotoItemType = ClickTarget.GOTOITEMTYPE.Area
                            areaId = area.id
                        }
                    }
                    "pagelayout" -> {
                    }
                }

            }
        }

        // These are written before the switch below so that the "none" check can still downgrade
        // gotoItemType afterwards.
        menuItem.gotoItemType = gotoItemType
        menuItem.areaType = areaType
        menuItem.areaId = areaId
        menuItem.gotoItemId = gotoItemId

        //Check if it is for the None type an the UI type is Area (for a site that doesn't exist yet)
        when (gotoItemType){
            ClickTarget.GOTOITEMTYPE.Area -> {
                // An Area target whose areaType is the literal "none" becomes non-clickable. The
                // areaId stays stored on the item.
                if ("none" == areaType){
                    menuItem.gotoItemType = ClickTarget.GOTOITEMTYPE.None
                }
            }
            // Only the WebUrl, Video, SMS, phone, email and ExternalApp cases store a URL. Area
            // and None items carry no gotoUrl.
            ClickTarget.GOTOITEMTYPE.WebUrl -> {
                menuItem.gotoUrl = gotoUrl
                menuItem.isUseExternalBrowser = useExternalBrowser
            }
            ClickTarget.GOTOITEMTYPE.Video -> {
                menuItem.videoURL = gotoUrl
                menuItem.isUseExternalBrowser = useExternalBrowser
            }
            ClickTarget.GOTOITEMTYPE.SMSNumber,
            ClickTarget.GOTOITEMTYPE.PhoneNumber,
            ClickTarget.GOTOITEMTYPE.Email -> {
                // For SMS, phone and email targets, the object's "value" field is preferred and
                // gotoUrl is the fallback.
                menuItem.gotoUrl = menuObj.optString("value", gotoUrl)
            }
            ClickTarget.GOTOITEMTYPE.ExternalApp -> {
                // The URL is rewritten by the external app the church matches to it, and the item
                // is always marked to open externally.
                val externalApp = church.getExternalAppForUrl(gotoUrl)
                val realGotoURL = externalApp!!.normalizeUrl(gotoUrl)
                menuItem.gotoUrl = realGotoURL
                menuItem.isUseExternalBrowser = true
            }
            else -> {
            }
        }

        //Video links go to the video url, anything else is used as the image url
        val imageURL = menuObj.optString("imageUrl").trim { it <= ' ' }
        if (URLUtil.isValidUrl(imageURL)) {
            // A YouTube or HTML5 video address goes into videoURL. This overwrites any video URL
            // set above by a Video target.
            if (Media.isYoutubeVideo(imageURL) || Media.isHTML5Video(imageURL)) {
                menuItem.videoURL = imageURL
            }
            else {
                menuItem.imageURL = imageURL
            }
        }

        // The alpha is forced to 255, so any transparency in the string is dropped. loadInitial
        // later replaces textColor and labelColor for main menu items, so these values only last
        // for banners and card children.
        menuItem.textColor = if (menuObj.has("textColor")) {
            val textColor4 = menuObj.getString("textColor")
            ColorUtils.setAlphaComponent(Color.parseColor(textColor4), 255)
        }
        else {
            Color.BLACK
        }

        menuItem.labelColor = if (menuObj.has("labelColor")) {
            val labelColor3 = menuObj.getString("labelColor")
            ColorUtils.setAlphaComponent(Color.parseColor(labelColor3), 255)
        }
        else {
            Color.WHITE
        }

        return menuItem
    }


    /**
     * Loads the whole page in one pass and returns its items with the feed's "updated" date, or an
     * ErrorResult. The area's banners, menu type, margins and flags are written as they are
     * parsed. An exception partway through can therefore leave the area partly updated and
     * PageViewAreas already added to the church.
     */
    override suspend fun loadInitial(area: PageLayoutArea, lastUpdated: Date?): Either<ErrorResult, ListResult<MenuItem>> {
        val url = area.getFeedURL()
        if (url != null) {
            try {
                val church = area.church
                val fakeAreas = HashMap<String, PageViewArea>()

                // With no previous stamp the newest content is requested. Otherwise a still-valid
                // cached copy may be used before going to the network.
                val source: IOUtils.SOURCE = if (lastUpdated == null) {
                    IOUtils.SOURCE.LATEST_CONTENT
                } else {
                    IOUtils.SOURCE.VALID_CACHED_THEN_NETWORK_CONTENT
                }

                val loader = application.getLoader()
                val items = ArrayList<MenuItem>()
                // Network or parse failures from the loader throw and are caught at the end of
                // this method.
                val jsonObject = loader.getJSONContent(url, source)
                // "updated" is required and is parsed as ISO 8601. A missing key throws before any
                // area state changes.
                val updated = ISO8601DateParser.parse(jsonObject.getString("updated"))

                // An unchanged "updated" stamp returns a null list with count 0, so the caller
                // keeps what it already has. No area state has been touched yet at this point.
                if (lastUpdated != null && lastUpdated == updated) {
                    return Either.Right(ListResult(null, updated, 0))
                }

                // Cleared here so a failed parse never leaves the button showing. It is set
                // again from "showFloatingGiveButton" further down.
                area.isShowFloatingGiveButton = false

                for (fakeArea in fakeAreas.values) {
                    church.deleteArea(fakeArea)
                }

                fakeAreas.clear()

                //Get the page header data
                val pageHeaderObj = jsonObject.getJSONObject("pageHeader")
                PageLayoutArea.PAGEHEADERTYPE.parse(pageHeaderObj.getString("pageHeaderType"))
                val pageHeaderBanners = ArrayList<MenuItem>()
                val bannersArray = pageHeaderObj.optJSONArray("banners")
                if (bannersArray != null) {
                    for (i in 0 until bannersArray.length()) {
                        val bannerObj = bannersArray.getJSONObject(i)
                        // Each banner must have an "imageUrl" key, and a blank value skips that
                        // banner. The fake area id uses the JSON index, not the count of kept
                        // banners: if banner 0 is blank, the next banner still gets
                        // ".../Banners/PageView/1".
                        val bImgUrl = bannerObj.getString("imageUrl")
                        if (!bImgUrl.isNullOrBlank()) {
                            val fakeAreaId = area.id + "/Banners/PageView/" + i
                            // Banners default to the in-app browser unless they set
                            // "useExtBrowserAndroid" themselves.
                            val item = decodeBasicMenuItem(area, false, bannerObj, fakeAreaId)
                            pageHeaderBanners.add(item)
                        }
                    }
                }

                // Banners are replaced on every load that gets this far, even with an empty list.
                area.banners = pageHeaderBanners

                //Get the main menu info
                val mainMenuObj = jsonObject.getJSONObject("mainMenu")

                // "menuType" is required. Later branches for margins, text sizes, label defaults
                // and per-type extras all depend on it, so it is set first.
                area.menuType = PageLayoutArea.MENUTYPE.parse(mainMenuObj.getString("menuType"))
                // Without a fallback argument, a missing "navBarLogoUrl" is not an error.
                area.navBarLogoURL = jsonObject.optString("navBarLogoUrl")

                //Set the banner url to the first banner if we are not using the Stacked layout
                if (area.menuType != PageLayoutArea.MENUTYPE.Stacked && pageHeaderBanners.size > 0) {
                    area.bannerURL = pageHeaderBanners[0].imageURL
                }

                // "backgroundScreenColor" is required, and Color.parseColor throws on a malformed
                // value.
                area.backgroundScreenColor = Color.parseColor(mainMenuObj.getString("backgroundScreenColor"))

                when (area.menuType) {
                    PageLayoutArea.MENUTYPE.Stacked -> {
                        // The margin is a count of steps times the step dimension, and negative
                        // counts are raised to 0. Example: 2 steps with a 4 px step gives 8 px.
                        val marginStep = getPixelSize(R.dimen.pagelayout_stacked_margin_step).toFloat()
                        val margin = max(0, mainMenuObj.optInt(
                            "margin",
                            application.resources.getInteger(R.integer.pagelayout_stacked_default_margin)
                        ))

                        area.margin = (margin * marginStep).toInt()
                    }
                    PageLayoutArea.MENUTYPE.Square -> {
                        val marginStep = getPixelSize(R.dimen.pagelayout_square_margin_step).toFloat()
                        // Square menus default to one step when "margin" is absent.
                        val margin = max(0, mainMenuObj.optInt("margin", 1))
                        area.margin = (margin * marginStep).toInt()
                    }
                    PageLayoutArea.MENUTYPE.Thumbnail -> {
                        //For now this is fixed
                        area.margin = getPixelSize(R.dimen.pagelayout_title_size_xsmall)
                    }
                    else -> {
                        // Menu types other than Stacked, Square and Thumbnail get no margin.
                        area.margin = 0
                    }
                }

                area.isDoNotDisplayIcons = mainMenuObj.optBoolean("doNotDisplayIcons")
                area.isShowFloatingGiveButton = mainMenuObj.optBoolean("showFloatingGiveButton")
                // The string "Normal" is handed to LISTVIEWTYPE.parse when the key is missing.
                // getTextSize reads this listViewType later, so it must be set before the text
                // sizes are resolved.
                area.listViewType = PageLayoutArea.LISTVIEWTYPE.parse(mainMenuObj.optString("listViewType", "Normal"))

                //Get the defaults or set what we need
                val mainMenuDefaultsObj = mainMenuObj.optJSONObject("defaults") ?: JSONObject()
                val mainMenuOverridesObj = mainMenuObj.optJSONObject("overrides") ?: JSONObject()

                // Each setting gets a Default value and an Override flag. The flag is true only
                // when "overrides" has the key, and then the item loop ignores the items' own
                // values.
                var stackedTileSizeDefault: MenuItem.STACKEDTILESIZE
                val stackedTileSizeOverride: Boolean
                if (mainMenuOverridesObj.has("stackedTileSize")) {
                    // Overrides use parse, but defaults use valueOf. valueOf throws
                    // IllegalArgumentException unless the string exactly matches a constant name,
                    // which aborts the load.
                    stackedTileSizeDefault = MenuItem.STACKEDTILESIZE.parse(
                        mainMenuOverridesObj.getString(
                            "stackedTileSize"
                        )
                    )
                    stackedTileSizeOverride = true
                }
                else {
                    if (mainMenuDefaultsObj.has("stackedTileSize")) {
                        stackedTileSizeDefault = MenuItem.STACKEDTILESIZE.valueOf(mainMenuDefaultsObj.getString("stackedTileSize"))
                    }
                    else {
                        // Half is used when neither object names a tile size.
                        stackedTileSizeDefault = MenuItem.STACKEDTILESIZE.Half
                    }
                    stackedTileSizeOverride = false
                }

                var backgroundColorDefault: Int
                val backgroundColorOverride: Boolean
                if (mainMenuOverridesObj.has("backgroundColor")) {
                    backgroundColorDefault = Color.parseColor(mainMenuOverridesObj.getString("backgroundColor"))
                    backgroundColorOverride = true
                }
                else {
                    // Falls back to opaque white.
                    backgroundColorDefault = Color.parseColor(mainMenuDefaultsObj.optString("backgroundColor", "#ffffffff"))
                    backgroundColorOverride = false
                }

                var textPlacementHorizontalDefault: MenuItem.TEXTPLACEMENTHORIZONTAL
                val textPlacementHorizontalOverride: Boolean
                if (mainMenuOverridesObj.has("textPlacementHorizontal")) {
                    textPlacementHorizontalDefault = MenuItem.TEXTPLACEMENTHORIZONTAL.parse(
                        mainMenuOverridesObj.optString(
                            "textPlacementHorizontal"
                        )
                    )
                    textPlacementHorizontalOverride = true
                }
                else {
                    if (mainMenuDefaultsObj.has("textPlacementHorizontal")) {
                        textPlacementHorizontalDefault = MenuItem.TEXTPLACEMENTHORIZONTAL.valueOf(mainMenuDefaultsObj.getString("textPlacementHorizontal"))
                    }
                    else {
                        textPlacementHorizontalDefault = MenuItem.TEXTPLACEMENTHORIZONTAL.Left
                    }
                    textPlacementHorizontalOverride = false
                }

                //Force Left positioning in ListView layout for now
                val useListViewHorizontalOverride: Boolean
                // ListView menus always place text on the left. The flag makes the item loop skip
                // both the override and the item's own value.
                if (area.menuType == PageLayoutArea.MENUTYPE.ListView) {
                    textPlacementHorizontalDefault = MenuItem.TEXTPLACEMENTHORIZONTAL.Left
                    useListViewHorizontalOverride = true
                }
                else {
                    useListViewHorizontalOverride = false
                }

                val textPlacementVerticalDefault: MenuItem.TEXTPLACEMENTVERTICAL
                val textPlacementVerticalOverride: Boolean
                if (mainMenuOverridesObj.has("textPlacementVertical")) {
                    textPlacementVerticalDefault = MenuItem.TEXTPLACEMENTVERTICAL.parse(
                        mainMenuOverridesObj.optString(
                            "textPlacementVertical"
                        )
                    )
                    textPlacementVerticalOverride = true
                }
                else {
                    if (mainMenuDefaultsObj.has("textPlacementVertical")) {
                        textPlacementVerticalDefault = MenuItem.TEXTPLACEMENTVERTICAL.valueOf(mainMenuDefaultsObj.getString("textPlacementVertical"))
                    }
                    else {
                        // Bottom is used when neither object names a vertical placement.
                        textPlacementVerticalDefault = MenuItem.TEXTPLACEMENTVERTICAL.Bottom
                    }
                    textPlacementVerticalOverride = false
                }

                val textOpacityDefault: Float
                val textOpacityOverride: Boolean

                if (mainMenuOverridesObj.has("textOpacity")) {
                    // The opacity is later multiplied by 255 and truncated to become the text
                    // colour's alpha. For example, 0.5 gives 127.
                    textOpacityDefault = Utils.getInRange(0.0f, 1.0f, mainMenuOverridesObj.getDouble("textOpacity").toFloat())
                    textOpacityOverride = true
                }
                else {
                    textOpacityDefault = Utils.getInRange(0.0f, 1.0f, mainMenuDefaultsObj.optDouble("textOpacity", 1.0).toFloat())
                    textOpacityOverride = false
                }

                val textColorDefault: Int
                val textColorOverride: Boolean

                if (mainMenuOverridesObj.has("textColor")) {
                    textColorDefault = Color.parseColor(mainMenuOverridesObj.getString("textColor"))
                    textColorOverride = true
                }
                else {
                    // Falls back to opaque black. This resolved colour is also the fallback for
                    // iconColor and shadowColor below.
                    textColorDefault = Color.parseColor(mainMenuDefaultsObj.optString("textColor", "#ff000000"))
                    textColorOverride = false
                }

                val textSize2Default: Float
                val textSize2Override: Boolean
                // Text size has five sources, in order: override "textSize2", override legacy
                // "textSize", default "textSize2", default legacy "textSize", and finally -1.
                // Example: an override "textSize2" of 10 becomes 12 dip and then pixels.
                if (mainMenuOverridesObj.has("textSize2")) {
                    textSize2Default = ThemeHelper.dipToPixels((TEXTSIZE2_CORRECTION_FACTOR * mainMenuOverridesObj.getInt("textSize2")).toInt().toFloat())
                    textSize2Override = true
                }
                else if (mainMenuOverridesObj.has("textSize")) {
                    //We use the old value instead as an override
                    val textSize = mainMenuOverridesObj.getString("textSize")
                    // An unknown legacy name falls back to the generic small title size, even for
                    // ListView menus.
                    val textSizeId = getTextSize(area.menuType, area.listViewType, textSize)
                    val textSizeValue = (if (textSizeId != null) getPixelSize(textSizeId) else getPixelSize(R.dimen.pagelayout_title_size_small)).toFloat()

                    textSize2Default = textSizeValue
                    textSize2Override = true
                }
                else {
                    if (mainMenuDefaultsObj.has("textSize2")) {
                        textSize2Default = ThemeHelper.dipToPixels((TEXTSIZE2_CORRECTION_FACTOR * mainMenuDefaultsObj.getInt("textSize2")).toInt().toFloat())
                    }
                    else if (mainMenuDefaultsObj.has("textSize")) {
                        //Convert the old value for now into actual size
                        val textSize = mainMenuDefaultsObj.optString("textSize", TEXT_SIZE_SMALL)
                        // For an unknown default name, Stacked menus get the -1 marker so per-tile
                        // sizes apply later. Other menus get Small from their own map, and "Small"
                        // exists in all three maps, so the "!!" lookup finds a value.
                        val textSizeId = getTextSize(area.menuType, area.listViewType, textSize)

                        val textSizeValue =
                            if (textSizeId != null) getPixelSize(textSizeId).toFloat() else if (area.menuType == PageLayoutArea.MENUTYPE.Stacked) -1.0f else getPixelSize(
                                getTextSize(area.menuType, area.listViewType, TEXT_SIZE_SMALL)!!
                            ).toFloat()

                        textSize2Default = textSizeValue
                    }
                    else {
                        //This is used as a way to leave the text size unchanged
                        textSize2Default = -1.0f
                    }
                    textSize2Override = false
                }

                val textWeightDefault: MenuItem.TEXT_WEIGHT
                val textWeightOverride: Boolean
                if (mainMenuOverridesObj.has("textWeight")) {
                    textWeightDefault = MenuItem.TEXT_WEIGHT.parse(mainMenuOverridesObj.optString("textWeight"))
                    textWeightOverride = true
                }
                else {
                    // Both the override and the default are read with parse, and Normal is the
                    // fallback.
                    textWeightDefault = if (mainMenuDefaultsObj.has("textWeight")) MenuItem.TEXT_WEIGHT.parse(mainMenuDefaultsObj.getString("textWeight")) else MenuItem.TEXT_WEIGHT.Normal
                    textWeightOverride = false
                }

                val labelOpacityDefault: Float
                val labelOpacityOverride: Boolean

                if (mainMenuOverridesObj.has("labelOpacity")) {
                    labelOpacityDefault = mainMenuOverridesObj.getDouble("labelOpacity").toFloat()
                    labelOpacityOverride = true
                }
                else {
                    // Without any label opacity, Stacked menus use 0.5 (alpha 127) and all other
                    // menus use 0.0, which makes labels fully transparent.
                    labelOpacityDefault = Utils.getInRange(0.0f, 1.0f,
                        mainMenuDefaultsObj.optDouble("labelOpacity",
                            (if (area.menuType == PageLayoutArea.MENUTYPE.Stacked) 0.5 else 0.0)
                    ).toFloat())
                    labelOpacityOverride = false
                }

                val labelColorDefault: Int
                val labelColorOverride: Boolean

                if (mainMenuOverridesObj.has("labelColor")) {
                    labelColorDefault = Color.parseColor(mainMenuOverridesObj.getString("labelColor"))
                    labelColorOverride = true
                }
                else {
                    // Fully transparent white is the fallback for non-Stacked menus. Stacked menus
                    // use the colour resource instead.
                    val defaultLabelColor = Color.argb(0, 0xff, 0xff, 0xff)
                    val menuTypeLabelColor = if (area.menuType == PageLayoutArea.MENUTYPE.Stacked) application.resources.getColor(R.color.pageLayout_stacked_label_color) else defaultLabelColor
                    labelColorDefault = if (mainMenuDefaultsObj.has("labelColor")) Color.parseColor(mainMenuDefaultsObj.getString("labelColor")) else menuTypeLabelColor
                    labelColorOverride = false
                }

                val iconColorDefault: Int
                // iconColor has no Override flag of its own. The item loop decides by
                // labelColorOverride, and with no icon colour in either object the resolved text
                // colour is used.
                iconColorDefault = if (mainMenuOverridesObj.has("iconColor"))
                    Color.parseColor(mainMenuOverridesObj.getString("iconColor"))
                else
                    if (!mainMenuDefaultsObj.has("iconColor")) textColorDefault else Color.parseColor(mainMenuDefaultsObj.getString("iconColor"))

                val useExternalBrowserDefault: Boolean
                val useExternalBrowserOverride: Boolean
                // Without a default in the JSON, items open in the app.
                if (mainMenuOverridesObj.has("useExtBrowserAndroid")) {
                    useExternalBrowserDefault = mainMenuOverridesObj.getBoolean("useExtBrowserAndroid")
                    useExternalBrowserOverride = true
                }
                else {
                    useExternalBrowserDefault = mainMenuDefaultsObj.optBoolean("useExtBrowserAndroid", false)
                    useExternalBrowserOverride = false
                }

                val shadowColorDefault: Int
                val shadowColorOverride: Boolean
                if (mainMenuOverridesObj.has("shadowColor")) {
                    shadowColorDefault = Color.parseColor(mainMenuOverridesObj.getString("shadowColor"))
                    shadowColorOverride = true
                }
                else {
                    // With no shadow colour in either object, the resolved text colour is used.
                    shadowColorDefault = if (mainMenuDefaultsObj.has("shadowColor")) Color.parseColor(mainMenuDefaultsObj.getString("shadowColor")) else textColorDefault
                    shadowColorOverride = false
                }

                val isTextSpacerDefault: Boolean
                val isTextSpacerOverride: Boolean

                if (mainMenuOverridesObj.has("isTextSpacer")) {
                    isTextSpacerDefault = mainMenuOverridesObj.getBoolean("isTextSpacer")
                    isTextSpacerOverride = true
                }
                else {
                    // A missing key counts as false. getBoolean throws on a value that is neither
                    // a boolean nor "true"/"false".
                    isTextSpacerDefault = mainMenuDefaultsObj.has("isTextSpacer") && mainMenuDefaultsObj.getBoolean("isTextSpacer")
                    isTextSpacerOverride = false
                }

                val showTextDropShadowDefault: Boolean
                val showTextDropShadowOverride: Boolean

                val textDropShadowColorDefault: Int
                val textDropShadowColorOverride: Boolean

                // Opaque gray is the fallback. Items use this colour only when their drop shadow
                // is shown.
                if (mainMenuOverridesObj.has("textDropShadowColor")) {
                    textDropShadowColorDefault =
                        Color.parseColor(mainMenuOverridesObj.getString("textDropShadowColor"))
                    textDropShadowColorOverride = true
                }
                else {
                    textDropShadowColorDefault =
                        Color.parseColor(if (mainMenuDefaultsObj.has("textDropShadowColor")) mainMenuDefaultsObj.getString("textDropShadowColor") else "#ff999999")
                    textDropShadowColorOverride = false
                }

                if (mainMenuOverridesObj.has("showTextDropShadow")) {
                    showTextDropShadowDefault = mainMenuOverridesObj.getBoolean("showTextDropShadow")
                    showTextDropShadowOverride = true
                }
                else {
                    showTextDropShadowDefault = mainMenuDefaultsObj.has("showTextDropShadow") && mainMenuDefaultsObj.getBoolean("showTextDropShadow")
                    showTextDropShadowOverride = false
                }

                //Ok, parse through all of the items
                val menuArray = mainMenuObj.getJSONArray("items")
                for (i in 0 until menuArray.length()) {
                    val menuObj = menuArray.getJSONObject(i)
                    // A disabled item is skipped but still uses up its JSON index.
                    if (menuObj.optBoolean("disabled")) {
                        continue
                    }

                    // Fake area ids follow the JSON index, while menuItem.id follows the count of
                    // kept items. Example: if item 1 is disabled, JSON item 2 gets
                    // ".../Items/PageView/2" but the id "<area id>#1".
                    val fakeAreaId = area.id + "/Items/PageView/" + i
                    // The resolved browser default is passed in, so it applies to links decoded
                    // without their own "useExtBrowserAndroid".
                    val menuItem = decodeBasicMenuItem(area, useExternalBrowserDefault, menuObj, fakeAreaId)

                    //We set this as the area id to fake the ability to jump to this part type
                    menuItem.id = area.id + "#" + items.size

                    //Set the subtitles
                    menuItem.subTitle1 = menuObj.optString("subTitle1")
                    // Without fallbacks, missing subtitles are not an error.
                    menuItem.subTitle2 = menuObj.optString("subTitle2")

                    if (stackedTileSizeOverride) {
                        menuItem.stackedTileSize = stackedTileSizeDefault
                    }
                    else {
                        // An item's own tile size is read with parse. It must be known before the
                        // text size step, because Stacked sizing depends on it.
                        menuItem.stackedTileSize =
                            if (menuObj.has("stackedTileSize")) MenuItem.STACKEDTILESIZE.parse(menuObj.getString("stackedTileSize")) else stackedTileSizeDefault
                    }

                    if (backgroundColorOverride) {
                        menuItem.backgroundColor = backgroundColorDefault
                    }
                    else {
                        // The item's own "backgroundColor" replaces the default only when it is
                        // present.
                        var backgroundColorValue = backgroundColorDefault
                        if (menuObj.has("backgroundColor")) {
                            backgroundColorValue = Color.parseColor(menuObj.getString("backgroundColor"))
                        }
                        menuItem.backgroundColor = backgroundColorValue
                    }

                    // Horizontal placement is decided in this order: ListView forcing, then
                    // override, then the item's own value through valueOf (which throws on unknown
                    // names), then the default.
                    if (useListViewHorizontalOverride) {
                        menuItem.textPlacementHorizontal = MenuItem.TEXTPLACEMENTHORIZONTAL.Left
                    }
                    else if (textPlacementHorizontalOverride) {
                        menuItem.textPlacementHorizontal = textPlacementHorizontalDefault
                    }
                    else {
                        menuItem.textPlacementHorizontal =
                            if (menuObj.has("textPlacementHorizontal")) MenuItem.TEXTPLACEMENTHORIZONTAL.valueOf(menuObj.getString("textPlacementHorizontal")) else textPlacementHorizontalDefault
                    }

                    if (textPlacementVerticalOverride) {
                        menuItem.textPlacementVertical = textPlacementVerticalDefault
                    }
                    else {
                        menuItem.textPlacementVertical =
                            if (menuObj.has("textPlacementVertical")) MenuItem.TEXTPLACEMENTVERTICAL.valueOf(menuObj.getString("textPlacementVertical")) else textPlacementVerticalDefault
                    }

                    // The resolved opacity replaces the alpha of the resolved text colour, so any
                    // alpha written in the colour string is dropped. Example: "#80ff0000" at
                    // opacity 1.0 gives opaque red, and at 0.5 gives alpha 127.
                    val textOpacityValue =
                        if (textOpacityOverride) textOpacityDefault else Utils.getInRange(0.0f, 1.0f, menuObj.optDouble("textOpacity", textOpacityDefault.toDouble()).toFloat())
                    val textColorValue = if (textColorOverride) textColorDefault else if (menuObj.has("textColor")) Color.parseColor(menuObj.getString("textColor")) else textColorDefault
                    menuItem.textColor = ColorUtils.setAlphaComponent(textColorValue, (255 * textOpacityValue).toInt())

                    //Sets the text size if defined
                    if (textSize2Override) {
                        //Just leave whatever value is sent
                        menuItem.textSize = textSize2Default
                    }
                    else {
                        // Without an override, the size comes from the item's "textSize2", then
                        // its legacy "textSize", then a per-tile Stacked size, then
                        // textSize2Default. The last can still be the -1 marker.
                        var textSizeValue: Float
                        if (menuObj.has("textSize2")) {
                            //Get the direct value to apply the correction and it is now in pixels
                            textSizeValue = ThemeHelper.dipToPixels((TEXTSIZE2_CORRECTION_FACTOR * menuObj.getInt("textSize2")).toInt().toFloat())
                        }
                        else {
                            //Convert the old value for now into actual size
                            val textSize = if (menuObj.has("textSize")) textSizes[menuObj.getString("textSize")] else {
                                // Per-tile sizes apply only to Stacked menus whose default is the
                                // -1 marker. Tile sizes not listed below fall through to null and
                                // keep -1.
                                if (area.menuType == PageLayoutArea.MENUTYPE.Stacked && textSize2Default == -1f) {
                                    when (menuItem.stackedTileSize) {
                                        MenuItem.STACKEDTILESIZE.Full -> {
                                            //Default size for a full size tile
                                            R.dimen.pagelayout_title_stacked_size_full
                                        }
                                        MenuItem.STACKEDTILESIZE.Half,
                                        MenuItem.STACKEDTILESIZE.HalfSquare -> {
                                            //Default size for a half tile
                                            R.dimen.pagelayout_title_stacked_size_half
                                        }
                                        MenuItem.STACKEDTILESIZE.Third -> {
                                            //Default size for a one third tile
                                            R.dimen.pagelayout_title_stacked_size_third
                                        }
                                        MenuItem.STACKEDTILESIZE.Feature,
                                        MenuItem.STACKEDTILESIZE.FullHalfTall,
                                        MenuItem.STACKEDTILESIZE.FullThirdTall -> {
                                            //Default size for featured and full width tall tiles
                                            R.dimen.pagelayout_title_stacked_size_featured
                                        }
                                        else -> null
                                    }
                                }
                                else {
                                    null
                                }
                            }

                            // An unknown legacy name from the item finds no entry, so the item
                            // gets textSize2Default.
                            textSizeValue = if (textSize != null) getPixelSize(textSize).toFloat() else textSize2Default

                        }

                        menuItem.textSize = textSizeValue
                    }

                    // The item's own weight is read with parse, and Normal is the fallback when
                    // the object lacks a weight.
                    if (textWeightOverride) {
                        menuItem.textWeight = textWeightDefault
                    }
                    else {
                        menuItem.textWeight = if (menuObj.has("textWeight")) MenuItem.TEXT_WEIGHT.parse(menuObj.getString("textWeight")) else textWeightDefault
                    }

                    // Label opacity and colour are combined like the text ones: the resolved
                    // opacity times 255, truncated, becomes the label colour's alpha.
                    val labelOpacityValue = if (labelOpacityOverride) labelOpacityDefault else Utils.getInRange(
                        0.0f, 1.0f,
                        menuObj.optDouble("labelOpacity", labelOpacityDefault.toDouble()).toFloat()
                    )

                    val labelColorValue = if (labelColorOverride) labelColorDefault else if (menuObj.has("labelColor")) Color.parseColor(menuObj.getString("labelColor")) else labelColorDefault

                    menuItem.labelColor = ColorUtils.setAlphaComponent(labelColorValue, (255 * labelOpacityValue).toInt())

                    // When labelColor is overridden, an item's own "iconColor" is ignored as well.
                    menuItem.iconColor = if (labelColorOverride || !menuObj.has("iconColor")) iconColorDefault else Color.parseColor(menuObj.getString("iconColor"))

                    // This OR can only switch external browsing on. An item that
                    // decodeBasicMenuItem already marked as external, such as an ExternalApp
                    // target, stays external whatever the defaults say.
                    menuItem.isUseExternalBrowser = menuItem.isUseExternalBrowser || (if (useExternalBrowserOverride) useExternalBrowserDefault else menuObj.optBoolean("useExtBrowserAndroid", useExternalBrowserDefault))

                    val iconName = menuObj.optString("icon")
                    val icon = Icon.decode(iconName)
                    menuItem.icon = icon

                    // Check shadow color
                    menuItem.shadowColor = if (shadowColorOverride || !menuObj.has("shadowColor")) shadowColorDefault else Color.parseColor(menuObj.getString("shadowColor"))

                    //Check is text spacer
                    menuItem.isTextSpacer = if (isTextSpacerOverride || !menuObj.has("isTextSpacer")) isTextSpacerDefault else menuObj.getBoolean("isTextSpacer")

                    // Per-type extras run last because the ListView spacer case overwrites values
                    // resolved above.
                    when (area.menuType) {
                        // The drop shadow colour is assigned only when the item shows a drop
                        // shadow. Otherwise textDropShadowColor keeps MenuItem's own initial
                        // value.
                        PageLayoutArea.MENUTYPE.Stacked -> {
                            // Check show text drop shadow
                            menuItem.isShowTextDropShadow = if (showTextDropShadowOverride || !menuObj.has("showTextDropShadow")) showTextDropShadowDefault else menuObj.getBoolean("showTextDropShadow")

                            // Check if we show the text drop shadow
                            if (menuItem.isShowTextDropShadow) {
                                // Set text shadow color
                                menuItem.textDropShadowColor =
                                    if (textDropShadowColorOverride || !menuObj.has("textDropShadowColor")) textDropShadowColorDefault else Color.parseColor(
                                        menuObj.getString("textDropShadowColor")
                                    )
                            }
                        }
                        // A ListView spacer is centred, has a transparent background, is not
                        // clickable and has no icon. This replaces whatever placement, colour,
                        // target and icon it had.
                        PageLayoutArea.MENUTYPE.ListView -> {
                            //Hide these if it is a spacer
                            if (menuItem.isTextSpacer) {
                                menuItem.textPlacementHorizontal = MenuItem.TEXTPLACEMENTHORIZONTAL.Center
                                menuItem.backgroundColor = Color.TRANSPARENT
                                menuItem.gotoItemType = ClickTarget.GOTOITEMTYPE.None
                                menuItem.icon = null
                            }
                        }
                        // Featured content items can carry under-tile text and an optional group
                        // layout. Without "featuredContentDisplayInfo", groupInfo is not set.
                        PageLayoutArea.MENUTYPE.FeaturedContent -> {
                            //Used for Featured Content items
                            //Get the text (if any) to display under the tile
                            menuItem.onceContentText = menuObj.optString("textContent", null)
                            val groupDisplayInfo = menuObj.optJSONObject("featuredContentDisplayInfo")
                            if (groupDisplayInfo != null) {
                                val menuItemGroupInfo = MenuItemGroupInfo()
                                menuItem.groupInfo = menuItemGroupInfo

                                menuItemGroupInfo.groupType = MenuItemGroupInfo.GROUPTYPE.parse(groupDisplayInfo.optString("displayType"))
                                // "showTitle" and "showDate" are required once a display-info
                                // object is present, so their absence aborts the load.
                                menuItemGroupInfo.isShowTitle = groupDisplayInfo.getBoolean("showTitle")
                                menuItemGroupInfo.isShowDate = groupDisplayInfo.getBoolean("showDate")

                                // Vertical and Horizontal groups are configured only when the
                                // target area exists and is an AbstractBasicFeedArea. Otherwise
                                // maxItemsToDisplay keeps MenuItemGroupInfo's initial value.
                                when (menuItemGroupInfo.groupType) {
                                    MenuItemGroupInfo.GROUPTYPE.Vertical -> {
                                        //A vertical list
                                        val foundArea = church.getAreaById<AbstractArea>(menuItem.areaId) as? AbstractBasicFeedArea<*>
                                        if (foundArea != null) {
                                            //Set max number of items to 3
                                            menuItemGroupInfo.maxItemsToDisplay = 3
                                        }
                                    }
                                    MenuItemGroupInfo.GROUPTYPE.Horizontal -> {
                                        //A horizontal scrolling layout
                                        val foundArea2 = church.getAreaById<AbstractArea>(menuItem.areaId) as? AbstractBasicFeedArea<*>
                                        if (foundArea2 != null) {
                                            //Set max number of items
                                            menuItemGroupInfo.maxItemsToDisplay = groupDisplayInfo.optInt("maxItemsToDisplay", 10)
                                            //Set any placeholder icon to use
                                            menuItemGroupInfo.placeholderImgUrl = groupDisplayInfo.optString("placeholderImgUrl", null)
                                        }
                                    }
                                    // Cards groups take at most 25 children, and any further
                                    // entries are ignored. Each child goes through
                                    // decodeBasicMenuItem only, so it gets its link, image and
                                    // opaque colours but none of the menu-level defaults. Example
                                    // child id: "home/Items/PageView/3/Cards/0".
                                    MenuItemGroupInfo.GROUPTYPE.Cards -> {
                                        //A card like layout
                                        //Load the children of the card group

                                        val subMenuArray = menuObj.optJSONArray("children")
                                        if (subMenuArray != null) {
                                            //We limit our submenu for now
                                            val totalChildren = min(subMenuArray.length(), 25)
                                            for (k in 0 until totalChildren) {
                                                val subItemObj = subMenuArray.getJSONObject(k)
                                                //create a fake id
                                                val fakeAreaId2 = fakeAreaId + "/Cards/" + k
                                                val menuItem2 = decodeBasicMenuItem(area, useExternalBrowserDefault, subItemObj, fakeAreaId2)
                                                //Get the text (if any) to display
                                                menuItem2.onceContentText = subItemObj.optString("textContent", null)
                                                //Add the sub item to the tile's group
                                                menuItemGroupInfo.addChildren(menuItem2)
                                            }
                                        }
                                    }
                                    // A display type that GROUPTYPE.parse cannot map comes back as
                                    // null and adds nothing beyond the flags above.
                                    null -> {
                                    }
                                }
                            }
                        }
                        else -> { }
                    }

                    items.add(menuItem)
                }

                // The count is the number of kept items, so disabled entries are not counted.
                return Either.Right(ListResult(items, updated, items.size))
            } catch (ex: Exception) {
                // JSON, colour, enum and loader exceptions all end here as an error result.
                // Changes already made to the area and church are not undone.
                return Either.Left(ErrorResult("Error retrieving page data", ex.localizedMessage))
            }
        } else {
            // Returned when the area has no feed URL. No network request is made in that case.
            return Either.Left(ErrorResult("Error retrieving page data", "No endpoint defined."))
        }
    }

    /**
     * This repository does no paging. Every call returns an error, so callers must rely on
     * loadInitial for the full item list.
     */
    override suspend fun loadPage(area: PageLayoutArea, page: Int): Either<ErrorResult, ListResult<MenuItem>> {
        return Either.Left(ErrorResult("Not supported", "This content type does not support pagination."))
    }

}
