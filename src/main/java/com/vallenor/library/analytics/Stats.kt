/*
 * Sends usage analytics to Flurry and sets Crashlytics custom keys that describe the current
 * church, area and item, so crash reports carry that context. Flurry stays off until initAPIKey is
 * given a non-blank key. Until then, logArea and logItem only update the Crashlytics keys. While
 * Flurry is on, activity start and stop open and close Flurry sessions. The enabled flag, the
 * current key and the set of reported areas live in the companion, so every instance and every
 * static call shares them. Constructing the object also hooks a UserSessionTracker to the
 * application's foreground value.
 */
package com.vallenor.library.analytics

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Bundle
import com.vallenor.library.LibApplication
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry
import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryPerformance
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics

class Stats(private var mApplication: LibApplication) : Application.ActivityLifecycleCallbacks {

    companion object {
        private val TAG = Stats::class.java.simpleName
        /**
         * Holds the area ids already sent to Flurry. initAPIKey empties it when the key changes or
         * analytics is turned off, so each area is logged at most once per key.
         */
        private val reportedAreas = HashSet<String?>()

        @JvmStatic
        fun logAction(churchId: String?, areaId: String?, id: String?) {
        }

        @JvmStatic
        fun logArea(church: Church?, area: AbstractArea?) {
            area ?: return
            // The Crashlytics keys are set whether or not Flurry is on; only the Flurry event
            // depends on enabled.
            setCrashalyticsParameters(church, area, null)
            if (enabled) {
                val id = area.id
                if (!reportedAreas.contains(id)) {
                    // For example, an area of type news with id 42 gives the event name
                    // area:news|42.
                    FlurryAgent.logEvent("area:" + joinId(area.type, id))
                    reportedAreas.add(id)
                }
            }
        }

        @JvmStatic
        fun logError(event: String, message: String, ex: Exception?) {
            // If no Firebase app is set up, the error is dropped.
            val instance = crashlytics ?: return
            // A null exception is replaced by one carrying the event and message.
            instance.recordException(ex ?: Exception("$event: $message"))
        }

        @JvmStatic
        fun logHomeChurch(church: Church) {
            setCrashalyticsParameters(church, null, null)
        }

        @JvmStatic
        fun logItem(church: Church?, area: AbstractArea?, entry: Entry?) {
            // If any of the three is null, the method returns before the Crashlytics keys are
            // touched, so the keys from the previous call stay in place.
            if (church == null || area == null || entry == null) {
                return
            }
            setCrashalyticsParameters(church, area, entry)
            if (enabled) {
                val params = HashMap<String?, String?>()
                // The entry's non-blank parameters are packed into a single Flurry parameter
                // value.
                params["areapost"] = encodeParams(entry.statLogParamters)
                FlurryAgent.logEvent("areapost:" + joinId(area.type, area.id), params)
            }
        }

        private fun encode(parm: String?): String {
            return Uri.encode(parm, ALLOWED_URI_CHARS)
        }

        private fun encodeParams(parts: Map<String, String>?): String {
            val fields = ArrayList<String>()
            // The map must not be null. Entries with blank values are skipped.
            for ((key, value) in parts!!) {
                if (!value.isBlank()) {
                    // Each key:value pair is encoded as a whole. For example, title and A B become
                    // title:A%20B, because ':' is allowed and a space is not.
                    fields.add(encode("$key:$value"))
                }
            }
            return joinId(*fields.toTypedArray())
        }

        private fun joinId(vararg parts: String?): String {
            // joinToString writes a null part as the text null.
            return parts.joinToString(ID_SEPARATOR)
        }

        /**
         * Every key is rewritten on each call, so no value from an earlier church, area or entry
         * can linger. A missing level and all levels below it are set to 0, and an area is
         * recorded only when a church is given.
         */
        private fun setCrashalyticsParameters(church: Church?, area: AbstractArea?, entry: Entry?) {
            val instance = crashlytics ?: return

            instance.setCustomKey("applicationId", LibApplication.getInstance().packageName)

            instance.setCustomKey("isLogedIn", THubManager.isLoggedIn)

            if(church != null) {
                instance.setCustomKey("churchId", church.id)
                if(area != null) {
                    instance.setCustomKey("areaId", area.id)
                    instance.setCustomKey("areaType", area.type)
                    instance.setCustomKey("areaClass", area.javaClass.simpleName)
                    if(entry != null) {
                        instance.setCustomKey("itemId", entry.id)
                        instance.setCustomKey("itemClass", entry.javaClass.simpleName)
                    } else {
                        instance.setCustomKey("itemId", 0)
                        instance.setCustomKey("itemClass", 0)
                    }
                } else {
                    instance.setCustomKey("areaId", 0)
                    instance.setCustomKey("areaType", 0)
                    instance.setCustomKey("areaClass", 0)
                    instance.setCustomKey("itemId", 0)
                    instance.setCustomKey("itemClass", 0)
                }
            } else {
                instance.setCustomKey("churchId", 0)
                instance.setCustomKey("areaId", 0)
                instance.setCustomKey("areaType", 0)
                instance.setCustomKey("areaClass", 0)
                instance.setCustomKey("itemId", 0)
                instance.setCustomKey("itemClass", 0)
            }
        }

        /**
         * Null until Firebase is set up for the app (by its google-services configuration).
         */
        private val crashlytics: FirebaseCrashlytics?
            get() = if (FirebaseApp.getApps(LibApplication.getInstance()).isEmpty()) null else FirebaseCrashlytics.getInstance()

        /**
         * '|' is not in this list, so a '|' inside a field is percent-encoded and ID_SEPARATOR
         * stays unambiguous. '%' is allowed, so existing escapes pass through unchanged.
         */
        private const val ALLOWED_URI_CHARS: String = "@#&=*+-_.,:!?()/~'%"
        private const val ID_SEPARATOR: String = "|"
        private const val DEBUG = false
        private var API_KEY: String? = null
        private var enabled = false
    }

    init {
        // The observer is registered forever and is never removed.
        mApplication.applicationLifecycleObserver.foreground.observeForever(UserSessionTracker(mApplication))
    }

    fun initAPIKey(apiKey: String?) {
        enabled = !apiKey.isNullOrBlank()
        // Trace: "k1" first enables Flurry, clears the set and builds the agent. Calling "k1"
        // again changes nothing. Calling "" disables Flurry and clears the set but keeps API_KEY,
        // so a later "k1" turns Flurry back on without building it again.
        if (!enabled || (apiKey != API_KEY)) {
            reportedAreas.clear()
        }
        if (enabled && (apiKey != API_KEY)) {
            val builder = FlurryAgent.Builder()
                    .withDataSaleOptOut(false)
                    .withCaptureUncaughtExceptions(false)
                    .withContinueSessionMillis(10000)
                    .withIncludeBackgroundSessionsInMetrics(true)
                    .withPerformanceMetrics(FlurryPerformance.NONE)
            // The key is stored before build, so calling again with the same key skips a second
            // build.
            API_KEY = apiKey
            builder.build(mApplication, apiKey!!)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        if (enabled) {
            // Each started activity opens a Flurry session, which onActivityStopped ends.
            FlurryAgent.onStartSession(activity)
        }
    }


    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        if (enabled) {
            FlurryAgent.onEndSession(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
