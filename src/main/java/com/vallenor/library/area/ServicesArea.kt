/*
 * Describes the service-times area and keeps one preferred service per church in the app settings.
 * getFragment gives a new ServiceTimesFragment the area's arguments. setPreferedService turns a
 * service into two lines, the title and then "start @ day". It passes that text to
 * restorePreferedService, which writes or removes it under a key built from the church id, and
 * then applies the edit. getPreferredServiceTitle reads the value back through getPreferedService
 * and keeps only the first line.
 */
package com.vallenor.library.area

import android.content.SharedPreferences
import com.vallenor.library.LibApplication
import com.vallenor.library.features.ServiceTimesFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Service

class ServicesArea(church: Church, id: String) :
    AbstractArea(church, AREA_TYPE, id),
    AbstractArea.FragmentProviderArea<ServiceTimesFragment> {
    /**
     * Each call builds a new fragment, so callers must not expect to get the same instance twice.
     */
    override fun getFragment(): ServiceTimesFragment {
        val fragment = ServiceTimesFragment()
        fragment.arguments = arguments
        return fragment
    }

    var services: List<Service>? = null

    /**
     * This getter ignores the setter below, so the area never reports itself for the more menu.
     */
    override fun isShowInMoreMenu(): Boolean {
        return false
    }

    override fun setShowInMoreMenu(isShowInMoreMenu: Boolean) {
        super.setShowInMoreMenu(isShowInMoreMenu)
    }

    companion object {

        const val AREA_TYPE = "services"

        @JvmStatic
        fun getPreferedService(churchId: String?): String? {
            val app = LibApplication.getInstance()
            val prefs = app.settings
            // String.format turns a null churchId into the text "null", so every call with a null
            // id shares one key.
            val key = String.format("PREFS_PREFFERED_SERVICE_%1\$s", churchId)
            return prefs.getString(key, null)
        }

        // The stored value's first line is the service title.
        @JvmStatic
        fun getPreferredServiceTitle(churchId: String?): String? {
            // A blank stored value is treated the same as no value, so the title comes back null.
            val service: String? = getPreferedService(churchId)?.let {
                if (it.isNotBlank()) it else null
            }
            var title: String? = null
            // For a stored "Morning\n10:00 @ Sunday" the title is "Morning", and a value with no
            // newline is returned whole.
            service?.split("\n")?.let {
                if (it.isNotEmpty()) {
                    title = it[0]
                }
            }
            return title
        }

        /**
         * This only stages the change on the editor, so the caller must apply it. A null or blank
         * name removes the key.
         */
        fun restorePreferedService(edit: SharedPreferences.Editor, churchId: String?, serviceName: String?) {
            if (serviceName != null && serviceName.isNotBlank()) {
                edit.putString(String.format("PREFS_PREFFERED_SERVICE_%1\$s", churchId), serviceName)
            } else {
                edit.remove(String.format("PREFS_PREFFERED_SERVICE_%1\$s", churchId))
            }
        }

        fun setPreferedService(churchId: String?, service: Service) {
            val app = LibApplication.getInstance()
            val prefs = app.settings
            val editor = prefs.edit()
            // For title Morning, start 10:00 and day Sunday, this gives "Morning\n10:00 @ Sunday",
            // and the getter then reads "Morning" back from it.
            val title = String.format(
                "%1\$s\n%2\$s @ %3\$s",
                service.title,
                service.start,
                service.day
            )
            restorePreferedService(editor, churchId, title)
            editor.apply()
        }
    }
}
