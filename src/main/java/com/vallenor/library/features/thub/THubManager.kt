/*
 * THubManager keeps the signed-in user's session for the app: a session token and a User held in
 * memory and mirrored into the app's settings so they survive restarts. Each login method passes
 * credentials to THubRepository and, on success, hands the result to getUserStateAfterLogin. That
 * method stores the token, records the user and tries to restore saved app data. onCreate restores
 * the session from the stored token, watches the current church, and rebuilds the user from
 * settings when needed. setUser and setOrganization pass each change on to PusherClient, the
 * notifications repository, the user view model and the church's login and logout hooks; logout
 * clears all of it on a background scope.
 */
package com.vallenor.library.features.thub

import android.app.Activity
import android.util.Log

import androidx.core.content.edit

import arrow.core.Either

import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.features.common.chats.PusherClient
import com.vallenor.library.model.Church
import com.vallenor.library.model.User
import com.vallenor.library.notifications.NotificationsRepository
import com.vallenor.library.repository.ChurchRepository
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.viewmodel.UserViewModel
import com.cyvaro.kmm.apps.userdata.TCMAppsUserDataService
import com.cyvaro.kmm.thub.TCMTHubManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import org.json.JSONException

/**
 * The purpose of THubManager is to house helper methods/functions that make it easier
 * for the developer to integrate THub functionality into their app.
 */
object THubManager {

    /**
     * These are read when the object is first touched, so LibApplication.getInstance() has to
     * return a live instance before any THubManager access.
     */
    private val app: LibApplication = LibApplication.getInstance()
    private val settings = app.settings
    /**
     * The scope has its own Job that is never cancelled here, so work launched by logout and
     * setOrganization carries on after the calling method returns.
     */
    private val ioScope = CoroutineScope(Job() + Dispatchers.IO)

    val userViewModel = UserViewModel(app)
    /**
     * Loaded once from settings; from then on only setSessionToken changes it. A null value is
     * what makes isLoggedIn false.
     */
    private var sessionToken: String? = settings.getString(THUB_SESSION_TOKEN, null)

    internal var user: User? = null

    private val hubRepository = THubRepository
    private val notificationsRepository = NotificationsRepository
    private val appDataRepository = AppsUserDataRepository

    /**
     * Generate a Map with Headers to use with request with bearer tokens for Authorization
     * @return an Map<String,String> with Key/Value pairs of Auth Headers
     */
    val bearerHeaders: Map<String, String>
        get() {
            // A new map is built on every read, so it always carries the current bearerToken. The
            // value is empty when TCMTHubManager holds no token.
            val headers = HashMap<String, String>()
            headers[THUB_TOKEN_HEADER] = bearerToken
            return headers
        }

    /**
     * Get the String for the api token for the current configuration
     * @return a String for the api key
     */
    val bearerToken: String
        get() {
            // The token comes from TCMTHubManager, not from sessionToken; for a latest token "abc"
            // this returns "Bearer abc".
            val latestBearerToken = TCMTHubManager.latestBearerToken
            return if (latestBearerToken != null) {
                "Bearer $latestBearerToken"
            } else {
                ""
            }
        }

    /**
     * Refresh the bearer token
     * @return a String for the api token for the current configuration
     */
    fun refreshBearerToken(): String {
        // runBlocking holds the calling thread until the refresh finishes, then the refreshed
        // value is read through bearerToken.
        runBlocking {
            TCMTHubManager.refreshToken()
        }
        return bearerToken
    }

    val email: String?
        get() = user?.email

    val firstName: String?
        get() = user?.firstName

    // MAGIC LINK VALIDATION
    suspend fun loginWithMagicLink(
        activity: Activity,
        token: String,
        code: String
    ): Either<ErrorResult, LOGIN_RESULT> {
        // map runs getUserStateAfterLogin only on a Right; a Left error is returned unchanged, and
        // the same holds for the other login methods.
        return hubRepository.loginWithMagicLink(token, code).map {
            getUserStateAfterLogin(activity, it)
        }
    }

