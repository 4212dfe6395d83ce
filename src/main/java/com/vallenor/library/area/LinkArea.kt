/*
 * Turns a configured link into a tap action for a church menu area. initFromXML repairs the XML
 * url with fixURls, classifies it with getLinkType into a GOTOITEMTYPE, then rewrites it and
 * settles the external-browser flag for that type. The classification drives the rest: hasFragment
 * and getFragment pick the target area's fragment, an in-app WebBrowserFragment, or none, and
 * getMedia builds a Media for video links. checkUseExternalBrowser and the setUseExternalBrowser
 * override decide between external and in-app browsing. gotoUrl and gotoItemType start as null and
 * None, so initFromXML must run before the other methods give meaningful results.
 */
package com.vallenor.library.area

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.webkit.URLUtil
import com.vallenor.library.ChurchActivity
import com.vallenor.library.analytics.Stats
import com.vallenor.library.externalapps.Call
import com.vallenor.library.externalapps.ElvantoApp
import com.vallenor.library.externalapps.Email
import com.vallenor.library.externalapps.SMS
import com.vallenor.library.externalapps.SpotifyApp
import com.vallenor.library.features.WebBrowserFragment
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.media.Media
import com.vallenor.library.model.Church
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.model.ClickTarget.GOTOITEMTYPE
import java.net.MalformedURLException
import java.net.URL
import org.w3c.dom.Element

open class LinkArea(church: Church, type: String, id: String) : AbstractArea(church, type, id), AbstractArea.OptionalFragmentProviderArea<AbstractFragment<*, *>>, ClickTarget, Media.MediaProvider {
    /**
     * Built once by getMedia and then cached, so later changes to gotoUrl or title do not reach
     * it.
     */
    private var media: Media? = null
    /**
     * Starts as the constructor id and is replaced by the target id parsed from an app: URL in
     * initFromXML.
     */
    override var areaId: String? = null
        protected set
    override var gotoUrl: String? = null
        protected set
    /**
     * DEFER_TYPE means classification was put off because the church was still loading;
     * hasFragment retries it.
     */
    override var gotoItemType: GOTOITEMTYPE = GOTOITEMTYPE.None

    init {
        areaId = id
        // Social links open in the app, giving and streaming links in the external browser
        if (INSTAGRAM_AREA_TYPE == type || TWITTER_AREA_TYPE == type) {
            // Calls super directly, so the override's forcing by area type is skipped here.
            super.setUseExternalBrowser(false)
        } else if (GIVE_AREA_TYPE == type || SPOTIFY_AREA_TYPE == type || FACEBOOK_AREA_TYPE == type) {
            super.setUseExternalBrowser(true)
        }
    }

