/*
 * Builds a request body describing this device and its notification settings, then sends it to the
 * apps-devices service through failsafe, which retries on IOException. Each public method fills
 * the same shared fields (package name, app.deviceId_2, subclass key and secret, push-enabled
 * flag, serialized member and group settings) plus its own action type and extra fields, and every
 * one of them calls repository.register. Calls block the current thread through runBlocking and
 * Thread.sleep between retries. Only register reports the outcome; the other methods discard it
 * and print any non-IO exception.
 */
package com.vallenor.library.notifications

import android.content.Context
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.repository.RetrofitServiceBuilder
import java.io.IOException
import java.util.Random
import kotlinx.coroutines.runBlocking

abstract class BaseAppsDevicesRepository() {
    /**
     * The app, config and settingsUtils are captured once at construction, but settings values are
     * read again on every call.
     */
    protected val app : LibApplication = LibApplication.getInstance()
    private val config = app.config
    private val settingsUtils = app.getSettingsUtils()

    internal val repository: AppsDevicesService = RetrofitServiceBuilder.appDevicesService

    private val random = Random()


    // Runs the work, retrying on IOException with a doubling backoff
    private fun failsafe(work: () -> Unit): Boolean {
        val maxAttempts = MAX_ATTEMPTS
        // Starting delay is 2000 ms plus 0–999 ms of jitter; for example, a start of 2500 gives
        // sleeps of 2500, 5000, 10000 and 20000 ms after the first four failures.
        var backoff = random.nextInt(1000).toLong() + MIN_BACKOFF_MILLI_SECONDS
        for (i in 1..maxAttempts) {
            try {
                work()
                return true
            } catch (e: IOException) {
                // No sleep follows the fifth failure; the loop exits and false is returned.
                if (i == maxAttempts) {
                    break
                }
                try {
                    Thread.sleep(backoff)
                } catch (e1: InterruptedException) {
                    // The interrupt flag is restored so callers can still observe it, and retrying
                    // stops with a false result.
                    Thread.currentThread().interrupt()
                    break
                }

                backoff *= 2
            }

        }
        return false
    }

    /**
     * Both credentials must be non-null whenever an action runs, because the body is built with
     * !!. A null throws before the try block, so the exception reaches the caller.
     */
    protected abstract fun getApiKey(): String?


    protected abstract fun getApiSecret(): String?

    private fun getServerFavoritesIdsWithNotifications(): String {
        // Member ids are comma-joined only while push is enabled, e.g. [3, 7] gives "3,7";
        // otherwise the field is sent as an empty string.
        return if (settingsUtils.isPushNotificationsEnabled()) settingsUtils.allMembersPushNotificationsEnabled.joinToString(",") else ""
    }

    /**
     * Groups are serialized as "key:v1,v2;key2:v3". For example, {a=[1,2], b=[3]} gives
     * "a:1,2;b:3", a group with no values gives "a:", and an empty map gives "".
     */
    private fun getServerNotificationGroups(): String {
        val settings = settingsUtils.getAllGroupNotifications();
        val sb = StringBuilder()
        settings.forEach { (key, value) ->
            if (sb.isNotEmpty()) sb.append(';')
            sb.append(key)
            sb.append(':')
            val sbInner = StringBuilder()
            value.forEach {
                if (sbInner.isNotEmpty()) sbInner.append(',')
                sbInner.append(it)
            }
            sb.append(sbInner)
        }
        return sb.toString()
    }