    suspend fun loginWithEmailPassword(
        activity: ChurchActivity,
        email: String,
        password: String
    ): Either<ErrorResult, LOGIN_RESULT> {
        return hubRepository.loginWithPassword(email, password).map {
            getUserStateAfterLogin(activity, it)
        }
    }

    // FACEBOOK LOGIN
    suspend fun loginWithFacebook(
        activity: Activity,
        fbToken: String
    ): Either<ErrorResult, LOGIN_RESULT> {
        return hubRepository.loginWithFacebook(fbToken).map {
            getUserStateAfterLogin(activity, it)
        }
    }

    // GOOGLE LOGIN
    suspend fun loginWithGoogle(
        activity: Activity,
        googleToken: String?
    ): Either<ErrorResult, LOGIN_RESULT> {
        return hubRepository.loginWithGoogle(googleToken).map {
            getUserStateAfterLogin(activity, it)
        }
    }

    /**
     * The token is saved before the profile, so isLoggedIn is already true while setUser runs. The
     * result is LOGGED_IN_AND_DATA_RESTORED only when loading succeeds and restoreAppData returns
     * true. Every other path gives LOGGED_IN, and NOT_LOGGED_IN is never returned here.
     */
    private suspend fun getUserStateAfterLogin(
        activity: Activity,
        tHubUser: THubRepository.LoggedInUser
    ): LOGIN_RESULT {
        setSessionToken(tHubUser.sessionToken)
        retrieveUserProfile(tHubUser.user)
        // Copied into a local so the null check smart-casts; the value is the user that
        // retrieveUserProfile just set.
        val user = this.user
        return if (user == null) {
            LOGIN_RESULT.LOGGED_IN
        } else {
            val appData = appDataRepository.loadAppData()
            if (appData.isRight()) {
                try {
                    @Suppress("UNCHECKED_CAST")
                    val data = appData.orNull()!! as TCMAppsUserDataService.AppData
                    if (appDataRepository.restoreAppData(activity, data)) {
                        LOGIN_RESULT.LOGGED_IN_AND_DATA_RESTORED
                    } else {
                        LOGIN_RESULT.LOGGED_IN
                    }
                } catch (ex: JSONException) {
                    // A JSONException thrown while restoring still counts as a successful login,
                    // only without restored data.
                    ex.printStackTrace()
                    LOGIN_RESULT.LOGGED_IN
                }
            } else {
                LOGIN_RESULT.LOGGED_IN
            }
        }
    }

    /**
     * Returns at once. Realtime is disconnected, the device unregistered and the server session
     * ended before the local state is cleared, so isLoggedIn stays true until that background work
     * reaches resetUserSession.
     */
    fun logout() {
        ioScope.launch {
            withContext(Dispatchers.IO) {
                PusherClient.disconnect()
                notificationsRepository.unregisterDevice()
                TCMTHubManager.logout()
                resetUserSession()
            }
        }
    }

    /**
     * The token is cleared first, so isLoggedIn is false before setUser(null) disconnects and
     * clears the view model.
     */
    internal fun resetUserSession() {
        setSessionToken(null)
        setChurch(null)
        setUser(null)
    }

    /**
     * These four fields are written here and again inside setUser, which also stores the owner
     * flag. setOrganization then runs with the current church and can start a profile fetch and
     * device registration.
     */
    internal fun retrieveUserProfile(newUser: User) {
        app.settings.edit {
            putString(THUB_USER_ID, newUser.tHubUserId)
            putString(THUB_ACCOUNT_EMAIL, newUser.email)
            putString(THUB_FIRST_NAME, newUser.firstName)
            putString(THUB_LAST_NAME, newUser.lastName)
        }
        setUser(newUser)
        setOrganization(ChurchRepository.getCurrentChurch())
    }

