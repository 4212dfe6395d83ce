/*
 * Adds grid styling to a feed area. initFromXML reads the style id, list or grid mode and image
 * aspect ratio from XML attributes. Then loadInitial calls applyStyles, which, for grid mode only,
 * loads a layout JSON built from the church id and style id and fills the margin, color, opacity
 * and corner fields before the feed loads. Since their setters are private, those fields change
 * only along this path, and initFromXML must run before loadInitial or applyStyles sees a null
 * displayType and does nothing.
 */
package com.vallenor.library.area

import android.graphics.Color
import android.util.Log
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry
import com.vallenor.library.repository.IOUtils
import com.vallenor.library.util.NetworkState
import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.Element

abstract class AbstractStylableFeedArea<I : Entry, F : AbstractFragment<*, *>>(church: Church?, type: String, id: String, feedURL: String?) : AbstractFeedArea<I, F>(church!!, type, id, feedURL) {

    companion object {

        private val TAG = AbstractStylableFeedArea::class.java!!.getSimpleName()
        private const val DEBUG = false

        private const val JSON_URL_TEMPLATE = "https://storage.example/feeds/%1\$s/clfeed-%2\$s-layout.json"
        const val MIN_MARGIN = 10
        const val DEFAULT_MARGIN = 20
        private const val DEFAULT_CORNER_RADIUS = 10
    }
    /**
     * After a layout JSON is applied, this never ends below MIN_MARGIN.
     */
    var margin = DEFAULT_MARGIN
        private set
    private var plStyleId: String? = null

    var placeholderImgUrl: String? = null
        private set(placeholderImgUrl) {
            field = placeholderImgUrl
        }
    var imageAspectRatio = IMAGE_ASPECT_RATIO.R16x9
        private set

    var backgroundColor = Color.WHITE
        private set(backgroundColor) {
            field = backgroundColor
        }
    var textColor = Color.BLACK
        private set(textColor) {
            field = textColor
        }
    var isShowTextDropShadow = true
        private set(showTextDropShadow) {
            field = showTextDropShadow
        }
    var textOpacity = 1.0f
        private set(textOpacity) {
            field = textOpacity
        }
    var labelColor = Color.WHITE
        private set(labelColor) {
            field = labelColor
        }
    var labelOpacity = 1.0f
        private set(labelOpacity) {
            field = labelOpacity
        }
    var cornerRadius = DEFAULT_CORNER_RADIUS
        private set(cornerRadius) {
            field = cornerRadius
        }
    /**
     * Stays null until initFromXML runs; afterwards it is LIST unless the settings JSON asks for
     * "Grid".
     */
    var displayType: DISPLAY_TYPE? = null

    enum class DISPLAY_TYPE {
        LIST,
        GRID
    }

    enum class IMAGE_ASPECT_RATIO constructor(val layoutRatio: String) {
        R4x3("H,4:3"),
        R16x9("H,16:9"),
        R1x1("H,1:1");

        companion object {
            /**
             * Needs the exact constant name, such as "R4x3"; null or any other text throws inside
             * the try and falls back to R16x9.
             */
            fun parse(aspect: String?): IMAGE_ASPECT_RATIO {
                var result = R16x9
                try {
                    result = IMAGE_ASPECT_RATIO.valueOf(aspect!!)
                } catch (ignored: Exception) {
                }

                return result
            }
        }
    }

