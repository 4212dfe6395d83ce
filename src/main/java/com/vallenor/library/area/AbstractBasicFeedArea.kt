/*
 * Keeps a feed-backed area's entries in memory, loads them through an abstract repository, and
 * publishes both the entries and the network status to observers through LiveData. A feed URL read
 * from XML, with "{id}" replaced by the church id, is stored through setFeedURL, which clears the
 * entries whenever the URL changes. loadInitial replaces the entries only when nothing is loaded
 * or the feed's last-update date has changed, while loadPage appends. Both hold the same mutex, so
 * loads run one at a time. showEntry activates an entry straight away, or when the area is not
 * loaded yet it loads in the background first and shows the entry only if the activity is still
 * live.
 */
package com.vallenor.library.area

import android.os.Bundle
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import arrow.core.Either

import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.ListResult
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.IndexedList
import com.vallenor.library.util.NetworkState.Status
import com.vallenor.library.util.StringUtils
import com.google.common.util.concurrent.ListenableFuture

import java.lang.ref.WeakReference
import java.lang.reflect.ParameterizedType
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.guava.asListenableFuture
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.w3c.dom.Element

abstract class AbstractBasicFeedArea<I: Entry>(church: Church, type: String, id: String, private var feedURL: String?) : AbstractArea(church, type, id) {
    /**
     * Shared by loadInitial and loadPage, so an initial replace and a page append never change
     * entries at the same time.
     */
    private val loadingMutex = Mutex()

    /**
     * True only while a load holds the mutex and is inside its try block. A caller still waiting
     * for the lock does not set it.
     */
    var isLoading: Boolean = false
        private set

    /**
     * Set from the showThumbnails attribute. Any value other than "true", in any letter case,
     * gives false.
     */
    var isShowThumbnails : Boolean = false
        private set

    /**
     * The same entries instance is posted every time rather than a snapshot, so observers receive
     * the live mutable list.
     */
    private val _entriesLiveData = MutableLiveData<List<I>>()
    val entriesLiveData: LiveData<List<I>>
        get() = _entriesLiveData

    open val entries: IndexedList<I> = IndexedList()

    /**
     * Starts at SUCCESS. Each load posts RUNNING, then posts its final status.
     */
    private val _networkStatusLiveData = MutableLiveData<Status>(Status.SUCCESS)

    val networkStatusLiveData: LiveData<Status>
        get() = _networkStatusLiveData

    /**
     * Appends a new page of data to the current entries.
     */
    protected open fun appendEntries(newData: ListResult<I>) {
        // Called by loadPage while the loading mutex is held, so overrides also run under the
        // lock.
        entries.addAll(newData)
    }

    /**
     * Only a ChurchActivity can show an entry. Any other activity, or a null entry, is only
     * logged.
     */
    protected open fun <T: LibAbstractActivity<LibApplication>>activateEntry(activity: T, entry: I?, extraArgs: Bundle? = null) {
        if (activity is ChurchActivity) {
            if (entry != null) {
                activity.selectAreaItem(this, entry, extraArgs)
            }
            else {
                Log.w(TAG, this::class.java.simpleName + ".activateEntry() called with a NULL entry!!")
            }
        }
        else {
            Log.w(TAG, this::class.java.simpleName + ".activateEntry() called with activity class " + activity::class.java.simpleName)
        }
    }

    /**
     * Lets subclasses post their own status values to the same observers.
     */
    protected fun getMutableNetworkStatusLiveData(): MutableLiveData<Status> {
        return _networkStatusLiveData
    }

    open fun clearEntries() {
        entries.clear()
        // This does not stop a load already in progress. That load still replaces or appends
        // entries and posts them afterwards.
        isLoading = false
        _entriesLiveData.postValue(entries)
    }

    /**
     * Replaces the current entries with the new result.
     */
    protected open fun replaceEntries(newData: ListResult<I>) {
        entries.setAll(newData)
    }

    /**
     * Bounds are checked against size only. For example, with 3 entries, index 3 returns null.
     */
    fun getEntryAt(index: Int): I? {
        return if (entries.size > index) entries[index] else null
    }

    fun getEntryById(id: String): I? {
        return entries.getById(id)
    }

    fun getFeedURL(): String? {
        return feedURL
    }

    val entriesCount: Int
        get() = entries.size

