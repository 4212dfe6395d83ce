/*
 * Exposes prayer-wall actions to the UI by running each repository call on the IO dispatcher
 * inside viewModelScope and handing the result back through a fresh LiveData. Each method returns
 * its LiveData at once. The value arrives later, and the work is cancelled if the ViewModel is
 * cleared.
 */
package com.vallenor.library.features.prayerwall

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.vallenor.library.model.Church
import com.vallenor.library.model.PrayRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PrayerWallViewModel constructor(application: Application) : AndroidViewModel(application) {
    val repository: PrayerWallRepository

    init {
        this.repository = PrayerWallRepository
    }

    fun commitToPray(church: Church, prayRequest: PrayRequest): LiveData<Int> {
        val result = MutableLiveData<Int>()
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val returned = repository.commitToPray(church, prayRequest)
                // A positive result is taken as the new pray count and marks the request as
                // committed. Zero or below leaves the request unchanged but is still posted.
                if (returned > 0) {
                    prayRequest.isAlreadyCommited = true
                    prayRequest.prayCount = returned
                }
                // postValue is used because this runs off the main thread.
                result.postValue(returned)
            }
        }

        return result
    }

    fun postNewPost(church: Church, title: String, name: String?, details: String): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // name may be null and is passed through as is.
                val returned = repository.postPrayRequest(church, title, name, details)
                result.postValue(returned)
            }
        }
        return result
    }

    fun postPrayComment(church: Church, prayRequest: PrayRequest, comment: String): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val returned = repository.postPrayComment(church, prayRequest, comment)
                result.postValue(returned)
            }
        }
        return result
    }
}
