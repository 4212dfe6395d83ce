/*
 * Wraps the TCMTHubManager account calls in suspend functions that return Either instead of
 * throwing, with Right holding the result and Left an ErrorResult of a title and a message. Each
 * call runs inside try/catch, so any exception becomes a "Connection Error" Left. The login calls
 * treat a null or blank token as failure, preferring the server's message and falling back to a
 * generic unknown error. A usable token goes through getLoggedInUser to build a LoggedInUser. The
 * object keeps no session state, so callers hold the returned token and pass it back to
 * restoreUserSession.
 */
package com.vallenor.library.features.thub

import android.util.Log
import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.model.User
import com.vallenor.library.repository.ErrorResult
import com.cyvaro.kmm.thub.TCMTHubManager
import com.cyvaro.kmm.thub.TCMTHubService

object THubRepository {

    private const val DEBUG = false
    /**
     * Used as the Log tag for the error lines written when a response carries neither data nor a
     * message.
     */
    private val TAG = THubRepository::class.java.simpleName

    /**
     * Converts a session response into a LoggedInUser, and callers reach it only after seeing a
     * non-blank token. If user or token is null, the !! throws a NullPointerException, which each
     * caller's catch turns into a Connection Error.
     */
    private fun getLoggedInUser(res: TCMTHubService.SessionResponse): LoggedInUser {
        val resUser = res.user!!
        val user = User(resUser.id, resUser.email, resUser.firstName, resUser.lastName).also {
            // The user counts as account owner if any organization membership has owner set, and
            // an empty list gives false.
            it.isAccountOwner = resUser.organizations.any { m -> m.owner }
        }
        return LoggedInUser(res.token!!, user)
    }

    /**
     * Pairs the session token from the response with the mapped User, so callers can store the
     * token for restoreUserSession.
     */
    data class LoggedInUser(val sessionToken: String, val user: User)

    /**
     * Returns Right(true) only when the response has no error. Otherwise the error's message
     * becomes a Left titled "Error".
     */
    suspend fun deleteAccount(password: String): Either<ErrorResult, Boolean> {
        THubManager.getUser()

        try {
            val res = TCMTHubManager.deleteAccount(password)
            return if (res.error == null) {
                // Completed without an error, live long and prosper!
                Either.Right(true)
            } else {
                Either.Left(ErrorResult("Error", res.error!!.message))
            }
        } catch (err: NullPointerException) {
            // A NullPointerException means the response could not be read, so it is a failure.
            err.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", err.localizedMessage))
        } catch (err: Exception) {
            err.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", err.localizedMessage))
        }
    }

    /**
     * Checks data first, then message, then falls back to an unknown error. The User built from
     * data does not have isAccountOwner set here.
     */
    suspend fun getMe(): Either<ErrorResult, User> {
        try {
            val res = TCMTHubManager.me()
            res.data?.let { data ->
                val user = User(data.id, data.email, data.firstName, data.lastName)
                return Either.Right(user)
            } ?: run {
                // A response with a message but no data is reported as an access token error.
                res.message?.let { msg ->
                    return Either.Left(ErrorResult("Access Token error", msg))
                } ?: run {
                    Log.e(TAG, "getMe() No response body from THub endpoint!!")
                    return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
                }
            }
        } catch (err: Exception) {
            err.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", err.localizedMessage))
        }
    }

    suspend fun loginWithFacebook(facebookToken: String): Either<ErrorResult, LoggedInUser> {
        try {
            val res = TCMTHubManager.loginWithFacebook(facebookToken)
            // isNullOrBlank treats a null, empty or whitespace-only token as a failed login. For
            // example, a token of " " goes to the message branch rather than to getLoggedInUser.
            if (res.token.isNullOrBlank()) {
                res.message?.let { msg ->
                    return Either.Left(ErrorResult("Login error", msg))
                } ?: run {
                    Log.e(TAG, "loginWithFacebook() No response body from THub endpoint!!")
                    return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
                }
            } else {
                return Either.Right(getLoggedInUser(res))
            }

        } catch (err: Exception) {
            err.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", err.localizedMessage))
        }


    }

    /**
     * Follows the same flow as loginWithFacebook. The Google token may be null and is passed to
     * TCMTHubManager as is.
     */
    suspend fun loginWithGoogle(googleToken: String?): Either<ErrorResult, LoggedInUser> {
        try {
            val res = TCMTHubManager.loginWithGoogle(googleToken)
            if (res.token.isNullOrBlank()) {
                res.message?.let { msg ->
                    return Either.Left(ErrorResult("Login error", msg))
                } ?: run {
                    Log.e(TAG, "loginWithGoogle() No response body from THub endpoint!!")
                    return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
                }
            } else {
                return Either.Right(getLoggedInUser(res))
            }
        } catch (err: Exception) {
            err.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", err.localizedMessage))
        }
    }

