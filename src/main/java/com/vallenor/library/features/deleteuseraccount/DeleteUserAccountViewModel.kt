/*
 * Runs an account deletion flow in steps. The step methods post STEPS values for the screen to
 * follow. stepToDeleteAccount stores the password and asks the repository to delete the account on
 * the IO dispatcher. The outcome is split across networkStatus (RUNNING, then SUCCESS or FAILED),
 * passwordValid and error. startProcess clears the stored password, so a new run needs
 * stepToDeleteAccount again.
 */
package com.vallenor.library.features.deleteuseraccount

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import arrow.core.Either
import com.vallenor.library.features.thub.THubRepository
import com.vallenor.library.model.Church
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.SingleLiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class DeleteUserAccountViewModel(application: Application, val church: Church) : AndroidViewModel(application) {
    companion object {
        private val TAG = DeleteUserAccountViewModel::class.java.simpleName
        private const val DEBUG = false
    }

    internal val repository = THubRepository

    private val _networkStatus = SingleLiveEvent<NetworkState.Status>()
    val networkStatus: LiveData<NetworkState.Status> get() = _networkStatus

    val error = SingleLiveEvent<ErrorResult>()
    val passwordValid = SingleLiveEvent<Boolean>()

    private var password: String? = null

    private val _deleteUserAccountProcessStep = SingleLiveEvent<STEPS>()
    val deleteUserAccountProcessStep: LiveData<STEPS> get() = _deleteUserAccountProcessStep

    private fun deleteAccount() {
        _networkStatus.postValue(NetworkState.Status.RUNNING)

        // A missing password fails without any network call: it is reported as invalid, and the
        // status goes straight from RUNNING to FAILED.
        val mPassword = password ?: run {
            passwordValid.postValue(false)
            _networkStatus.postValue(NetworkState.Status.FAILED)
            return
        }

        viewModelScope.launch {
            // The repository call runs on the IO dispatcher, and postValue lets the results be
            // published from that background thread.
            withContext(Dispatchers.IO) {
                when (val result = repository.deleteAccount(mPassword)) {
                    is Either.Right -> {
                        passwordValid.postValue(true)
                        _networkStatus.postValue(NetworkState.Status.SUCCESS)
                    }
                    is Either.Left -> result.value.let {
                        when {
                            // an error mentioning the password means it was rejected
                            it.message?.contains("password") == true -> {
                                passwordValid.postValue(false)
                                _networkStatus.postValue(NetworkState.Status.FAILED)
                            }
                            else -> {
                                // Any other failure keeps passwordValid true, and the error value
                                // is routed through postError.
                                passwordValid.postValue(true)
                                postError(it)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks the status FAILED first and then publishes the error value, so both streams report the
     * same failure.
     */
    internal fun postError(errorValue: ErrorResult) {
        _networkStatus.postValue(NetworkState.Status.FAILED)
        error.postValue(errorValue)
    }

    fun cancelProcess() {
        _deleteUserAccountProcessStep.postValue(STEPS.CANCEL)
    }

    fun startProcess() {
        password = null
        _deleteUserAccountProcessStep.postValue(STEPS.INITIAL)
    }

    fun stepToConfirmPassword() {
        _deleteUserAccountProcessStep.postValue(STEPS.CONFIRM_PASSWORD)
    }

    fun stepToDeleteAccount(password: String) {
        this.password = password
        deleteAccount()
    }

    /**
     * A successful deletion only sets networkStatus, so the SUCCESS step must be posted separately
     * through this call.
     */
    fun stepToDeleteSuccess() {
        _deleteUserAccountProcessStep.postValue(STEPS.SUCCESS)
    }

    fun stepToFinish() {
        _deleteUserAccountProcessStep.postValue(STEPS.FINISHED)
    }

    /**
     * An owner cannot continue to the info step: true posts INVALID_ACCOUNT, and false posts INFO.
     */
    fun stepToInfoOrAccountOwner(isOwner: Boolean) {
        _deleteUserAccountProcessStep.postValue(if (isOwner) STEPS.INVALID_ACCOUNT else STEPS.INFO)
    }
}