    fun onCreate() {
        // observeForever is never removed here, so every later church change goes through
        // setOrganization for the whole process lifetime.
        ChurchRepository.churchViewModel.church.observeForever { church: Church? ->
            setOrganization(church)
        }

        // Blocks the caller until the restore call returns; a Left result or any thrown exception
        // resets the session.
        runBlocking {
            if (sessionToken == null) {
                resetUserSession()
            } else {
                try {
                    val result = hubRepository.restoreUserSession(sessionToken!!)
                    if (result is Either.Left) {
                        Log.w(TAG, "Can not restore previous user session!! (${result.value})")
                        resetUserSession()
                    }
                    if (result is Either.Right) {
                        retrieveUserProfile(result.value.user)
                    }
                } catch (ex: Exception) {
                    Log.w(TAG, "Can not restore previous user session!!", ex)
                    resetUserSession()
                }
            }
        }

        // The user is rebuilt from settings only when no user was set above; after a successful
        // restore the user set by retrieveUserProfile is kept.
        val id = settings.getString(THUB_USER_ID, null)
        // After a reset THUB_USER_ID is removed, so a user is rebuilt only when a user id is
        // stored but no token restored one.
        if (id != null && user == null) {
            //restore user details
            val restoredUser = User(
                id,
                settings.getString(THUB_ACCOUNT_EMAIL, "")!!,
                settings.getString(THUB_FIRST_NAME, "")!!,
                settings.getString(THUB_LAST_NAME, "")!!
            )
            val isAccountOwner = settings.getBoolean(THUB_IS_ACCOUNT_OWNER, false)
            restoredUser.isAccountOwner = isAccountOwner
            // A stored THUB_EMAIL, when present, replaces the email read from THUB_ACCOUNT_EMAIL.
            val email = settings.getString(THUB_EMAIL, null)
            if (email != null) restoredUser.email = email
            setUser(restoredUser)
        }
    }


    /**
     * With no user, realtime is disconnected; a null church does nothing. If the church's
     * organization matches the user's, only the church hooks run. Otherwise, for example user org
     * "A" and church org "B", the user takes "B" and a background job fetches the profile,
     * connects Pusher and registers the device. A null organization disconnects and unregisters
     * instead.
     */
    internal fun setOrganization(church: Church?) {
        val user = this.user
        if (user != null) {
            if (church != null) {
                val organizationId = church.organizationId
                if (organizationId == user.organizationId) {
                    //no change
                    setChurch(church)
                } else {
                    // The id is updated before the job starts, so a repeated call with the same
                    // church takes the no-change branch.
                    user.organizationId = organizationId
                    setChurch(church)
                    ioScope.launch {
                        withContext(Dispatchers.IO) {
                            if (organizationId == null) {
                                PusherClient.disconnect()
                            } else {
                                val resultProfile = PeopleProfileRepository.retrieveProfile()
                                if (resultProfile is Either.Right) {
                                    userViewModel.setUser(resultProfile.value)
                                }
                                PusherClient.connectWithUser(user, church)
                            }
                            if (organizationId != null) {
                                notificationsRepository.registerDevice(church)
                            } else {
                                notificationsRepository.unregisterDevice()
                            }
                        }
                    }
                }
            }
        } else {
            PusherClient.disconnect()
        }
    }

    private fun setChurch(newChurch: Church?) {
        // A church with an organization id gets onUserLogin, one without gets onUserLogout, and
        // null changes nothing.
        if (newChurch?.organizationId != null) {
            newChurch.onUserLogin()
        } else if (newChurch != null) {
            newChurch.onUserLogout()
        }
    }

    private fun setSessionToken(value: String?) {
        // Memory and settings change together, so the value read at startup matches the last one
        // set.
        sessionToken = value
        if (value != null) {
            app.settings.edit {
                putString(THUB_SESSION_TOKEN, value)
            }
        } else {
            app.settings.edit {
                remove(THUB_SESSION_TOKEN)
            }
        }
    }

