/*
 * Connects this app to a notifications hub through a shared Retrofit service. It registers the
 * device, lists channel subscriptions, adds and deletes them, and unregisters the device. The
 * hub-assigned device id, together with the user and organization it was registered for, is stored
 * in app settings and shared by every call. The device must be registered before the other calls
 * can work, because they read the stored device id. Each method returns Right with the hub's data,
 * or Left with an ErrorResult. A 4xx error body is decoded as an ordinary response, and any other
 * failure becomes a "Connection Error".
 */
package com.vallenor.library.notifications

import android.util.Log
import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.squareup.moshi.JsonDataException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.HttpException
import java.time.ZonedDateTime

/**
 * One shared instance. Its stored state lives in app.settings, so every caller sees the same
 * registration.
 */
object NotificationsRepository {
    private val TAG = NotificationsRepository::class.java.simpleName
    /**
     * Turns on the Log.d calls in registerDeviceNow and unsubscribeToChannel. While it is false,
     * those lines log nothing.
     */
    private const val DEBUG: Boolean = false

    /**
     * Every hub call below goes through this service and passes THubManager.bearerToken and
     * NOTIFICATIONS_APP_ID along with its own arguments.
     */
    private val DATA_SERVICE: NotificationsService = RetrofitServiceBuilder.notificationsService
    private val app = LibApplication.getInstance()

    /**
     * Keys in app.settings for the three stored registration values below, so they outlive the
     * process.
     */
    private const val PREFS_DEVICE_ID = "NotificationsRepository.PREFS_DEVICE_ID"
    private const val PREFS_ORGANIZATION_ID = "NotificationsRepository.PREFS_ORGANIZATION_ID"
    private const val PREFS_USER_ID = "NotificationsRepository.PREFS_USER_ID"

    /**
     * Application id at the notifications hub
     */
    private const val NOTIFICATIONS_APP_ID = "NOTIFICATIONS_APP_ID_PLACEHOLDER"


    /**
     * Hub-assigned id of this device, set by a successful registration and cleared by
     * unregisterDevice. The getter reads app.settings on every access, and assigning null removes
     * the key rather than storing a value. getAllSubscriptions, subscribeToChannel,
     * unregisterDevice and unsubscribeToChannel all depend on it.
     */
    private var notificationDeviceId: String? = null
        get() = app.settings.getString(PREFS_DEVICE_ID, null)
        set(value) {
            field = value
            if(value != null) app.settings.edit().putString(PREFS_DEVICE_ID, value).apply()
            else app.settings.edit().remove(PREFS_DEVICE_ID).apply()
        }

    /**
     * Organization the stored device id was registered for. registerDeviceNow compares it with
     * church.organizationId to decide whether it can skip the hub.
     */
    private var registeredOrganizationId: String? = null
        get() = app.settings.getString(PREFS_ORGANIZATION_ID, null)
        set(value) {
            field = value
            if(value != null) app.settings.edit().putString(PREFS_ORGANIZATION_ID, value).apply()
            else app.settings.edit().remove(PREFS_ORGANIZATION_ID).apply()
        }

    /**
     * User the stored device id was registered for. A different id from THubManager.getUserId()
     * forces a new registration, even for the same organization.
     */
    private var registeredUserId: String? = null
        get() = app.settings.getString(PREFS_USER_ID, null)
        set(value) {
            field = value
            if(value != null) app.settings.edit().putString(PREFS_USER_ID, value).apply()
            else app.settings.edit().remove(PREFS_USER_ID).apply()
        }

    /**
     * Held by registerDevice for the whole of registerDeviceNow, so two registrations never read
     * or write the three stored values in the middle of each other.
     */
    private val registrationMutex = Mutex()

