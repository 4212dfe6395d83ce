/*
 * Publishes whether the observed lifecycle is started: onStart sets foreground to true, onStop
 * sets false, and outside code reads it only through the LiveData view.
 */
package com.vallenor.library

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class ApplicationLifecycleObserver constructor(private val libApplication: LibApplication) :
    DefaultLifecycleObserver {
    companion object {
        private val TAG = ApplicationLifecycleObserver::class.java.simpleName
        private const val DEBUG = false
    }

    /**
     * Holds null until the first onStart.
     */
    private val _foreground = MutableLiveData<Boolean>()
    val foreground: LiveData<Boolean>
        get() = _foreground

    override fun onStart(owner: LifecycleOwner) {
        // setValue requires the main thread, where lifecycle callbacks are delivered.
        _foreground.value = true
    }

    override fun onStop(owner: LifecycleOwner) {
        _foreground.value = false
    }
}
