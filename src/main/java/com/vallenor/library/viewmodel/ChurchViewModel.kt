package com.vallenor.library.viewmodel

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.vallenor.library.LibApplication
import com.vallenor.library.model.Church
import com.vallenor.library.repository.ChurchRepository
import com.vallenor.library.repository.IOUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChurchViewModel(application: Application
) : AndroidViewModel(application) {
    companion object{
        private val TAG = ChurchViewModel::class.java.simpleName
        private const val DEBUG = false
    }

    private val _church = MutableLiveData<Church>()

    /**
     * Loads the church with the given id in the background
     * and makes it the current church.
     */
    private fun loadChurch(churchId: String, newContentOnly : Boolean) {
        // Runs in viewModelScope, so a load still pending is cancelled when the ViewModel is
        // cleared.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val app = getApplication<Application>() as LibApplication

                // Any failure in creating or loading is printed and dropped; the church LiveData
                // keeps its old value.
                try {
                    // 1.  Create the church from the repository.
                    val cachedChurch = ChurchRepository.createChurch(churchId)

                    // 2.  Load the full church data.
                    //     If nothing is returned, the church from step 1 remains in use.
                    var refreshedChurch : Church? = null
                    val source = if (newContentOnly) IOUtils.SOURCE.NEW_CONTENT_ONLY else IOUtils.SOURCE.LATEST_CONTENT
                    // NEW_CONTENT_ONLY is used for refreshes, LATEST_CONTENT for a first
                    // selection.
                    refreshedChurch = ChurchRepository.loadChurchFull(cachedChurch, source)




                    // The current church is assigned on the main thread so app state and the
                    // LiveData change together.
                    withContext(Dispatchers.Main) {
                        // Falls back to the church from step 1 when the full load returns null.
                        val finalChurch = refreshedChurch?.let { refreshedChurch } ?: cachedChurch
                        // NOTE: always set the current church.
                        finalChurch.let {
                            app.setCurrentChurch(finalChurch)
                            _church.postValue(finalChurch)
                        }
                    }
                } catch (e1: Exception) {
                    // for now, eat this!
                    e1.printStackTrace()
                }

            }
        }
    }

    /**
     * If 'churchId' is populated and !null,
     * and if the current church in the repository does not match
     * or if the current church in the repository is not yet loaded, load the church with id.
     *
     * @return True if the current church is used, False if a load was started
     */
    private fun selectChurch(churchId : String?) : Boolean {
        val currentChurch = ChurchRepository.getCurrentChurch()

        // NOTE:
        //      If there is content, we always use it unless explicitly told not to!
        var useContent = true

        // A load is needed only when an id is given and the current church is absent, different or
        // not fully loaded.
        if (  // A). if more specific content is requested than that which is in Application
            (!churchId.isNullOrBlank() &&
                    (currentChurch == null || // No Church was loaded at all.
                            currentChurch.id !=churchId || // A different Church was loaded!
                            !currentChurch.isLoaded // The requested Church is not yet loaded!
                            ))
        )
        {
            // Some jiggery pokery to ensure Observers pick up on the change.
            if (_church.value != null) {
                // The old church is logged out before clearing so it is not left active while the
                // new one loads.
                _church.value!!.onUserLogout() // make sure it completes before subsiding value.
                // Setting null first makes observers see a change even if the reload yields an
                // equal church; this requires the main thread.
                _church.value = null
            }
            loadChurch(churchId, false)
            useContent = false   // (we just decided to force use of non-cached Church)
        }

        if (useContent) {     // B) content is correct
            // Posts the repository's current church, which may be null when no id is given and
            // none is loaded.
            _church.postValue(currentChurch)
        }

        return useContent
    }

    /**
     * To be called when callers need the latest copy or a Church,
     * and have judged that it should be retrieved again.
     */
    fun refreshChurch() {
        // Refreshing needs a known id; without one, observers are sent null instead.
        if (_church.value != null) {
            val churchId = _church.value!!.id
            loadChurch(churchId, true)
        }
        else {
            _church.postValue(null)
        }
    }

    fun selectChurch(extras: Bundle?): Boolean {
        var selectedChurchId : String? = null

        if (extras != null) {
            // Extras without this key, or with a blank value, fall back to the home church.
            selectedChurchId = extras.getString("com.vallenor.XTRA_CHURCH_ID")
        }

        // Either extras IS NULL or selectedChurchId IS NULL
        if (selectedChurchId.isNullOrBlank()) {
            // Fall back to the user's home church.
            selectedChurchId = (getApplication<Application>() as LibApplication).homeChurchId
        }

        // Returns true when the existing current church is used, false when a load was started.
        return selectChurch(selectedChurchId)
    }

    val church : LiveData<Church>
        get() = _church
}
