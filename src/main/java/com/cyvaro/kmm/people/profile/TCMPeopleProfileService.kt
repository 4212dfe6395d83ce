/*
 * Wraps a remote hub's profile endpoints for one organization: reading the caller's own profile,
 * replacing it, and attaching a profile image. Each method sends its request through the shared
 * TCMTHubManager client to the environment's endpoint URL, encodes the body with toJSON and
 * decodes the reply with fromJSON into the nested serializable types. On a ClientRequestException
 * with a 4xx status, the error body is decoded into the same response type and returned rather
 * than thrown, so callers read the error fields; other statuses are rethrown. The nested classes
 * map snake_case JSON keys to Kotlin names through @SerialName.
 */
package com.cyvaro.kmm.people.profile

import com.soywiz.klock.wrapped.WDate
import com.cyvaro.kmm.core.net.fromJSON
import com.cyvaro.kmm.core.net.serializer.DateStringSerializer
import com.cyvaro.kmm.core.net.toJSON
import com.cyvaro.kmm.thub.TCMTHubManager
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Holds no state besides environment, which supplies endpointUrl for every call, so the three
 * methods can be called in any order.
 */
class TCMPeopleProfileService(private val environment : ENV) {

    /**
     * Reply of getProfile; both fields default to null, so a 4xx body carrying only an error still
     * decodes.
     */
    @Serializable
    data class MeResponse(
        val data: PeopleProfileUser? = null,
        val error: RepositoryError? = null
    )

    /**
     * Serves both as the reply of the update calls and as the request wrapper for updateProfile,
     * where only data is filled.
     */
    @Serializable
    data class ProfileResponse(
        val data: PeopleProfileUser? = null,
        val message: String? = null,
        val error: Error? = null,
        val errors: List<FieldUpdateError>? = null
    )

    @Serializable
    data class UpdateImageBody(
        val data: Image? = null
    )

    @Serializable
    data class Error(
        val reason: String? = null,
        val message: String? = null,
    )

    /**
     * Describes one rejected field; fieldName and code have no defaults, so an errors entry
     * missing "name" or "code" makes decoding fail.
     */
    @Serializable
    data class FieldUpdateError(
        @SerialName("name")
        val fieldName: String,
        val code: String,
        val value: String? = null,
        @SerialName("in")
        val inField: String? = null,
        val type: String? = null,
        val format: String? = null,
    )

    /**
     * Unlike Error, reason is required here, so a MeResponse error object without it fails to
     * decode.
     */
    @Serializable
    data class RepositoryError(
        val reason: String,
        val message: String? = null,
    )

    @Serializable
    data class Address(
        @SerialName("line_one")
        val lineOne: String? = null,
        @SerialName("line_two")
        val lineTwo: String? = null,
        val city: String? = null,
        val state: String? = null,
        @SerialName("post_code")
        val postCode: String? = null,
        @SerialName("country_code")
        val countryCode: String? = null
    )

    @Serializable
    data class Phone(
        val number: String? = null,
        @SerialName("country_code")
        val countryCode: String? = null
    )

    /**
     * Every field is nullable with a null default, so partial JSON decodes; fields are var so
     * callers can edit a fetched profile before passing it to updateProfile.
     */
    @Serializable
    data class PeopleProfileUser(
        var id: String? = null,
        @SerialName("first_name")
        var firstName: String? = null,
        @SerialName("last_name")
        var lastName: String? = null,
        @SerialName("email_address")
        var emailAddress: String? = null,
        @SerialName("avatar_image")
        var avatarImage: String? = null,
        var phone: Phone? = null,
        var gender: String? = null,
        @SerialName("marital_status")
        var maritalStatus: String? = null,
        @Serializable(with = DateStringSerializer::class)
        @SerialName("marital_anniversary_date")
        var maritalAnniversaryDate: WDate? = null,
        var address: Address? = null,
        @Serializable(with = DateStringSerializer::class)
        @SerialName("date_of_birth")
        var dateOfBirth: WDate? = null,
        var groups: List<Groups>? = null
    )

    @Serializable
    data class Image(
        @SerialName("file")
        val id: String
    )

    @Serializable
    data class Groups(
        val id: String,
        val name: String,
        val description: String
    )

    /**
     * Reads the caller's profile in the organization via GET; a 4xx reply comes back as a
     * MeResponse instead of an exception.
     */
    suspend fun getProfile(organizationId: String): MeResponse {
        val serializer = MeResponse.serializer()
        return try {
            val response =
                TCMTHubManager.client.get(
                    environment.endpointUrl,
                    "organizations/$organizationId/profile/me"
                )
            fromJSON(serializer, response.data)
        } catch (ex: ClientRequestException) {
            val status = ex.response.status
            val body = ex.response.bodyAsText(Charsets.UTF_8)
            // 4xx bodies are decoded into the same response type
            when (status.value / 100) {
                // Integer division picks the status class: 404 gives 4 and is decoded, 500 gives 5
                // and is rethrown.
                4 -> fromJSON(serializer, body)
                else -> throw ex
            }
        }
    }


    /**
     * Replaces the caller's profile via PUT with profileData wrapped under the "data" key.
     */
    suspend fun updateProfile(organizationId: String, profileData: PeopleProfileUser): ProfileResponse {
        val serializer = ProfileResponse.serializer()
        return try {
            val response =
                TCMTHubManager.client.put(
                    environment.endpointUrl,
                    "organizations/$organizationId/profile/me",
                    _headers = mapOf("Content-type" to "application/json; charset=utf-8"),
                    _body = toJSON(ProfileResponse.serializer(), ProfileResponse(profileData))
                )
            fromJSON(serializer, response.data)
        } catch (ex: ClientRequestException) {
            val status = ex.response.status
            val body = ex.response.bodyAsText(Charsets.UTF_8)
            when (status.value / 100) {
                4 -> fromJSON(serializer, body)
                else -> throw ex
            }
        }
    }

    /**
     * Posts the image under "data" to the profile-image path; the reply and 4xx errors decode as
     * ProfileResponse, like updateProfile.
     */
    suspend fun updateProfileImage(organizationId: String, image: Image): ProfileResponse {
        val serializer = ProfileResponse.serializer()
        return try {
            val response =
                TCMTHubManager.client.post(
                    environment.endpointUrl,
                    "organizations/$organizationId/profile/me/profile-image",
                    _headers = mapOf("Content-type" to "application/json; charset=utf-8"),
                    _body = toJSON(UpdateImageBody.serializer(), UpdateImageBody(image))
                )
            fromJSON(serializer, response.data)
        } catch (ex: ClientRequestException) {
            val status = ex.response.status
            val body = ex.response.bodyAsText(Charsets.UTF_8)
            when (status.value / 100) {
                4 -> fromJSON(serializer, body)
                else -> throw ex
            }
        }
    }
}