    val lastUpdate: Date?
        get() = entries.lastUpdate

    val isEntriesEmpty: Boolean
        get() = entries.isEmpty()

    val isLoaded: Boolean
        get() = entries.isLoaded

    /**
     * Get a repository/data source for working with the feed data.
     */
    abstract val repository: FeedRepository<AbstractBasicFeedArea<I>, I>

    override fun initFromXML(e: Element) {
        super.initFromXML(e)
        val feedURL = e.getAttribute("url")
        // If the url attribute is missing or blank, the feed URL passed to the constructor is
        // kept. For example, "feeds/{id}/news" with church id "42" becomes "feeds/42/news".
        if (StringUtils.isNotBlank(feedURL)) {
            val churchId = church.id
            val resolvedFeedURL = feedURL.replace("{id}", churchId)
            // Goes through setFeedURL, so a different URL also clears any loaded entries.
            setFeedURL(resolvedFeedURL)
        }
        isShowThumbnails = e.getAttribute("showThumbnails").toBoolean()
    }

    /**
     * Loads entries from the repository asynchronously. No action if entries already
     * loaded.
     */
    fun loadEntriesAsync() {
            // The isLoaded check runs on the IO dispatcher outside the mutex. A second call made
            // before the first load finishes waits for the lock and then runs its own load.
            CoroutineScope(Dispatchers.Main).launch {
                withContext(Dispatchers.IO) {
                    if (!isLoaded) {
                        loadInitial()
                    }
                }
            }
    }

    open suspend fun loadInitial() : Status {
        var status: Status? = _networkStatusLiveData.value
        loadingMutex.withLock {
            try {
                isLoading = true
                if (DeviceUtil.isOnline(application)) {
                    status = Status.RUNNING
                    // RUNNING is posted before the repository call, so observers can show progress
                    // while it runs.
                    _networkStatusLiveData.postValue(status!!)
                    val lastUpdate = entries.lastUpdate
                    val result: Either<ErrorResult, ListResult<I>> = repository.loadInitial(this, lastUpdate)
                    when (result) {
                        is Either.Left -> {
                            status = Status.FAILED
                        }

                        is Either.Right -> {
                            val newData = result.value
                            // When the dates are equal, the current list is kept, including any
                            // appended pages. The list is still posted either way.
                            if (!isLoaded || (entries.lastUpdate != newData.lastUdated)) {
                                replaceEntries(newData)
                            }
                            _entriesLiveData.postValue(entries)
                        }
                    }
                } else {
                    status = Status.NO_CONNECTION
                }
            } catch (ex: Exception) {
                status = Status.FAILED
            } finally {
                isLoading = false
            }
            // RUNNING remains only when the repository returned Right, and it becomes SUCCESS. A
            // Left or an exception leaves FAILED, and no network leaves NO_CONNECTION.
            if (status == Status.RUNNING) {
                status = Status.SUCCESS
            }
        }
        // Every path above assigns status, so the non-null assertion holds. The status is posted
        // after the lock is released.
        _networkStatusLiveData.postValue(status!!)
        return status
    }

    fun loadInitialAsync() : ListenableFuture<Status> {
        // GlobalScope ties the load to no lifecycle. The future completes with the final status,
        // or fails if loadInitial throws.
        return GlobalScope.async { loadInitial() }.asListenableFuture()
    }

    open suspend fun loadPage(page: Int) : Status {
        loadingMutex.withLock {
            var status: Status
            try {
                isLoading = true
                if (DeviceUtil.isOnline(application)) {
                    status = Status.RUNNING
                    _networkStatusLiveData.postValue(status)
                    val result: Either<ErrorResult, ListResult<I>> = repository.loadPage(this, page)
                    when (result) {
                        is Either.Left -> {
                            status = Status.FAILED
                        }

                        is Either.Right -> {
                            val newData = result.value
                            // Appended without checking the page number. What a page means is up
                            // to the repository.
                            appendEntries(newData)
                            _entriesLiveData.postValue(entries)
                        }
                    }
                } else {
                    status = Status.NO_CONNECTION
                }
            } catch (ex: Exception) {
                status = Status.FAILED
            } finally {
                isLoading = false
            }
            if (status == Status.RUNNING) {
                status = Status.SUCCESS
            }
            // Unlike loadInitial, the final status is posted while the lock is still held.
            _networkStatusLiveData.postValue(status)
            return status
        }
    }

