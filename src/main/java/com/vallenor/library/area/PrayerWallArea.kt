/*
 * Defines the prayer wall area: a paged feed of prayer requests for one church, read from the
 * church's configured prayer wall URL through the shared prayer wall repository, shown in a list
 * fragment and opened in a post fragment. The companion keeps a per-church display name in the app
 * settings. setUsername stages the name through restoreUsername, applies it, and only when the
 * name changed starts a background save of the app user data.
 */
package com.vallenor.library.area

import android.content.SharedPreferences
import android.os.Bundle

import com.vallenor.library.LibApplication
import com.vallenor.library.features.prayerwall.PrayerWallFragment
import com.vallenor.library.features.prayerwall.PrayerWallPostFragment
import com.vallenor.library.features.prayerwall.PrayerWallRepository
import com.vallenor.library.features.thub.AppsUserDataRepository
import com.vallenor.library.model.Church
import com.vallenor.library.model.PrayRequest
import com.vallenor.library.repository.FeedRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PrayerWallArea(church: Church, id: String) :
    AbstractFeedArea<PrayRequest, PrayerWallFragment>(
        church, AREA_TYPE, id,
        LibApplication.getInstance().config.getPrayerWallPostsGetUrl(church.id)
    ),
    AbstractArea.SupportsLoadMore, AbstractFeedArea.ItemDetailFragmentProvider<PrayerWallPostFragment>
{
    /**
     * The shared repository object is cast to the generic feed repository type this area expects;
     * the cast is not checked at runtime.
     */
    override val repository: FeedRepository<AbstractBasicFeedArea<PrayRequest>, PrayRequest> =
        PrayerWallRepository as FeedRepository<AbstractBasicFeedArea<PrayRequest>, PrayRequest>

    override fun getFragment(): PrayerWallFragment? = PrayerWallFragment.newInstance(arguments)

    /**
     * The alias lets this area also answer to the detail area type, so detail requests resolve to
     * the same area.
     */
    override val areaTypeAlias: Array<String> = arrayOf(PRAYERWALL_DETAIL_AREA_TYPE)

    /**
     * The URL set in the constructor stays in use for this area's whole life.
     */
    override fun setFeedURL(newFeedURL: String) {
        // Feed URL is fixed; changes are ignored
    }

    /**
     * The returned provider keeps the given args, and each call to its getFragment builds a new
     * post fragment from them.
     */
    override fun getItemDetailFragmentProvider(args: Bundle?): AbstractArea.FragmentProviderArea<PrayerWallPostFragment> {
        return object : AbstractArea.FragmentProviderArea<PrayerWallPostFragment> {
            override fun getFragment(): PrayerWallPostFragment {
                return PrayerWallPostFragment.newInstance(args)
            }
        }
    }

    companion object {
        private val TAG: String = PrayerWallArea::class.java.simpleName
        const val AREA_TYPE: String = "prayerwall"
        private const val PRAYERWALL_DETAIL_AREA_TYPE: String = "prayerwall-detail"
        private const val DEBUG: Boolean = false

        @JvmStatic
        fun getUsername(churchId: String?): String? {
            val settings = LibApplication.getInstance().settings
            // Each church has its own key, so names never mix between churches; a null churchId
            // formats as the text null. Returns null when no name was ever stored.
            val prefName: String = String.format("PREFS_PRAYERWALL_NAME_%1\$s", churchId)
            return settings.getString(prefName, null)
        }

        @JvmStatic
        fun restoreUsername(edit: SharedPreferences.Editor, churchId: String?, username: String?) {
            // A null, empty or whitespace-only name removes the key instead of storing it. Only
            // the editor is changed, so the caller must apply or commit it.
            if (username != null && !username.isBlank()) {
                val key: String = String.format("PREFS_PRAYERWALL_NAME_%1\$s", churchId)
                edit.putString(key, username)
            } else {
                val key: String = String.format("PREFS_PRAYERWALL_NAME_%1\$s", churchId)
                edit.remove(key)
            }
        }

        @JvmStatic
        fun setUsername(churchId: String?, username: String) {
            val app = LibApplication.getInstance()
            // The old name is read before the edit so the comparison below sees the value from
            // before the change.
            val oldName = getUsername(churchId)
            val edit = app.settings.edit()
            restoreUsername(edit, churchId, username)
            // apply writes asynchronously, but reads through the same settings object see the new
            // value at once.
            edit.apply()
            if (username != oldName) {
                // The save runs on the IO dispatcher and is not awaited, so setUsername returns
                // before the user data is saved.
                GlobalScope.launch {
                    withContext(Dispatchers.IO) {
                        AppsUserDataRepository.saveAppData()
                    }
                }
            }
        }
    }
}
