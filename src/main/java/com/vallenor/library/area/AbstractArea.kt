/*
 * Describes one entry of a church's menu: its church, type and id, plus display settings filled
 * from an XML element by initFromXML. Titles fall back on each other, so a blank short or long
 * title still yields something to show. The arguments bundle carries the church and area ids to
 * the fragment that shows the area. Flags read by menus, such as isFirstLevelMenu and the
 * more-list flag, hold their defaults until initFromXML runs. The nested interfaces mark optional
 * abilities that subclasses opt into.
 */
package com.vallenor.library.area

import android.os.Bundle
import android.util.Log
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon
import com.vallenor.library.util.StringUtils
import org.w3c.dom.Element

abstract class AbstractArea protected constructor(
    val church: Church,
    type: String,
    id: String
) {

    /**
     * Backing value for the longTitle setter; the getter only returns it when it is not blank.
     */
    private var rawLongTitle: String? = null

    val id: String
    val type: String

    open var icon: Icon? = null

    /**
     * original index in the menu
     */
    var originalIndex: Int = 0

    /**
     * Return a list of alternative identifiers for this area type.
     *
     * @return String[]
     */
    open val areaTypeAlias: Array<String>
        get() = defaultAlias

    open var title: String? = null

    /**
     * For example, with name "About" and no lname, longTitle returns "About".
     */
    open var longTitle: String?
        get() = if (StringUtils.isNotBlank(rawLongTitle)) rawLongTitle else title
        set(rawLongTitle) {
            this.rawLongTitle = rawLongTitle
        }

    /**
     * Return a list of alternative identifiers for this area id.
     *
     * @return String[]
     */
    open val idAlias: Array<String>
        get() = defaultAlias

    open var bannerURL: String? = null

    /**
     * Fetched once when the area is built, so LibApplication must already exist at that point.
     */
    val application: LibApplication = LibApplication.getInstance()

    private var useExternalBrowser: Boolean? = null

    private var showInMoreMenu: Boolean = true

    open var isFirstLevelMenu: Boolean = false

    private var showInMoreList: Boolean = false

    open var isShowMenuCard: Boolean? = null

    var isHomeArea: Boolean = false
        private set

    /**
     * Each read builds a new Bundle, so a caller that changes it does not affect later reads.
     */
    open val arguments: Bundle
        get() {
            val args = Bundle()
            args.putString("com.vallenor.XTRA_CHURCH_ID", this.church.id)
            args.putString("com.vallenor.XTRA_AREA_ID", this.id)
            return args
        }

    /**
     * If both titles are blank, this ends up returning title, since longTitle itself falls back to
     * title.
     */
    val shortTitle: String?
        get() = if (StringUtils.isNotBlank(this.title)) this.title else longTitle

    open val navBarLogoURL: String?
        get() = null

    /**
     * A null setting, from neither the XML nor the church, counts as false; a subclass override of
     * getUseExternalBrowser also changes this result.
     */
    val isUseExternalBrowser: Boolean
        get() = getUseExternalBrowser() ?: false

    init {
        this.id = id
        this.type = type
    }

    open fun getUseExternalBrowser(): Boolean? = useExternalBrowser

    open fun setUseExternalBrowser(useExternalBrowser: Boolean?) {
        this.useExternalBrowser = useExternalBrowser
    }

    open fun isShowInMoreMenu(): Boolean = showInMoreMenu

    open fun setShowInMoreMenu(isShowInMoreMenu: Boolean) {
        showInMoreMenu = isShowInMoreMenu
    }

    open fun isShowInMoreList(): Boolean = showInMoreList

    open fun setShowInMoreList(isShowInMoreList: Boolean) {
        showInMoreList = isShowInMoreList
    }

    fun setFAIcon(code: Int) {
        icon = Icon(Icon.TYPE.FONTAWESOME_FONT, code)
    }

    /**
     * Also records this area's id on the church, so the church and the area both know which area
     * is home.
     */
    fun setHomeArea() {
        isHomeArea = true
        church.homeAreaId = id
    }

    open fun initFromXML(e: Element) {

        title = if (e.hasAttribute("name")) e.getAttribute("name") else null
        longTitle = if (e.hasAttribute("lname")) e.getAttribute("lname") else null
        // A banner is kept only when bannerImg is present and ignoreBannerImg is not "true" in any
        // case; for example ignoreBannerImg="TRUE" drops the banner.
        bannerURL = if (!(e.hasAttribute("ignoreBannerImg") && java.lang.Boolean.valueOf(e.getAttribute("ignoreBannerImg"))) && e.hasAttribute("bannerImg")) e.getAttribute("bannerImg") else null
        val iconFA = e.getAttribute("icon")
        icon = Icon.decode(iconFA)
        if (icon == null) {
            Log.w(TAG, "initFromXML() area.id: " + id + " has no valid icon!! XML attribute: " + e.getAttribute("icon"))
        }
        // An explicit attribute always wins; otherwise the church-wide setting is copied only if
        // no value was set before, so an earlier value survives a second call.
        if (e.hasAttribute("extBrowserLink_Android")) {
            setUseExternalBrowser(java.lang.Boolean.valueOf(e.getAttribute("extBrowserLink_Android")))
        } else if (getUseExternalBrowser() == null && church.isUseExternalBrowser != null) {
            setUseExternalBrowser(church.isUseExternalBrowser)
        }
        // The area stays in the more-menu unless hideInMoreMenu reads as "true".
        setShowInMoreMenu(!java.lang.Boolean.valueOf(e.getAttribute("hideInMoreMenu")))

        // Both flags copy the more-menu flag, replacing anything set through their own setters
        // before this call.
        isFirstLevelMenu = isShowInMoreMenu()
        setShowInMoreList(isShowInMoreMenu())
        // Null means the XML gave no choice, as distinct from an explicit false.
        isShowMenuCard = if (e.hasAttribute("showMenuCard")) java.lang.Boolean.valueOf(e.getAttribute("showMenuCard")) else null
    }

    /**
     * overwrite to have the ability to show a header when the area is launched
     * Default is yes
     *
     * @return boolean (show or not)
     */
    open fun showAreaTitle(): Boolean {
        return true
    }

    /**
     * overwrite for additional processing before activating this area.
     * Return true if normal behavior should continue.
     * Return false otherwise. This will prevent the parent from activating the fragment
     *
     * @param activity
     * @param extras
     * @return true if normal behavior should continue
     */
    open fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
        return false
    }

    override fun toString(): String {
        val b = StringBuilder()
        b.append(super.toString())
        b.append(" id: ").append(id)
        return b.toString()
    }

    companion object {

        private val TAG = AbstractArea::class.java!!.getSimpleName()
        private const val DEBUG = false
        private val defaultAlias = arrayOf<String>()
    }

    interface UserProtectedContent {

        fun onUserLogin()

        fun onUserLogout()
    }

    interface SupportsLoadMore

    interface FragmentProviderArea<F : AbstractFragment<*, *>> {
        /**
         * Get the fragment providing the content of this area
         *
         * @return the fragment
         */
        fun getFragment(): F?
    }

    interface OptionalFragmentProviderArea<F : AbstractFragment<*, *>> : FragmentProviderArea<F> {
        fun hasFragment(): Boolean
    }

    interface FabAwareArea {
        val isShowFloatingGiveButton: Boolean
    }
}
