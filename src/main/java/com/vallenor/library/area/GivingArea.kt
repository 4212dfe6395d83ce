package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.model.Church
import java.util.regex.Pattern

/**
 * Defines the giving area of the application.
 */
class GivingArea(church: Church?) :
        AbstractArea(church!!, AREA_GIVING_TYPE, AREA_GIVING_TYPE) {

    init {
        title = "Giving"
    }

    override fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
        val floatingUrl = church.floatingButtonGiveURL
        // A non-blank floating give URL wins; otherwise the giving tab URL is used, even if that
        // one is null.
        val gotoUrl = if (floatingUrl != null && !floatingUrl.isBlank()) church.floatingButtonGiveURL else church.givingTabURL

        activity.goUrl(gotoUrl, id, null, church.getCustomLabel(Church.CUSTOM_LABEL.giving, R.string.menu_give), true)

        // Returns false after handing navigation to the activity's URL handler.
        return false
    }

    /**
     * Always hidden from the more list; the setter still stores the value in the base class, but
     * the getter ignores it.
     */
    override fun isShowInMoreList(): Boolean = false

    override fun isShowInMoreMenu(): Boolean = false

    /**
     * Digits captured from the first Cyvaro give URL found for the church, or null when none of
     * the checked URLs matches.
     */
    val givingCyvaroLocationId: String?
        get() {
            val url = getGivingCyvaroUrl(church)
            if (url != null) {
                val matcher = COMPILED_CYVARO_GIVE_URL_PATTERN.matcher(url)
                if (matcher.find()) {
                    return matcher.group(1)
                }
            }

            return null
        }

    companion object {

        const val AREA_GIVING_TYPE = "giving"

        private val TAG = GivingArea::class.java.simpleName

        private const val DEBUG = false

        /**
         * Matches case-insensitively and anywhere in the string, so query parameters or text
         * around the URL do not prevent a match.
         */
        private const val CYVARO_GIVE_URL_PATTERN = "https://giving\\.example/give\\?c=(\\d+)"
        private val COMPILED_CYVARO_GIVE_URL_PATTERN = Pattern.compile(CYVARO_GIVE_URL_PATTERN, Pattern.CASE_INSENSITIVE)

        @JvmStatic
        fun getGivingCyvaroUrl(church: Church): String? {
            var cyvaroUrl: String? = null

            // Trying to get from the floating action button give URL
            if (isGivingCyvaroURL(church.floatingButtonGiveURL)) {
                cyvaroUrl = church.floatingButtonGiveURL
            } else {
                // Trying to get from the give area URL
                val linkArea = church.getAreaByType("give") as LinkArea?
                if (linkArea != null && isGivingCyvaroURL(linkArea.gotoUrl)) {
                    cyvaroUrl = linkArea.gotoUrl
                } else {
                    // Trying to get from the giving tab area URL
                    if (isGivingCyvaroURL(church.givingTabURL)) {
                        cyvaroUrl = church.givingTabURL
                    }
                }
            }

            return cyvaroUrl
        }

        @JvmStatic
        fun isGivingCyvaroURL(url: String?): Boolean {
            if (url != null) {
                val matcher = COMPILED_CYVARO_GIVE_URL_PATTERN.matcher(url)
                return matcher.find()
            }

            return false
        }
    }
}
