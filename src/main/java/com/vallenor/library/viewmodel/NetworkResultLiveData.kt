package com.vallenor.library.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.vallenor.library.util.NetworkState.Status

/**
 * Emits the data source's values only after the network status has reported success
 * and the data source has emitted at least once.
 */
class NetworkResultLiveData<T>(val networkStatus: LiveData<out Status?>, val dataSource: LiveData<out T?>) : MediatorLiveData<T>() {

    var isFirstEmitted = false
    var isSecondEmitted = false
    init
    {
        addSource(networkStatus) {
            if (it == Status.SUCCESS)
            {
                isFirstEmitted = true
                mayEmitResults(dataSource.value)
            }
        }
        addSource(dataSource)
        {
            isSecondEmitted = true
            mayEmitResults(it)
        }
    }

    /**
     * Both flags must be set: success has been seen once and the source has emitted at least once.
     * After that every source emission passes through, even without a fresh success; a null value
     * is skipped.
     */
    private fun mayEmitResults(dataValue: T?)
    {
        if (isFirstEmitted && isSecondEmitted)
        {
            dataValue?.let { value = it }
        }
    }
}
