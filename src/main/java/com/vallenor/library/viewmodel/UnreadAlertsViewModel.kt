/*
 * Holds an unread count, 0 at the start, behind a read-only LiveData so that only setUnreadAlerts
 * can change it.
 */
package com.vallenor.library.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Unread alerts count of the current church, published for badges.
 */
class UnreadAlertsViewModel(application: Application) : AndroidViewModel(application) {
    private val _unreadAlerts = MutableLiveData(0)
    val unreadAlerts: LiveData<Int>
        get() = _unreadAlerts

    fun setUnreadAlerts(count: Int) {
        // postValue works from any thread and delivers on the main thread later, and posts made in
        // quick succession deliver only the last value.
        _unreadAlerts.postValue(count)
    }
}