    override fun initFromXML(e: Element) {
        super.initFromXML(e)
        // Reset on each call, so a second call with fewer attributes does not keep an older style
        // id or grid mode.
        this.plStyleId = null
        displayType = DISPLAY_TYPE.LIST
        imageAspectRatio = IMAGE_ASPECT_RATIO.R16x9

        if (e.hasAttribute("plStyleId")) {
            plStyleId = e.getAttribute("plStyleId")
        } else {
            displayType = DISPLAY_TYPE.LIST
        }
        if (e.hasAttribute("listDisplaySettings")) {
            val json: JSONObject
            try {
                // On malformed settings the method returns here, leaving LIST and R16x9 from the
                // resets above.
                json = JSONObject(e.getAttribute("listDisplaySettings"))
            } catch (exception: JSONException) {
                exception.printStackTrace()
                return
            }

            // The match is case-sensitive, so "grid" stays LIST.
            if ("Grid" == json.optString("displayType", null)) {
                displayType = DISPLAY_TYPE.GRID
            }
            try {
                imageAspectRatio = IMAGE_ASPECT_RATIO.parse(json.optString("imageAspectRatio", "R16x9"))
            } catch (ignore: Exception) {
            }
        } else {
            displayType = DISPLAY_TYPE.LIST
        }
    }

    /**
     * Runs only in grid mode; list mode keeps whatever values the fields already hold.
     */
    private fun applyStyles() {
        if (displayType != DISPLAY_TYPE.GRID) {
            return
        }

        // With no style id, every styled field goes back to its declared default, so nothing from
        // an earlier load remains.
        if (plStyleId == null || plStyleId!!.isBlank()) {
            // Default values
            margin = DEFAULT_MARGIN
            placeholderImgUrl = null
            backgroundColor = Color.WHITE
            textColor = Color.BLACK
            isShowTextDropShadow = true
            textOpacity = 1.0f
            labelColor = Color.WHITE
            labelOpacity = 1.0f
            cornerRadius = DEFAULT_CORNER_RADIUS
        } else {
            // The church id fills the first slot and the style id the second.
            val URL = String.format(JSON_URL_TEMPLATE, church.id, plStyleId)
            try {
                val loader = application.loader
                val jsonMain = loader.getJSONContent(URL, IOUtils.SOURCE.LATEST_CONTENT)
                val json = jsonMain.getJSONObject("mainMenu")

                margin = json.optInt("margin", DEFAULT_MARGIN)
                placeholderImgUrl = json.optString("placeholderImgUrl")

                // defaults
                val defaults: JSONObject

                // A missing "defaults" object becomes empty, so each value below takes its
                // fallback.
                defaults = json.optJSONObject("defaults") ?: JSONObject()
                backgroundColor = Color.parseColor(defaults.optString("backgroundColor", "#ffffffff"))
                textColor = Color.parseColor(defaults.optString("textColor", "#ff000000"))
                isShowTextDropShadow = defaults.optBoolean("showTextDropShadow", true)
                textOpacity = defaults.optDouble("textOpacity", 1.0).toFloat()
                labelColor = Color.parseColor(defaults.optString("labelColor", "#ffffffff"))
                labelOpacity = defaults.optDouble("labelOpacity", 1.0).toFloat()
                // Unlike the no-style-id branch, a missing cornerRadius here gives 0, not
                // DEFAULT_CORNER_RADIUS.
                cornerRadius = defaults.optInt("cornerRadius", 0)
                // Any nonzero opacity becomes 1, so only 0 or 1 remain; for example 0.4 becomes 1.
                if (textOpacity != 0f)
                    textOpacity = 1f

                // A zero label opacity also turns off the text drop shadow.
                if (labelOpacity != 0f)
                    labelOpacity = 1f
                else
                    isShowTextDropShadow = false
            } catch (e: Exception) {
                // Fields assigned before the failing step keep their new values; the rest keep
                // earlier ones.
                Log.e(TAG, "applyStyles() Exception parsing layout json with url: $URL")
                e.printStackTrace()
            }

            // Also applies after a failed load; for example a JSON margin of 4 becomes 10.
            if (margin < MIN_MARGIN) {
                margin = MIN_MARGIN
            }
        }
    }

    override suspend fun loadInitial(): NetworkState.Status {
        // applyStyles loads the layout json before the feed itself is loaded
        applyStyles()
        return super.loadInitial()
    }
}
