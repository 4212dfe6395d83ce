package com.vallenor.library.repository

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.bumptech.glide.Glide
import com.vallenor.library.Config
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.analytics.Stats
import com.vallenor.library.model.Church
import com.vallenor.library.repository.church.AutoShutdownThreadPoolExecutor
import com.vallenor.library.repository.church.ChurchDecoder
import com.vallenor.library.util.StringUtils
import com.vallenor.library.viewmodel.ChurchViewModel
import java.util.WeakHashMap
import java.util.concurrent.TimeUnit

object ChurchRepository {
    private val TAG = ChurchRepository::class.java.simpleName

    private const val MAX_CHURCH_LOADING_TIME_SECONDS = 10 // seconds
    private const val DEBUG = false

    private val mContext: LibApplication = LibApplication.getInstance()

    @JvmStatic
    val churchViewModel = ChurchViewModel(mContext)

    /**
     * Entries are weakly keyed, so a Church stays cached only while something else still holds its
     * id string; after that createChurch builds a fresh, unloaded instance.
     */
    private val mChurchCache = WeakHashMap<String, Church>()

    /**
     * Creates a new instance of Church and caches it in a Map.  Use loadChurchInfo(..) or
     * loadChurchFull(..) to fill in the church after creating it.
     */
    @JvmStatic
    fun createChurch(churchId: String): Church {
        // try to get it out of the cache first
        var church = mChurchCache.get(churchId)

        if(church == null) {
            // create it
            church = Church(churchId)

            // cache it
            mChurchCache[churchId] = church
        }

        // Runs on every call, including cache hits, so a reused church is configured again each
        // time it is handed out.
        mContext.churchAreaBuilder.configureChurchAfterCreation(church)

        return church
    }

    /**
     * The church currently held by the view model.
     */
    @JvmStatic
    fun getCurrentChurch(): Church? = churchViewModel.church.value

