/*
 * Three calls against environment.endpointUrl share the nested types below. createAccount posts
 * the five sign-up fields as a flat JSON object through TCMCoreClient. updateAppsData encodes an
 * AppData with the shared Json and puts it to user-data through TCMTHubManager.client, and
 * getAppsData reads user-data through that same client. createAccount and updateAppsData go
 * through fromCallOrError, so a 4xx error body is decoded into their response type, while
 * getAppsData hands the data string straight to fromJSON without that fallback. The types nest as
 * AppData, its churches, and each church's per-feature settings.
 */
package com.cyvaro.kmm.apps.userdata

import com.cyvaro.kmm.apps.userdata.serializer.AppDataDTOAsJSONStringSerializer
import com.cyvaro.kmm.apps.userdata.serializer.AppUserDataCreateAccountResponseDataDTOAsJSONStringSerializer
import com.cyvaro.kmm.core.net.TCMCoreClient
import com.cyvaro.kmm.core.net.fromCallOrError
import com.cyvaro.kmm.core.net.fromJSON
import com.cyvaro.kmm.core.net.serializer.DateTimeTzCyvaroStringSerializer
import com.cyvaro.kmm.core.net.toJSON
import com.cyvaro.kmm.thub.TCMTHubManager
import com.soywiz.klock.DateTimeTz
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Sign-up, and the signed-in user's app data: sent as an object, returned by the server as a JSON string.
 */
class TCMAppsUserDataService(private val environment: ENV) {

    @Serializable
    data class AppData(
        val version: Int,
        @Serializable(with = DateTimeTzCyvaroStringSerializer::class) val date: DateTimeTz?,
        val homeChurchId: String,
        val homeChurchName: String?,
        val favorites: List<String>,
        val globalNotificationsEnabled: Boolean?,
    ) {
        /**
         * Declared in the body, churches and notes stay outside equals, hashCode, toString and
         * copy, so copy() starts them at null. They are still serialized, and while null they are
         * left out of the encoded JSON because the shared Json does not turn on encodeDefaults.
         */
        var churches: List<ChurchData>? = null
        var notes: List<Notes>? = null
    }

    @Serializable
    data class ChurchData(
        val churchId: String,
        val name: String?,
        @Serializable(with = DateTimeTzCyvaroStringSerializer::class) val date: DateTimeTz?,
        val logoUrl: String?,
        val address: String?,
        val service: String?,
        val subscribedNotificationGroups: List<String>?,
        val enabledNotificationChurches: List<String>?,
    ) {
        /**
         * As with AppData's body properties, these settings are serialized but skipped by copy()
         * and equality, and a null one is omitted when encoding.
         */
        var alerts: Alerts? = null
        var prayerWall: PrayerWall? = null
        var mediaPlayer: MediaPlayer? = null
        var sermons: Sermons? = null
        var sermonSeries: SermonSeries? = null
        var bible: Bible? = null
        var sermonNotes: SermonNotes? = null
        var liveStream: LiveStream? = null
    }

    @Serializable
    data class Alerts(val read: List<String>?, val archived: List<String>?)

    @Serializable
    data class PrayerWall(val username: String?, val prayers: List<String>?)

    @Serializable
    data class MediaPlayer(val rate: Float?)

    @Serializable
    data class SermonProgress(val mediaId: Long, val mediaUrl: String?, val listenedSeconds: Long?, val totalSeconds: Long?) {
        /**
         * mediaId is required when decoding; these three body properties are optional and are
         * reset to null by copy().
         */
        var appfeedId: Long? = null
        var seriesId: Long? = null
        var areaId: String? = null
    }

    @Serializable
    data class Sermons(val progress: List<SermonProgress>?)

    @Serializable
    data class SermonSeriesContinueListening(val mediaId: Long, val appfeedId: Long, val seriesId: Long)

    @Serializable
    data class SermonSeries(val lastPlayedSermon: SermonSeriesContinueListening?, val progress: List<SermonProgress>?)

    @Serializable
    data class Bible(val book: String?, val chapter: Int?)

    @Serializable
    data class SermonNotes(val email: String?)

    @Serializable
    data class LiveStream(val username: String?)

    @Serializable
    data class Notes(val key: String, val notes: String)

    /**
     * Every property has a default, so even an empty object {} decodes, as success false with no
     * data or message.
     */
    @Serializable
    data class CreateAccountResponse(
        val success: Boolean = false,
        @Serializable(with = AppUserDataCreateAccountResponseDataDTOAsJSONStringSerializer::class)
        val data: CreateAccountResponseData? = null,
        val message: String? = null,
    )

    @Serializable
    data class CreateAccountResponseData(val status: String? = null)

    @Serializable
    data class UserDataResponse(val data: UserData? = null, val error: Error? = null)

    @Serializable
    data class UserData(@Serializable(with = AppDataDTOAsJSONStringSerializer::class) val appData: AppData? = null)

    /**
     * reason has no default, so an error object lacking it throws SerializationException, which
     * fromJSON logs and rethrows.
     */
    @Serializable
    data class Error(val reason: String, val message: String? = null)

    suspend fun createAccount(firstName: String, lastName: String, email: String, password: String, pin: String) =
        CreateAccountResponse.serializer().fromCallOrError {
            /**
             * Each value becomes a JSON string primitive, so with every argument set to "a" the
             * body is {"first_name":"a",...,"pin":"a"}.
             */
            val fields = mapOf("first_name" to firstName, "last_name" to lastName, "email" to email, "password" to password, "pin" to pin)
            TCMCoreClient.post(environment.endpointUrl, "accounts", _body = JsonObject(fields.mapValues { JsonPrimitive(it.value) }).toString())
        }

    suspend fun getAppsData() =
        fromJSON(UserDataResponse.serializer(), TCMTHubManager.client.get(environment.endpointUrl, "user-data").data)

    suspend fun updateAppsData(appData: AppData) = UserDataResponse.serializer().fromCallOrError {
        TCMTHubManager.client.put(environment.endpointUrl, "user-data", _body = toJSON(AppData.serializer(), appData))
    }
}