    /**
     * Completes an email challenge started by sendEmailChallenge by sending back its token and
     * code. A non-blank session token in the reply logs the user in.
     */
    suspend fun loginWithMagicLink(token: String, code: String): Either<ErrorResult, LoggedInUser> {
        try {
            val res = TCMTHubManager.verifyEmailChallenge(token, code)
            if (res.token.isNullOrBlank()) {
                res.message?.let { msg ->
                    return Either.Left(ErrorResult("Login error", msg))
                } ?: run {
                    Log.e(TAG, "loginWithPassword() No response body from THub endpoint!!")
                    return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
                }
            } else {
                return Either.Right(getLoggedInUser(res))
            }
        } catch (err: Exception) {
            err.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", err.localizedMessage))
        }
    }

    /**
     * Uses the same token check and error fallbacks as the other login calls.
     */
    suspend fun loginWithPassword(email: String, password: String): Either<ErrorResult, LoggedInUser> {
        try {
            val res = TCMTHubManager.login(email, password)
            if (res.token.isNullOrBlank()) {
                res.message?.let { msg ->
                    return Either.Left(ErrorResult("Login error", msg))
                } ?: run {
                    Log.e(TAG, "loginWithPassword() No response body from THub endpoint!!")
                    return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
                }
            } else {
                return Either.Right(getLoggedInUser(res))
            }
        } catch (err: Exception) {
            err.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", err.localizedMessage))
        }
    }

    /**
     * Reads the current session from TCMTHubManager and returns only Right(true) when the response
     * has a user. Otherwise it falls back to the message, then to the unknown error.
     */
    suspend fun refreshUser(): Either<ErrorResult, Boolean> {
        try {
            val res = TCMTHubManager.getCurrentUserSession()

            res.user?.let { user ->
                User(user.id, user.email, user.firstName, user.lastName).also {
                    it.isAccountOwner = user.organizations.any { m -> m.owner }
                }
                return Either.Right(true)
            } ?: run {
                res.message?.let { msg ->
                    return Either.Left(ErrorResult("Login error", msg))
                } ?: run {
                    Log.e(TAG, "restoreUser() No response body from THub endpoint!!")
                    return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
                }
            }
        } catch (err: Exception) {
            err.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", err.localizedMessage))
        }
    }

    /**
     * Reports success whenever the call returns without throwing, and no field of its response is
     * checked.
     */
    suspend fun resetPassword(email: String): Either<ErrorResult, Boolean> {
        try {
            TCMTHubManager.resetPassword(email, "exampleapp://app")
            return Either.Right(value = true)
        } catch (err: Exception) {
            err.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", err.localizedMessage))
        }
    }

    /**
     * Here the response itself may be null, so both lookups use safe calls, and a null response
     * ends in the unknown-error Left. The token passed in, not one from the response, goes into
     * the LoggedInUser.
     */
    suspend fun restoreUserSession(sessionToken: String): Either<ErrorResult, LoggedInUser> {
        try {
            val res = TCMTHubManager.restoreSession(sessionToken)
            res?.user?.let { data ->
                val user = User(data.id, data.email, data.firstName, data.lastName).also {
                    it.isAccountOwner = data.organizations.any { m -> m.owner }
                }
                return Either.Right(LoggedInUser(sessionToken, user))
            } ?: run {
                res?.message?.let { msg ->
                    return Either.Left(ErrorResult("Login error", msg))
                } ?: run {
                    Log.e(TAG, "restoreUser() No response body from THub endpoint!!")
                    return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
                }
            }
        } catch (err: Exception) {
            err.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", err.localizedMessage))
        }
    }

    suspend fun sendEmailChallenge(email: String): Either<ErrorResult, Boolean> {
        try {
            // The redirect string embeds the package name from LibApplication.instance, so its
            // value depends on the running app.
            val redirectUrl = "exampleapp-${LibApplication.instance.packageName}://"
            // The boolean from requestEmailChallenge is the only success signal, and false becomes
            // a generic "Error" Left.
            val result = TCMTHubManager.requestEmailChallenge(email, redirectUrl, "magic", "token", "code")
            return if (result) {
                Either.Right(true)
            } else {
                Either.Left(ErrorResult("Error", "An unknown error has occurred."))
            }
        } catch (err: Exception) {
            err.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", err.localizedMessage))
        }
    }
}
