package com.vallenor.library.viewmodel

import android.app.Application
import android.location.Location

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.vallenor.library.util.NetworkState

/**
 * Subclasses supply only the data source; debouncing, paging and status wiring live here.
 */
abstract class AbstractChurchSearchViewModel(
    application: Application
) : AndroidViewModel(application){

    companion object{
        private val TAG = AbstractChurchSearchViewModel::class.java.simpleName
        private const val DEBUG = false
    }

    //region Search Parameters
    val searchParams = MutableLiveData<ChurchSearchParams>()
    //endregion

    //region ChurchSearchResult List Creation as per Search Parameters
    private val _results: LiveData<PagedList<ChurchSearchResult>>
    /**
     * Starts IDLE so observers see a defined state before any search runs; the data source factory
     * updates it.
     */
    val networkStatus = MutableLiveData<NetworkState.Status>(NetworkState.Status.IDLE)
    /**
     * Exposed as the combined network/result stream, not the raw switchMap output.
     */
    val results : LiveData<PagedList<ChurchSearchResult>>
    //endregion

    init {
        // Pages of 20 without placeholders, so the list holds only loaded items and grows as pages
        // arrive.
        val config = PagedList.Config.Builder()
            .setPageSize(20)
            .setEnablePlaceholders(false)
            .build()

        // Each debounced change of the search parameters builds a new paged list.
        _results = Transformations.switchMap(DebouncedLiveData(searchParams, 400)){searchParams ->
            LivePagedListBuilder(createDataSourceFactory(
                networkStatus,
                searchParams.query,
                searchParams.myLocation
            ), config).build()
        }

        // Combines the network status with the raw paged results.
        val networkResultList = NetworkResultLiveData(networkStatus, _results)

        // The result list for the UI to observe.
        results = networkResultList
    }

    /***
     * Creates the data source for the given search.
     * The data source reports its progress through networkStatus.
     */
    protected abstract fun createDataSourceFactory(
        networkStatus: MutableLiveData<NetworkState.Status>,
        query: String?,
        myLocation: Location?
    ): DataSource.Factory<Int, ChurchSearchResult>

}