    private fun setUser(value: User?) {
        // The users cache is reset only when the id changes, which includes going from no user to
        // a user and back; signing in again with the same id keeps the cache.
        if (user?.tHubUserId != value?.tHubUserId) {
            AppsUsersRepository.resetUsersCache()
        }

        user = value
        // In the null branch THUB_ACCOUNT_EMAIL stays in settings, while THUB_EMAIL and the other
        // keys are removed.
        settings.edit {
            if (value != null) {
                putString(THUB_USER_ID, value.tHubUserId)
                putString(THUB_ACCOUNT_EMAIL, value.email)
                putString(THUB_FIRST_NAME, value.firstName)
                putString(THUB_LAST_NAME, value.lastName)
                putBoolean(THUB_IS_ACCOUNT_OWNER, value.isAccountOwner)
            } else {
                remove(THUB_USER_ID)
                remove(THUB_FIRST_NAME)
                remove(THUB_LAST_NAME)
                remove(THUB_EMAIL)
                remove(THUB_IS_ACCOUNT_OWNER)
            }
        }
        if (value != null) {
            // getUser() already returns the value assigned above, so the local profile is restored
            // for the new user.
            PeopleProfileRepository.restoreUserProfileFromLocal(getUser())
            PusherClient.connectWithUser(value, ChurchRepository.churchViewModel.church.value)
            userViewModel.setUser(value)
        } else {
            userViewModel.clearUser()
            PusherClient.disconnect()
        }
        // If the user has no organization, or there is no user, the current church also gets its
        // logout hook.
        val church = ChurchRepository.getCurrentChurch()
        if (church != null && value?.organizationId == null) {
            church.onUserLogout()
        }
    }

    fun getUser(): User? = user

    /**
     * isLoggedIn can be true with no user during getUserStateAfterLogin, between saving the token
     * and setting the profile; isIdentified needs both.
     */
    val isIdentified: Boolean get() = isLoggedIn && user != null

    val isLoggedIn: Boolean get() = sessionToken != null

    /**
     * Throws IllegalStateException when no user is set.
     */
    fun requireUser(): User = user ?: error("User not logged in")


    fun getUserId(): String? = user?.tHubUserId

    //<editor-fold defaultstate="collapsed" desc="static">

    private val TAG: String = THubManager::class.java.simpleName
    /**
     * Shared-Prefs variables
     */
    private const val THUB_USER_ID = "com.vallenor.library.thub.THubUtils.THUB_USER_ID"
    /**
     * The header name bearerHeaders uses for the bearer token.
     */
    private const val THUB_TOKEN_HEADER = "Authorization"
    /**
     * These settings keys link stored state across launches; renaming one makes the values saved
     * under it unreadable.
     */
    private const val THUB_SESSION_TOKEN =
        "com.vallenor.library.thub.THubUtils.THUB_SESSION_TOKEN"
    private const val THUB_ACCOUNT_EMAIL =
        "com.vallenor.library.thub.THubUtils.THUB_ACCOUNT_EMAIL"
    private const val THUB_FIRST_NAME =
        "com.vallenor.library.thub.THubUtils.THUB_FIRST_NAME"
    private const val THUB_LAST_NAME = "com.vallenor.library.thub.THubUtils.THUB_LAST_NAME"
    private const val THUB_EMAIL = "com.vallenor.library.thub.THubUtils.THUB_EMAIL"
    private const val THUB_IS_ACCOUNT_OWNER =
        "com.vallenor.library.thub.THubUtils.THUB_IS_ACCOUNT_OWNER"
    private const val FACEBOOK_USER_DATA_ENDPOINT_TEMPLATE =
        "https://graph.facebook.com/me?fields=id,first_name,middle_name,last_name,email&access_token=%1\$s"

    private const val DEBUG = false
    //</editor-fold>

    enum class LOGIN_RESULT {
        NOT_LOGGED_IN,
        /**
         * Returned whenever login succeeds but app data is missing, fails to load, or is not
         * restored.
         */
        LOGGED_IN,
        LOGGED_IN_AND_DATA_RESTORED,
    }
}