    override fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
        // Logs the visit before dispatching the click, and always reports the activation as
        // handled.
        Stats.logArea(activity.church, this)
        activity.handleClick(this)
        return true
    }

    override val areaType: String?
        get() {
            // Non-null only for app: links whose target area exists; it is the target's type, not
            // this area's type.
            if (gotoItemType == GOTOITEMTYPE.Area) {
                val area: AbstractArea? = church.getAreaById(areaId)
                if (area != null) return area.type
            }
            return null
        }

    override fun getFragment(): AbstractFragment<*, *>? {
        // hasFragment may rewrite a deferred gotoItemType, so it must run before the when below.
        if (hasFragment()) {
            when (gotoItemType) {
                GOTOITEMTYPE.Area -> {
                    val area: AbstractArea? = church.getAreaById(areaId)
                    // A target that provides no fragment falls through to return null.
                    if (area is AbstractArea.FragmentProviderArea<*>) {
                        return (area as AbstractArea.FragmentProviderArea<*>).getFragment()
                    }
                }
                else -> {
                    // Reached for web links that hasFragment kept in-app, carrying this area's
                    // arguments into the browser fragment.
                    val fragment = WebBrowserFragment.newInstance(gotoUrl, areaId)
                    fragment.addArguments(arguments)
                    return fragment
                }
            }
        }
        return null
    }

    override val gotoItemId: String?
        get() = null

    override fun getMedia(): Media {
        // Only Video links get a Media, and only on the first call. A YouTube or HTML5 video URL
        // becomes a streaming-video type.
        if (media == null && gotoItemType === GOTOITEMTYPE.Video) {
            val type: Media.TYPE?
            type = if (Media.isHTML5Video(gotoUrl) || Media.isYoutubeVideo(gotoUrl)) {
                Media.TYPE.MEDIA_TYPE_STREAMING_VIDEO
            } else {
                Media.TYPE.MEDIA_TYPE_VIDEO
            }
            media = Media()
            media!!.setType(type)
            media!!.setUrl(gotoUrl)
            media!!.setTitle(title)
        }
        return media!!
    }

    override fun getMediaArguments(): Bundle {
        // The same URL goes under both browser keys so either reader finds it, and the page-title
        // update is switched off.
        val args: Bundle = arguments
        args.putString("com.vallenor.library.WebBrowserActivity.XTRA_URL", gotoUrl)
        args.putString("com.vallenor.library.fragment.WebBrowserFragment.ARG_URL", gotoUrl)
        args.putBoolean("com.vallenor.library.fragment.WebBrowserFragment.SET_PAGE_TITLE", false)
        return args
    }

    override fun getUseExternalBrowser(): Boolean? {
        return super.getUseExternalBrowser()
    }

    override fun hasFragment(): Boolean {
        // Retries classification once the church may have finished loading. If it is still
        // loading, the type stays DEFER_TYPE.
        if (gotoItemType == GOTOITEMTYPE.DEFER_TYPE) {
            gotoItemType = getLinkType(church, gotoUrl)
        }
        when (gotoItemType) {
            GOTOITEMTYPE.Area -> {
                val area: AbstractArea? = church.getAreaById(areaId)
                return if (area is AbstractArea.OptionalFragmentProviderArea<*>) {
                    (area as AbstractArea.OptionalFragmentProviderArea<*>).hasFragment()
                } else {
                    // A target with no optional-fragment check has a fragment exactly when it is
                    // an always-fragment provider.
                    area is AbstractArea.FragmentProviderArea<*>
                }
            }
            // These link kinds never produce a fragment here.
            GOTOITEMTYPE.PhoneNumber, GOTOITEMTYPE.SMSNumber, GOTOITEMTYPE.Email, GOTOITEMTYPE.Video, GOTOITEMTYPE.ExternalApp, GOTOITEMTYPE.None -> return false
            else -> {}
        }
        // For the remaining types, such as WebUrl, a fragment exists only when the link should
        // stay inside the app.
        return !checkUseExternalBrowser(gotoUrl, this, church)
    }

    override fun initFromXML(e: Element) {
        super.initFromXML(e)
        // Repair runs before classification, so a rewritten live-stream link is classified in its
        // new form.
        gotoUrl = fixURls(e.getAttribute("url"))
        gotoItemType = getLinkType(church, gotoUrl)
        // Kotlin's toBoolean gives true only for "true" in any letter case; any other value sets
        // false.
        if (e.hasAttribute("extBrowserLink_Android")) {
            setUseExternalBrowser(e.getAttribute("extBrowserLink_Android").toBoolean())
        }
        // ORs in the URL check, so that check can turn external browsing on but never off.
        setUseExternalBrowser(isUseExternalBrowser || checkUseExternalBrowser(gotoUrl, this, church))

        //NormalizeURls
        when (gotoItemType) {
            GOTOITEMTYPE.PhoneNumber -> {
                // Phone, SMS, email and external-app links are rewritten by their handlers and
                // forced in-app through super, bypassing the override's area-type forcing.
                gotoUrl = Call.normalizeUrl(gotoUrl!!)
                super.setUseExternalBrowser(false)
            }
            GOTOITEMTYPE.SMSNumber -> {
                gotoUrl = SMS.normalizeUrl(gotoUrl!!)
                super.setUseExternalBrowser(false)
            }
            GOTOITEMTYPE.Email -> {
                gotoUrl = Email.normalizeUrl(gotoUrl)
                super.setUseExternalBrowser(false)
            }
            GOTOITEMTYPE.Video -> {
                // A video that must open externally is reclassified as a plain web link, so
                // getMedia and hasFragment treat it as one.
                if (isUseExternalBrowser) {
                    gotoItemType = GOTOITEMTYPE.WebUrl
                }
            }
            GOTOITEMTYPE.ExternalApp -> {
                // getLinkType chose ExternalApp only after this lookup returned non-null for the
                // same URL.
                gotoUrl = church.getExternalAppForUrl(gotoUrl)!!.normalizeUrl(gotoUrl)
                super.setUseExternalBrowser(false)
            }
            GOTOITEMTYPE.Area -> {
                // The app: URL names the target area, and areaType, hasFragment and getFragment
                // look that area up by this id.
                areaId = ClickTarget.getAreaIdFromAppUrl(gotoUrl)
            }
            else -> {}
        }
        // The trim removes spaces and control characters at both ends, after all rewriting.
        if (gotoUrl != null) gotoUrl = gotoUrl!!.trim { it <= ' ' }
    }

    override fun setUseExternalBrowser(useExternalBrowser: Boolean?) {
        // Give and spotify are judged by the target area's type, while facebook is judged by this
        // area's own type.
        val areaType = areaType
        super.setUseExternalBrowser(if (GIVE_AREA_TYPE == areaType) true else if (SPOTIFY_AREA_TYPE == areaType) true else if (FACEBOOK_AREA_TYPE == type) true else useExternalBrowser)
    }

    companion object {
        @JvmField
        val LINK_AREA_TYPE: String = "link"
        @JvmField
        val GIVE_AREA_TYPE: String = "give"
        @JvmField
        val SPOTIFY_AREA_TYPE: String = "spotify"
        @JvmField
        val FACEBOOK_AREA_TYPE: String = "facebook"
        @JvmField
        val TWITTER_AREA_TYPE: String = "twitter"
        @JvmField
        val INSTAGRAM_AREA_TYPE: String = "instagram"
        private const val DEBUG = false
        private val TAG = LinkArea::class.java.simpleName
        private fun isBlackListedUrl(url: String?): Boolean {
            if (url == null || url.isBlank()) return false
            val uri = Uri.parse(url)
            if (uri == null || uri.host == null) return false
            val host = uri.host!!.lowercase()
            if (host.endsWith("tithe.ly") ||
                    host.endsWith("paypal.com") ||
                    host.endsWith("paypal.me") ||
                    Media.isYoutubeChannelUrl(uri)) {
                return true
            }
            if (host.endsWith("facebook.com")) return true
            return false
        }

        /**
         * Determines whether to open this in a custom web intent or in the external browser
         *
         * @param area Can be null
         */
        @JvmStatic
        fun checkUseExternalBrowser(urlString: String?, area: AbstractArea?, church: Church?): Boolean {
            // Starts true, so any URL that is not http-based, or cannot be parsed, opens
            // externally.
            var check: Boolean = true
            try {
                val url = URL(urlString)
                val type = getLinkType(church, urlString)
                // "https" also passes this prefix test.
                if (url.protocol.startsWith("http")) {
                    if (!Media.isYoutubeVideo(urlString) &&
                            !isBlackListedUrl(urlString) &&
                            (type == GOTOITEMTYPE.WebUrl ||
                                    type == GOTOITEMTYPE.DEFER_TYPE && URLUtil.isValidUrl(urlString))) {
                        // Vimeo links stay in-app unless their path contains "/showcase", e.g.
                        // "/showcase/42" opens externally.
                        check = if (Media.isVimeoVideo(urlString)) {
                            url.path.contains("/showcase")
                        } else
                            false
                    }
                }
                // A link judged fit for in-app viewing can still be sent out by the area's flag
                // or, without an area, by the church's flag.
                if (!check) {
                    check = if (area != null) {
                        area.isUseExternalBrowser
                    } else {
                        // With no church this is null, so check keeps its false value.
                        val correctedBrowser = church?.isUseExternalBrowser
                        if (correctedBrowser == null) {
                            check
                        } else if (church != null) {
                            correctedBrowser
                        } else {
                            check
                        }
                    }
                }
            } catch (e: MalformedURLException) {
                // Not a URL: open it externally
            }
            return check
        }

        @JvmStatic
        fun fixURls(urlParam: String?): String? {
            var url: String? = urlParam
            try {
                // Validate input
                if (url != null) {
                    // Determine which Fixes we need
                    val u = URL(url)
                    val host = u.host
                    if (host.endsWith("youtube.com") || host.endsWith("youtu.be")) {
                        val uri_path = u.path
                        if (uri_path == "/embed/live_stream") { // Fix incorrect youtube channel links
                            val query = u.query
                            val params = query.split("&".toRegex()).toTypedArray()
                            var channel: String? = null
                            val paramCount = params.size
                            for (index in 0 until paramCount) {
                                val param = params[index]
                                if (param.startsWith("channel=")) {
                                    channel = param.substring("channel=".length)
                                    break
                                }
                            }
                            if (channel != null) {
                                val line = if (u.port != -1) ":" + u.port else ""
                                url = u.protocol + "://" + u.host + line + "/channel/" + channel + "/live"
                            }
                            // Returns early, so a live-stream link never gets the PDF rewrite.
                            // Without a channel parameter it comes back unchanged.
                            return url
                        }
                    }
                    val path = u.path
                    // The whole original URL is encoded into the viewer's query parameter.
                    if (path.endsWith(".pdf")) {
                        // Fix PDF links by opening them in the Google Docs viewer
                        url = "https://docs.google.com/viewer?embeded=true&url=" + Uri.encode(url)
                    }
                }
            } catch (e: MalformedURLException) {
                // Schemes handled elsewhere (app:, mail, phone, SMS and the known app URLs) are
                // expected to fail URL parsing and are not logged. The URL is returned unchanged
                // either way.
                val invalidUrlExceptions = url!!.startsWith("app:") ||
                        Email.isValidUrl(url) ||
                        Call.isValidUrl(url) ||
                        SMS.isValidUrl(url) ||
                        ElvantoApp.isValidElvantoUrl(url) ||
                        SpotifyApp.isValidSpotifyUrl(url)
                if (!invalidUrlExceptions) Log.w(TAG, "fixURls() Exception with url: " + url, e)
            }
            return url
        }

        @JvmStatic
        fun getLinkType(church: Church?, url: String?): GOTOITEMTYPE {
            var type: GOTOITEMTYPE = GOTOITEMTYPE.None
            if (url != null) {
                val originalType = type
                // The first match wins, so the communication schemes are tested before video, app:
                // and external-app URLs.
                type = if (Call.isValidUrl(url)) {
                    GOTOITEMTYPE.PhoneNumber
                } else if (SMS.isValidUrl(url)) {
                    GOTOITEMTYPE.SMSNumber
                } else if (Email.isValidUrl(url)) {
                    GOTOITEMTYPE.Email
                } else if (Media.isYoutubeVideo(url) || Media.isHTML5Video(url)) {
                    GOTOITEMTYPE.Video
                } else if (url.startsWith("app:")) {
                    GOTOITEMTYPE.Area
                } else if (church != null && church.getExternalAppForUrl(url) != null) {
                    GOTOITEMTYPE.ExternalApp
                } else {
                    originalType
                }
                // With no specific match, a valid URL becomes WebUrl once the church has loaded,
                // otherwise DEFER_TYPE for a later retry. A null URL stays None.
                if (type === originalType) {
                    type = if (!church!!.isLoading && URLUtil.isValidUrl(url)) {
                        GOTOITEMTYPE.WebUrl
                    } else {
                        GOTOITEMTYPE.DEFER_TYPE
                    }
                }
            }
            return type
        }
    }
}
