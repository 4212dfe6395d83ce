/*
 * Builds the favorite-church list for the UI. It reads the favorite ids held by the application
 * object, turns each one into a Church through ChurchRepository on the IO dispatcher, and
 * publishes the collected list through LiveData. A call to loadFavoritesChurches starts a load,
 * and observers of favoriteChurches receive each list that is posted.
 */
package com.vallenor.library.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.vallenor.library.LibApplication
import com.vallenor.library.model.Church
import com.vallenor.library.model.FavChurch
import com.vallenor.library.repository.ChurchRepository
import com.vallenor.library.repository.IOUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FavoriteChurchesViewModel(application: Application) : AndroidViewModel(application) {




    companion object {
        private val TAG = FavoriteChurchesViewModel::class.java.simpleName
        private const val DEBUG = false
    }

    /**
     * Only loadFavorites writes this, so it stays unset until the first load finishes.
     */
    private val _favoriteChurches = MutableLiveData<List<Church>>()
    val favoriteChurches: LiveData<List<Church>> get() = _favoriteChurches


    private fun loadFavorites() {


        // The list is read on the calling thread before the coroutine starts, and the loop walks
        // this reference.
        val localFavs: List<FavChurch> =
            (getApplication() as LibApplication).favorites


        viewModelScope.launch {

            // Load the church info off the main thread, then publish the result on the main thread
            withContext(Dispatchers.IO) {
                try {
                    val favChurches: MutableList<Church> = mutableListOf()
                    for (favChurch in localFavs){
                        // Lookups run one after another. A null result skips that favorite, so
                        // with two ids and one failure a one-item list is posted.
                        ChurchRepository.loadChurchInfo(
                            ChurchRepository.createChurch(favChurch.churchId), IOUtils.SOURCE.ANY_CACHED_THEN_NETWORK_CONTENT
                        )?.let {
                            favChurches.add(
                                it
                            )
                        }

                    }

                    withContext(Dispatchers.Main) {
                        _favoriteChurches.postValue(
                            favChurches
                        )
                    }



                } catch (e: Exception) {
                    // An exception anywhere in the loop loses the whole batch: nothing is posted
                    // and the earlier value stays.
                    e.printStackTrace()

                }

            }
        }

    }



    /**
     * Each call starts its own independent load.
     */
    fun loadFavoritesChurches(){
        val application = getApplication<LibApplication>()
        loadFavorites()
    }



}