    open fun setFeedURL(newFeedURL: String) {
        // The URL is replaced and the entries cleared when the current URL is null, blank or
        // different. Setting the identical URL keeps the loaded entries.
        if ((feedURL == null) || feedURL!!.isBlank() || (newFeedURL != feedURL)) {
            feedURL = newFeedURL
            clearEntries()
        }
    }

    /**
     * Load an entry in the background and then show it when ready.
     */
    private suspend fun <T: LibAbstractActivity<LibApplication>>loadEntryForShow(activity: T, area: AbstractBasicFeedArea<I>, entry: I, extraArgs: Bundle?) {
        // A weak reference keeps the background load from holding on to the activity. If the
        // activity is gone or no longer live when loading ends, nothing is shown.
        val activityRef = WeakReference(activity)
        return withContext(Dispatchers.IO) {
            try {
                if (!area.isLoaded) {
                    area.loadInitial()
                }
                // The entry is looked up again by id, so the freshly loaded instance is shown. If
                // the id is not found this is null, and showEntry then takes its null-entry
                // branch, which for a ChurchActivity opens the area itself.
                val updatedEntry = area.getEntryById(entry.id)
                withContext(Dispatchers.Main) {
                    val safeActivity = activityRef.get()
                    if (AbstractFragment.isLiveActivity(safeActivity)) {
                        area.showEntry(safeActivity!!, updatedEntry, extraArgs)
                    }
                }
            } catch (e: Exception) {
                //  Nothing to do!
            }
        }
    }

    /**
     * Show the details of the given entry.
     */
    open fun <I2: Entry, T: LibAbstractActivity<LibApplication>>showEntry(activity: T, entry: I2?, extraArgs: Bundle? = null) {
        if (entry != null) {
            if (!isLoaded) {
                CoroutineScope(Dispatchers.Main).launch {
                    // Unchecked cast: the entry must really be of this area's type I, or
                    // loadEntryForShow fails when it touches it.
                    loadEntryForShow(activity, this@AbstractBasicFeedArea, entry as I, extraArgs)
                }
            }
            else {
                //  First try to verify that the passed entry instance matches the area item type...
                val superclass = javaClass.getGenericSuperclass()
                // Reads the concrete entry class from the subclass declaration, for example
                // Article for a subclass extending AbstractBasicFeedArea<Article>.
                val t = (superclass as ParameterizedType).actualTypeArguments[0]
                var updatedEntry: I2?
                updatedEntry = if ((t as Class<*>).isInstance(entry)) {
                    entry
                } else {
                    getEntryById(entry.id) as I2?
                }
                if (updatedEntry != null) {
                    // The entry's own arguments go in first, then extraArgs, so extraArgs win on
                    // duplicate keys.
                    val args = Bundle()
                    val arguments = updatedEntry.arguments
                    if (arguments != null) {
                        args.putAll(arguments)
                    }
                    if (extraArgs != null) {
                        args.putAll(extraArgs)
                    }
                    activateEntry(activity, updatedEntry as I, args)
                }
            }
        } else if (activity is ChurchActivity) {
            // A null entry with a ChurchActivity opens the area as a whole instead of a single
            // item.
            activity.selectArea(this, extraArgs)
        } else {
            Log.w(TAG, this::class.java.simpleName + ".showEntry() called with NULL entry!!.")
        }
    }

    /**
     * Update the item into this area. The entry will only be updated if already existing in the
     * entries collection.
     *
     * Returns a boolean indicating whether the operation was successful or not. If false is
     * returned then the entry was not found in the current entries collection and no update
     * performed.
     */
    open fun updateEntry(updatedEntry: I?): Boolean {
        var result = false
        if (updatedEntry != null) {
            // The entry at the position indexOf reports is replaced. Entries not found leave the
            // list unchanged, post nothing, and return false.
            if (entries.contains(updatedEntry)) {
                val index = entries.indexOf(updatedEntry)
                entries[index] = updatedEntry
                _entriesLiveData.postValue(entries)
                result = true
            }
        }
        return result
    }

    companion object {
        private val TAG :String = AbstractBasicFeedArea::class.java.simpleName
        @Suppress("UNUSED")
        private const val DEBUG = false
    }
}
