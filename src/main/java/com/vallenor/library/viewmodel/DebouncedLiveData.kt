package com.vallenor.library.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * Repeats the source's value once it has stayed unchanged for duration milliseconds, so a burst
 * of changes (typing) gives only the last one.
 */
class DebouncedLiveData<T>(source: LiveData<T>, private val duration: Long) : MediatorLiveData<T>() {
    private val handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null

    init {
        addSource(source) { value ->
            pending?.let { handler.removeCallbacks(it) }
            pending = Runnable { this.value = value }.also { handler.postDelayed(it, duration) }
        }
    }
}
