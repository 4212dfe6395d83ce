/*
 * Holds the feed area chosen by id from a church and drives its loading. selectArea stores the
 * church and posts the id. A switchMap then looks the area up, starts a background load if needed
 * and emits it. networkStatus follows that area's status LiveData. area emits only after that
 * status has reported success. Each finished load posts the area to _area again.
 */
package com.vallenor.library.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry
import com.vallenor.library.util.NetworkState
import kotlin.jvm.JvmField
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("unused")
class FeedAreaViewModel<A: AbstractBasicFeedArea<I>, I: Entry>(application: Application): AndroidViewModel(application)
{
    private val areaIdLiveData = MutableLiveData<String?>()
    private var church: Church? = null

    /**
     * Runs on each id change, and church must already be set by selectArea or the !! throws; a
     * null or blank id, or one the church doesn't know, yields a null area.
     */
    val _area: MutableLiveData<A?> = areaIdLiveData.switchMap { areaId ->

        var areaFetched: A? = null

        if (areaId != null && areaId.isNotBlank())
        {
            areaFetched = church!!.getAreaById(areaId) as A?
            if (areaFetched != null)
            {
                // Skipping areas already loaded or loading keeps a repeated selection from
                // launching a second load.
                if (!areaFetched.isLoaded)
                {
                    if (!areaFetched.isLoading)
                    {
                        fireItemsLoader(areaFetched, 0)
                    }
                }
            }
        }

        // The outer cast to MutableLiveData holds because switchMap returns a MediatorLiveData,
        // which is what lets the loader post the area back.
        return@switchMap MutableLiveData<A?>(areaFetched)
    } as MutableLiveData<A?>

    @JvmField
    val networkStatus: MutableLiveData<NetworkState.Status?> = _area.switchMap { area: A? ->
        if (area != null)
        {
            return@switchMap area.networkStatusLiveData
        }
        else
        {
            // For a null area the status LiveData has no value.
            return@switchMap MutableLiveData<NetworkState.Status>()
        }
    } as MutableLiveData<NetworkState.Status?>

    val area: LiveData<A?> = NetworkResultLiveData(networkStatus, _area)

    private fun fireItemsLoader(area: A, page: Int)
    {
        CoroutineScope(Dispatchers.IO).launch {
            loadAreaContent(area, page, selectedarea = _area)
        }
    }

    private suspend fun loadAreaContent(area: A, page: Int, selectedarea: MutableLiveData<A?>)
    {
        withContext (Dispatchers.IO)
        {
            try
            {
                // Page 0 runs the initial load; loadAreaPage(2), for example, calls loadPage(2).
                if(page == 0)
                {
                    area.loadInitial()
                }
                else
                {
                    area.loadPage(page)
                }
            }
            catch (ignored: Exception) {}//Do nothing

            // Reached whether or not loading threw, so observers get the area back and can read
            // its state.
            withContext (Dispatchers.Main) {
                selectedarea.postValue(area)
            }
        }
    }

    fun loadAreaPage(page: Int)
    {
        val areaFetched = _area.value
        if (areaFetched != null)
        {
            fireItemsLoader(areaFetched, page)
        }
        else
        {
            // With nothing selected this just re-posts null.
            _area.postValue(areaFetched)
        }
    }

    fun refreshArea()
    {
        val areaFetched = _area.value ?: null
        if (areaFetched != null)
        {
            fireItemsLoader(areaFetched, 0)
        }
        else
        {
            // Clearing the id makes the switchMap emit a null area.
            areaIdLiveData.postValue(null)
        }
    }

    fun selectArea(church: Church, areaId: String): Boolean
    {
        var loadPage = false
        this.church = church
        // postValue is applied later, so this compares against the last applied id.
        if(areaIdLiveData.value != areaId && areaId.isNotBlank())
        {
            areaIdLiveData.postValue(areaId)
            val selectedArea = church.getAreaById(areaId) as A?
            if (selectedArea != null && !selectedArea.isLoaded && !selectedArea.isLoading)
            {
                // True means the switchMap will start the first load for this area.
                loadPage = true
            }
        }
        return loadPage
    }

    companion object
    {
        private const val DEBUG = false
        @Suppress("PrivatePropertyName")
        private val TAG = FeedAreaViewModel::class.java.simpleName
    }
}
