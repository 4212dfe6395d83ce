/*
 * Holds the current user for observers and sends profile and picture changes to
 * PeopleProfileRepository on the IO dispatcher. Each update first sets networkStatus to RUNNING.
 * It then posts SUCCESS with the returned user to _user, or FAILED together with the error through
 * postError. All values are set with postValue, so they can be written from background threads.
 */
package com.vallenor.library.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import arrow.core.Either
import com.vallenor.library.features.thub.PeopleProfileRepository
import com.vallenor.library.model.User
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.ImageUtils
import com.vallenor.library.util.NetworkState
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        private const val DEBUG = false

        private val TAG = UserViewModel::class.java.simpleName
    }

    /**
     * Gives the picture to show locally before the upload finishes: the original File when its
     * size is kept, or the scaled Bitmap.
     */
    val profilePicture = SingleLiveEvent<Either<Bitmap, File>>()
    val error = SingleLiveEvent<ErrorResult>()
    val networkStatus: MutableLiveData<NetworkState.Status> = MutableLiveData(NetworkState.Status.IDLE)
    internal val _user: MutableLiveData<User?> = MutableLiveData()
    val user: LiveData<User?>
        get() = _user

    /**
     * Sets FAILED together with the error, which ends the RUNNING state that an update set.
     */
    internal fun postError(errorValue: ErrorResult) {
        networkStatus.postValue(NetworkState.Status.FAILED)
        error.postValue(errorValue)
    }

    fun clearUser() {
        _user.postValue(null)
    }

    fun setUser(userData: User?) {
        this._user.postValue(userData)
    }

    /**
     * Builds a File from the Uri path, so the Uri must carry a path; a null path throws.
     */
    fun updatePicture(pictureUri: Uri) {
        networkStatus.postValue(NetworkState.Status.RUNNING)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val file = File(pictureUri.path!!)
                val size = ImageUtils.getBitmapSize(file)
                // Pictures larger than 512x512 are scaled down before upload
                val result = if (size == null || size.width <= 512 && size.height <= 512) {
                    profilePicture.postValue(Either.Right(file))
                    PeopleProfileRepository.saveProfilePicture(file)
                } else {
                    val bitmapImage = ImageUtils.getScaleBitmapFromFile(file, 512, 512)
                    profilePicture.postValue(Either.Left(bitmapImage))
                    PeopleProfileRepository.saveProfilePicture(bitmapImage)
                }
                // Left holds the error and Right holds the saved user, which replaces the current
                // one.
                if (result is Either.Left) {
                    postError(result.value)
                } else if (result is Either.Right) {
                    networkStatus.postValue(NetworkState.Status.SUCCESS)
                    _user.postValue(result.value)
                }
            }
        }
    }

    fun updateProfile(newUser: User) {
        networkStatus.postValue(NetworkState.Status.RUNNING)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Uses the same result handling as updatePicture.
                val result = PeopleProfileRepository.saveProfile(newUser)
                if (result is Either.Left) {
                    postError(result.value)
                } else if (result is Either.Right) {
                    networkStatus.postValue(NetworkState.Status.SUCCESS)
                    _user.postValue(result.value)
                }
            }
        }
    }
}