    fun ping(deviceId: String) {
        val data = AppsDevicesBodyDTO(
            actionOfPush = AppsDeviceActionType.PING,
            localeOfDevice = deviceId,
            appOfDevice = app.packageName,
            libraryId = app.deviceId_2,
            apiKey = getApiKey()!!,
            apiSecret = getApiSecret()!!,
            isCustomApp = app.getResources().getBoolean(R.bool.config_isCustomApp),
            isNotificationEnabled = settingsUtils.isPushNotificationsEnabled(),
            memberIdsWithNotifications = getServerFavoritesIdsWithNotifications(),
            groupsWithNotifications = getServerNotificationGroups()
        )

        // The Boolean from failsafe is ignored, so a ping that exhausts its retries passes
        // silently.
        try {
            failsafe {
                runBlocking {
                    repository.register(data)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Returns true only when one attempt completes. It returns false after five IO failures, after
     * an interrupt during backoff, or when any other exception is thrown inside the retry block.
     */
    fun register(deviceId: String): Boolean {
        val data = AppsDevicesBodyDTO(
            actionOfPush = AppsDeviceActionType.REGISTER,
            localeOfDevice = deviceId,
            appOfDevice = app.packageName,
            libraryId = app.deviceId_2,
            apiKey = getApiKey()!!,
            apiSecret = getApiSecret()!!,
            isCustomApp = app.getResources().getBoolean(R.bool.config_isCustomApp),
            isNotificationEnabled = settingsUtils.isPushNotificationsEnabled(),
            memberIdsWithNotifications = getServerFavoritesIdsWithNotifications(),
            groupsWithNotifications = getServerNotificationGroups()
        )
        try {
            return failsafe {
                runBlocking {
                    repository.register(data)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

    }

    /**
     * Identical to ping apart from the action type and the badgeCount field, which carries count.
     */
    fun setBadgetCount(deviceId: String, count: Int) {
        val data = AppsDevicesBodyDTO(
            actionOfPush = AppsDeviceActionType.SETBADGECOUNT,
            localeOfDevice = deviceId,
            appOfDevice = app.packageName,
            libraryId = app.deviceId_2,
            apiKey = getApiKey()!!,
            apiSecret = getApiSecret()!!,
            isCustomApp = app.getResources().getBoolean(R.bool.config_isCustomApp),
            isNotificationEnabled = settingsUtils.isPushNotificationsEnabled(),
            memberIdsWithNotifications = getServerFavoritesIdsWithNotifications(),
            groupsWithNotifications = getServerNotificationGroups(),
            badgeCount = count
        )
        try {
            failsafe {
                runBlocking {
                    repository.register(data)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun clearBadgetCount(deviceId: String) {
        val data = AppsDevicesBodyDTO(
            actionOfPush = AppsDeviceActionType.CLEARBADGECOUNT,
            localeOfDevice = deviceId,
            appOfDevice = app.packageName,
            libraryId = app.deviceId_2,
            apiKey = getApiKey()!!,
            apiSecret = getApiSecret()!!,
            isCustomApp = app.getResources().getBoolean(R.bool.config_isCustomApp),
            isNotificationEnabled = settingsUtils.isPushNotificationsEnabled(),
            memberIdsWithNotifications = getServerFavoritesIdsWithNotifications(),
            groupsWithNotifications = getServerNotificationGroups()
        )
        try {
            failsafe {
                runBlocking {
                    repository.register(data)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The session start and end values are passed through unchanged as the body's
     * timeOfSessionStart and timeOfSessionEnd.
     */
    fun sessionEnds(context: Context?, deviceId: String, sessionStart: Long, sessionEnd: Long) {
        val data = AppsDevicesBodyDTO(
            actionOfPush = AppsDeviceActionType.ENDSESSION,
            localeOfDevice = deviceId,
            appOfDevice = app.packageName,
            libraryId = app.deviceId_2,
            apiKey = getApiKey()!!,
            apiSecret = getApiSecret()!!,
            isCustomApp = app.getResources().getBoolean(R.bool.config_isCustomApp),
            isNotificationEnabled = settingsUtils.isPushNotificationsEnabled(),
            memberIdsWithNotifications = getServerFavoritesIdsWithNotifications(),
            groupsWithNotifications = getServerNotificationGroups(),
            timeOfSessionStart = sessionStart,
            timeOfSessionEnd = sessionEnd
        )
        try {
            failsafe {
                runBlocking {
                    repository.register(data)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    companion object {
        private val TAG = BaseAppsDevicesRepository::class.java.simpleName
        private const val DEBUG = false
        /**
         * Caps failsafe at five tries with four sleeps between them.
         */
        private const val MAX_ATTEMPTS = 5
        private const val MIN_BACKOFF_MILLI_SECONDS: Long = 2000
        private const val MAX_BACKOFF_MILLI_SECONDS: Long = 3000
    }

}