    /**
     * Lists this device's subscriptions at the hub, passing channelPrefix through unchanged, null
     * included. It returns Right with the data list, or Left with the hub's error, an undecodable
     * reply or a connection error.
     */
    suspend fun getAllSubscriptions(church: Church, channelPrefix: String?): Either<ErrorResult, List<NotificationsSubscriptionItemDTO>> {
        try {
            // Without a stored device id there is nothing to query, so the call fails before any
            // network request.
            if (notificationDeviceId == null){
                Log.e(TAG, "getAllSubscriptions() trying to unregister w/o deviceId")
                return Either.Left(ErrorResult("Unregister error", "Trying to unregister w/o deviceId."))
            }

            // Holds the normal response body, a 4xx error body decoded into the same DTO type, or
            // null when that error body is missing or fails decoding.
            val subscriptions: NotificationsSubscriptionsListResponseDTO? = try {
                 DATA_SERVICE.getSubscriptionsList(
                     bearerToken = THubManager.bearerToken,
                     appId = NOTIFICATIONS_APP_ID,
                     deviceId = notificationDeviceId!!,
                     channelPrefix = channelPrefix
                 )
            } catch (e: HttpException) {
                e.printStackTrace()
                val errorResponse = e.response()!!

                // if we did not get an HTTP 4xx then this is indeterminate exception
                if (errorResponse.code() / 100 != 4) {
                    // A non-4xx status is rethrown and ends in the outer catch as a "Connection
                    // Error". For example, 503 gives 503 / 100 = 5 and is rethrown, while 404
                    // gives 4 and is decoded below.
                    throw e
                }

                // if we did get an HTTP 4xx then the error response gets returned as normal data
                val errorDataAdapter = RetrofitServiceBuilder.moshi.adapter(NotificationsSubscriptionsListResponseDTO::class.java)
                // A missing error body makes the whole expression null. Only JsonDataException is
                // caught here, so other decoding failures reach the outer catch.
                errorResponse.errorBody()?.string()?.let { errorJson ->
                    try {
                        errorDataAdapter.fromJson(errorJson)
                    } catch (e: JsonDataException) {
                        e.printStackTrace()
                        null
                    }
                }
            }

            if (subscriptions != null) {
                // Data is checked before error, so a body carrying both counts as success. A body
                // with neither is reported as unrecognized.
                if (subscriptions.data != null){
                    return Either.Right(subscriptions.data)
                } else if(subscriptions.error != null) {
                    return Either.Left(ErrorResult(subscriptions.error, subscriptions.message))
                } else {
                    return Either.Left(ErrorResult("Subscription error", "Unrecognized response from server"))
                }
            } else {
                // Reached when no usable body came back, such as a 4xx with an empty body or one
                // that failed decoding.
                Log.e(TAG, "getAllSubscriptions() No response body from Notifications Hub endpoint!!")
                return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }

        } catch (e: Exception) {
            Log.e(TAG, "getAllSubscriptions() error")
            e.printStackTrace()
            // Catches everything that escaped above, including rethrown non-4xx HTTP errors. The
            // message is e.localizedMessage, which can be null.
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Returns Right(true) without contacting the hub when there is no user or organization.
     * Callers cannot tell "skipped" apart from "registered". Registrations run one at a time, so a
     * caller that waited finds the device registered by the one before and returns at once.
     */
    suspend fun registerDevice(church: Church): Either<ErrorResult, Boolean> = registrationMutex.withLock { registerDeviceNow(church) }

    /**
     * Does the actual registration and is only called while registrationMutex is held. New ids are
     * stored only after the hub returns data, so every Left result leaves the previous
     * registration in place.
     */
    private suspend fun registerDeviceNow(church: Church): Either<ErrorResult, Boolean> {
        // This call sits outside the try, so an exception thrown here is not turned into an
        // ErrorResult and reaches the caller of registerDevice.
        FCMSession.getRegistrationToken(app)

        try{
            val userId = THubManager.getUserId()
            val organizationId = church.organizationId
            // registration needs both a user and an organization
            if (userId == null || organizationId == null) {
                if (DEBUG) Log.d(TAG, "registerDevice() not connected!")
                return Either.Right(true)
            }
            // if we are already registered with this organization and this userId, there's nothing to do
            if (notificationDeviceId != null // have NH registration
                && organizationId == registeredOrganizationId // registered to this org
                && userId == registeredUserId) { // registered to this user
                    return Either.Right(true)
            }

            // now we need a registration token
            val register2JSON = try {
                // The token and app.packageName form the request body. An exception while getting
                // the token is caught by the outer catch and becomes a "Connection Error".
                val registrationToken = FCMSession.getRegistrationToken(app)
                val registerRequest = NotificationsDevicesRegisterBodyDTO(
                    app.packageName,
                    registrationToken,
                )
               DATA_SERVICE.devicesRegister(
                    bearerToken = THubManager.bearerToken,
                    appId = NOTIFICATIONS_APP_ID,
                    body = registerRequest
                )
            } catch (e: HttpException) {
                e.printStackTrace()
                val errorResponse = e.response()!!

                // if we did not get an HTTP 4xx then this is indeterminate exception
                if (errorResponse.code() / 100 != 4) {
                    throw e
                }

                // if we did get an HTTP 4xx then the error response gets returned as normal data
                val errorDataAdapter = RetrofitServiceBuilder.moshi.adapter(NotificationsDevicesRegisterResponseDTO::class.java)
                errorResponse.errorBody()?.string()?.let { errorJson ->
                    try {
                        errorDataAdapter.fromJson(errorJson)
                    } catch (e: JsonDataException) {
                        e.printStackTrace()
                        null
                    }
                }
            }

            // Uses the same decoding rules as getAllSubscriptions: a 4xx body is read as a normal
            // response, and any other failure goes to the outer catch.
            if (register2JSON != null) {
                if (register2JSON.data != null) {
                    // save successful registration
                    registeredUserId = userId
                    // The three values change together only on success. After a failed attempt,
                    // the next call retries unless the old stored values still match this user and
                    // organization.
                    registeredOrganizationId = organizationId
                    val register2Data = register2JSON.data
                    notificationDeviceId = register2Data.deviceId
                } else if (register2JSON.error != null) {
                    return Either.Left(ErrorResult(register2JSON.error, register2JSON.message))
                } else {
                    return Either.Left(ErrorResult("Register error", "Unrecognized response from server"))
                }
            } else {
                Log.e(TAG, "registerDevice() No response body from Notifications Hub endpoint!!")
                return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }

        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
        // Reached only through the success branch above, because every other path has already
        // returned.
        return Either.Right(true)
    }


    /**
     * Adds one subscription to channel for the stored device. startTime and endTime are sent as
     * validFrom and validUntil, and either may be null. On success it returns the item the hub
     * created.
     */
    suspend fun subscribeToChannel(church: Church, channel: String, startTime: ZonedDateTime?, endTime: ZonedDateTime?): Either<ErrorResult, NotificationsSubscriptionItemDTO> {
        try{
            val channelResponse = try {
                val newItem = NotificationsSubscriptionNewItemDTO(
                    channel = channel,
                    validFrom = startTime,
                    validUntil = endTime
                )
                // Needs a device id stored by registerDevice. If it is null, the !! throws and the
                // outer catch returns that as a "Connection Error".
                DATA_SERVICE.addSubscription(
                    bearerToken = THubManager.bearerToken,
                    appId = NOTIFICATIONS_APP_ID,
                    deviceId = notificationDeviceId!!,
                    body = NotificationsSubscriptionsSingleItemBodyDTO(data = newItem)
                )
            } catch (e: HttpException) {
                e.printStackTrace()
                val errorResponse = e.response()!!

                // if we did not get an HTTP 4xx then this is indeterminate exception
                if (errorResponse.code() / 100 != 4) {
                    throw e
                }

                // if we did get an HTTP 4xx then the error response gets returned as normal data
                val errorDataAdapter = RetrofitServiceBuilder.moshi.adapter(NotificationsSubscriptionsDetailResponseDTO::class.java)
                errorResponse.errorBody()?.string()?.let { errorJson ->
                    try {
                        errorDataAdapter.fromJson(errorJson)
                    } catch (e: JsonDataException) {
                        e.printStackTrace()
                        null
                    }
                }
            }

            // Maps the outcome the same way as getAllSubscriptions: data first, then error, then
            // unrecognized.
            if (channelResponse != null) {
                if (channelResponse.data != null) {
                    return Either.Right(channelResponse.data)
                } else if (channelResponse.error != null) {
                    return Either.Left(ErrorResult(channelResponse.error, channelResponse.message))
                } else {
                    return Either.Left(ErrorResult("Subscription error", "Unrecognized response from server"))
                }
            } else {
                Log.e(TAG, "subscribeToChannel() No response body from Notifications Hub endpoint!!")
                return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }

        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Removes this device's registration at the hub. It returns Right(true) also when the hub
     * reports the device as already gone, and clears the stored device id in both success cases.
     */
    suspend fun unregisterDevice(): Either<ErrorResult, Boolean> {
        try {
            if (notificationDeviceId == null){
                Log.e(TAG, "unregisterDevice() trying to unregister w/o deviceId")
                return Either.Left(ErrorResult("Unregister error", "Trying to unregister w/o deviceId."))
            }

            // clear the stored registration before unregistering
            registeredUserId = null
            // Clearing these before the hub call means that even if the call fails, the next
            // registerDeviceNow sees a mismatch with the non-null church.organizationId and
            // registers again instead of skipping.
            registeredOrganizationId = null

            val unregisterResponse = try {
                DATA_SERVICE.devicesUnregister(
                    bearerToken = THubManager.bearerToken,
                    appId = NOTIFICATIONS_APP_ID,
                    deviceId = notificationDeviceId!!
                )
            } catch (e: HttpException) {
                e.printStackTrace()
                val errorResponse = e.response()!!

                // if we did not get an HTTP 4xx then this is indeterminate exception
                if (errorResponse.code() / 100 != 4) {
                    throw e
                }

                // if we did get an HTTP 4xx then the error response gets returned as normal data
                val errorDataAdapter = RetrofitServiceBuilder.moshi.adapter(NotificationsGenericResponseDTO::class.java)
                errorResponse.errorBody()?.string()?.let { errorJson ->
                    try {
                        errorDataAdapter.fromJson(errorJson)
                    } catch (e: JsonDataException) {
                        e.printStackTrace()
                        null
                    }
                }
            }

            if (unregisterResponse != null) {
                // A decoded body without an error counts as success, whatever its message says.
                if (unregisterResponse.error == null) {
                    notificationDeviceId = null
                    return Either.Right(true)
                } else if ("device not found" == unregisterResponse.message) { // device already removed
                    // Only the exact message "device not found" is accepted as already removed.
                    // Any other error text returns Left and keeps the stored device id.
                    notificationDeviceId = null
                    return Either.Right(true)
                } else {
                    return Either.Left(ErrorResult(unregisterResponse.error, unregisterResponse.message))
                }
            } else {
                Log.e(TAG, "unregisterDevice() No response body from Notifications Hub endpoint!!")
                return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }

        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Deletes one subscription by subscriptionId for the stored device. Unlike the other calls,
     * success here is a null response rather than a body with data.
     */
    suspend fun unsubscribeToChannel(church: Church, subscriptionId: String): Either<ErrorResult, Boolean> {
        try {
            // Logs and reports with the same wording as unregisterDevice when no device id is
            // stored.
            if (notificationDeviceId == null){
                Log.e(TAG, "unregisterDevice() trying to unregister w/o deviceId")
                return Either.Left(ErrorResult("Unregister error", "Trying to unregister w/o deviceId."))
            }

            val deleteResponse = try {
                DATA_SERVICE.deleteSubscription(
                    bearerToken = THubManager.bearerToken,
                    appId = NOTIFICATIONS_APP_ID,
                    deviceId = notificationDeviceId!!,
                    subscriptionId = subscriptionId
                )
            } catch (e: HttpException) {
                e.printStackTrace()
                val errorResponse = e.response()!!
                // Shown only while DEBUG is true. It logs the status code and HTTP message before
                // the 4xx check.
                if (DEBUG) Log.d(TAG, "deleteSubscription() HTTP Error! Code: ${errorResponse.code()} Response: ${errorResponse.message()}")

                // if we did not get an HTTP 4xx then this is indeterminate exception
                if (errorResponse.code() / 100 != 4) {
                    if (DEBUG) Log.d(TAG, "deleteSubscription() re-throw e")
                    throw e
                }

                // if we did get an HTTP 4xx then the error response gets returned as normal data
                val errorDataAdapter = RetrofitServiceBuilder.moshi.adapter(NotificationsGenericResponseDTO::class.java)
                // Null results from the service call itself returning null, from a 4xx with no
                // error body, or from a 4xx body that fails Moshi's data checks. All three become
                // Right(true) below.
                errorResponse.errorBody()?.string()?.let { errorJson ->
                    try {
                        errorDataAdapter.fromJson(errorJson)
                    } catch (e: JsonDataException) {
                        e.printStackTrace()
                        null
                    }
                }
            }

            // no response body means the subscription was deleted
            if (deleteResponse == null) {
                return Either.Right(true)
            } else if (deleteResponse.error != null) {
                return Either.Left(ErrorResult(deleteResponse.error, deleteResponse.message))
            } else {
                // A decoded body with no error field is not treated as success here, unlike in
                // unregisterDevice.
                return Either.Left(ErrorResult("Subscription error", "Unrecognized response from server"))
            }

        } catch (e: Exception) {
            // As in the other methods, rethrown non-4xx HTTP errors and any unexpected exception
            // end up here.
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }
}