    /**
     * Loads the church from the given source and parses it up to the required load level.
     * Returns null when loading fails or does not reach the required level in time.
     */
    private fun loadChurch(church: Church, source: IOUtils.SOURCE, requiredLoadLevel: Church.LOAD_LEVEL): Church? {
        // Locking on the church object serializes concurrent loads of the same church; a second
        // caller blocks here until the first finishes, then loads again.
        synchronized(church) {
            // acquired the monitor for the church

            try {
                // yup, load it
                church.isLoading = true

                // create our thread pool
                val threadPool = AutoShutdownThreadPoolExecutor.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1)

                // start up a decoder task which will fan out the parsing of the church content
                threadPool.submit(ChurchDecoder(mContext.loader, threadPool, church, source, requiredLoadLevel))

                // wait for the thread pool to shut down and terminate, up to the time limit
                threadPool.awaitAutoShutdownAndTermination(MAX_CHURCH_LOADING_TIME_SECONDS.toLong(), TimeUnit.SECONDS)

                // A load counts only when the pool did not report isNoNewContent and the parsed
                // level reached the requested one; a timeout that stops short of the level yields
                // null.
                if(!threadPool.isNoNewContent
                    && church.loadLevel.ordinal >= requiredLoadLevel.ordinal) {
                    mContext.churchAreaBuilder.cleanUpChurchAfterLoad(church)
                } else {
                    // The finally block still clears isLoading on this early return.
                    return null
                }

            } catch (e: Exception) {
                // Any failure, including interruption while waiting on the pool, is reported as
                // null rather than thrown.
                e.printStackTrace()
                return null

            } finally {
                // done loading
                church.isLoading = false
            }

            return church
        }
    }

    // convenience method for loading a full app screen worth of data
    @JvmStatic
    fun loadChurchFull(church: Church, source: IOUtils.SOURCE): Church? {
        // load the church
        val result = loadChurch(church, source, Church.LOAD_LEVEL.FULL_LOADED)

        // Notifications, the analytics key and the home-church log happen only after a successful
        // full load.
        if(result != null) {
            result.isEnabledNotifications = true
            mContext.stats.initAPIKey(result.flurryAPIKey)

            // indicate we viewed the home church
            Stats.logHomeChurch(church)
        }

        return result
    }

    // convenience method for loading only the church info, if not loaded yet
    @JvmStatic
    fun loadChurchInfo(church: Church, source: IOUtils.SOURCE): Church? {
        // load the church
        return if(church.loadLevel == Church.LOAD_LEVEL.NOT_LOADED) {
            // Only a NOT_LOADED church is loaded here; a church at any higher level is returned as
            // is, with no reload.
            loadChurch(church, source, Church.LOAD_LEVEL.ONLY_INFO)
        } else {
            church
        }
    }

    /**
     * Blocks on the Glide request and possibly a network load, so this must not run on the main
     * thread.
     */
    @JvmStatic
    fun loadChurchLogoBitmap(churchId: String): Bitmap {
        // load this church using a cached version
        val church = if(churchId == getCurrentChurch()?.id) {
            // we already have the info loaded
            getCurrentChurch()
        } else {
            // Uses cached content first, so a logo can come back even when the network is
            // unavailable.
            loadChurchInfo(createChurch(churchId), IOUtils.SOURCE.ANY_CACHED_THEN_NETWORK_CONTENT)
        }

        if(church != null
            && StringUtils.isNotBlank(church.logoURL)) {

            // Any Glide failure falls through to the built-in icon, so this never returns null.
            try {
                val bitmap = Glide.with(mContext)
                    .asBitmap()
                    .load(church.logoURL)
                    .submit()
                    .get()

                return bitmap
            } catch (e: Exception) {
                // do nothing
            }
        }

        // fallback to using our built-in icon
        return BitmapFactory.decodeResource(mContext.resources, R.drawable.ic_notification_icon)
    }

    /**
     * churchId is ignored; every church gets the same built-in icon.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun loadChurchNotificationIconBitmap(churchId: String?): Bitmap {
        // the built-in icon is used for every church
        return BitmapFactory.decodeResource(mContext.resources, R.drawable.ic_notification_icon)
    }

    @JvmStatic
    fun loadSettings(config: Config): Config {
        // get the urls from resources
        val urls = mContext.resources.getStringArray(R.array.url_settings)

        // URLs are tried in resource order; the first that parses without an exception wins and
        // the rest are skipped.
        for(url in urls) {
            try {
                // fetch the settings, falling back to the cache
                val doc = mContext.loader.getXMLContent(url, IOUtils.SOURCE.NETWORK_CONTENT_FALLSBACK_TO_CACHE)

                config.setBaseUrl(doc.getAttribute("BaseAPIUrl"))
                var infoUrl = doc.getAttribute("InfoUrl")
                // Turns the {id} placeholder into a String.format argument, e.g. ".../info/{id}"
                // becomes ".../info/%1$s".
                infoUrl = infoUrl.replace("{id}", "%1\$s")

                // migrate to SSL requests
                infoUrl = infoUrl.replace("http://", "https://")

                config.setInfoUrl(infoUrl)

                // get the list of search background image urls
                if(doc.hasAttribute("SearchPageImageUrls")) {
                    // parse out the urls
                    val searchPageImageUrls = doc.getAttribute("SearchPageImageUrls")
                    // Example: "a.jpg, b.jpg" splits into "a.jpg" and " b.jpg", and the loop then
                    // strips the spaces.
                    val searchBackgrounds = searchPageImageUrls.split(",").toTypedArray()

                    for(index in searchBackgrounds.indices) {
                        searchBackgrounds[index] = searchBackgrounds[index].trim { it <= ' ' }
                    }

                    config.setSearchBackgrounds(searchBackgrounds)
                }

            } catch(e: Exception) {
                // A failing URL can leave config partly updated, since earlier setters already ran
                // before the exception.
                Log.e(TAG, "loadSettings() url: $url", e)
                continue
            }

            break
        }

        return config
    }

    fun clearChurchCache() {
        mChurchCache.clear()
    }
}
