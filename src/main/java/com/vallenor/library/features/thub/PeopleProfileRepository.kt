/*
 * Fetches and saves the signed-in user's people-profile through a remote profile service,
 * converting between the local User and the service's PeopleProfileUser. Each public call first
 * checks THubManager.isIdentified, then calls the service and turns the response's data, error or
 * errors field into an Either. Any exception becomes a Left with "Indeterminate error". Successful
 * fetches and saves change the shared THubManager.user in place and push it to
 * THubManager.userViewModel. A Bitmap upload writes a JPEG to a fixed cache file, hands it to the
 * File overload, which sends it as a base64 data URI, and deletes the file afterwards.
 */
package com.vallenor.library.features.thub

import android.graphics.Bitmap
import android.util.Log
import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.model.User
import com.vallenor.library.repository.ChurchRepository
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.FileUtils
import com.vallenor.library.util.ImageUtils
import com.vallenor.library.util.toLocalDate
import com.vallenor.library.util.toWDate
import com.cyvaro.kmm.people.profile.ENV
import com.cyvaro.kmm.people.profile.TCMPeopleProfileService
import java.io.File
import kotlin.jvm.JvmStatic

/**
 * A singleton, so one service client, built for the production environment, is shared by every
 * call.
 */
object PeopleProfileRepository {
    private val TAG = PeopleProfileRepository::class.java.simpleName
    private val app = LibApplication.getInstance()
    private val DATA_SERVICE = TCMPeopleProfileService(ENV.PRODUCTION)
    /**
     * Gates only the verbose logs; the picture upload logs its request and response whatever this
     * is set to.
     */
    private const val DEBUG = false

    /**
     * With restore true, the shared user is updated, published and returned as that same instance.
     * With restore false, a clone is filled and returned, and the view model is left untouched.
     */
    suspend fun retrieveProfile(restore: Boolean = true): Either<ErrorResult, User> {
        try {
            val thubModel = THubManager

            if (!thubModel.isIdentified) {
                Log.e(TAG, "retrieveProfile() user is not yet logged in!")
                return Either.Left(ErrorResult("User not yet logged in", "Try to log in with your account and try again."))
            }
            // If the user is identified but user or organizationId is null, these throw; the catch
            // below turns that into a Left carrying the exception message.
            val user = thubModel.user!!
            val organizationId = user.organizationId!!

            // A response of any other type throws ClassCastException here, which is also caught
            // and returned as a Left.
            val response = DATA_SERVICE.getProfile(organizationId) as TCMPeopleProfileService.MeResponse
            if (DEBUG) Log.d(TAG, "profile $response")

            // Branch order matters: when both data and error are set, data wins and the call
            // succeeds.
            when {
                response.data != null -> {
                    if (restore) {
                        restoreUserProfileFromDTO(response.data!!)
                        return Either.Right(user)
                    } else {
                        // Filling user.clone() instead of the shared user means the caller gets
                        // the server's values without publishing them.
                        val freshUser = updateUserFromDTO(response.data!!, user.clone())
                        return Either.Right(freshUser)
                    }
                }
                response.error != null -> {
                    val error = response.error
                    return Either.Left(ErrorResult(
                        error!!.reason,
                        error.message
                    ))
                }
                else -> {
                    Log.e(TAG, "retrieveProfile() No response body from People Profile endpoint!!")
                    return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // localizedMessage can be null, so the second ErrorResult field may be null here.
            return Either.Left(ErrorResult("Indeterminate error", e.localizedMessage))
        }
    }

    /**
     * The organizationId comes from the passed user, not THubManager.user. On success the passed
     * user is returned unchanged, while the server's copy is written into the shared user instead.
     */
    suspend fun saveProfile(user: User): Either<ErrorResult, User> {
        try {
            if (!THubManager.isIdentified) {
                Log.e(TAG, "saveProfile() user is not yet logged in!")
                return Either.Left(ErrorResult("User not yet logged in", "Try to log in with your account and try again."))
            }

            val organizationId = user.organizationId!!

            val profileUser = buildProfileData(user)

            if (DEBUG) Log.d(TAG, "saveProfile $profileUser")
            val response = DATA_SERVICE.updateProfile(organizationId, profileUser) as TCMPeopleProfileService.ProfileResponse
            if (DEBUG) Log.d(TAG, "profile $response")

            when {
                response.data != null -> {
                    // This updates THubManager.user, which need not be the same object as the user
                    // argument returned below.
                    restoreUserProfileFromDTO(response.data!!)
                    return Either.Right(user)
                }
                response.error != null -> {
                    val peopleProfileError = response.error!!
                    return Either.Left(ErrorResult(
                        peopleProfileError.reason!!,
                        peopleProfileError.message
                    ))
                }
                // Validation errors are reduced to their field names. For example, errors on
                // firstName and email give "firstName,email", paired with the response message or
                // "Undetermined error".
                response.errors != null -> {
                    return Either.Left(ErrorResult(
                        response.message ?: "Undetermined error",
                        response.errors!!.joinToString(",") { it.fieldName }
                    ))
                }
                else -> {
                    Log.e(TAG, "saveProfile() Error with out message!!!")
                    return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Indeterminate error", e.localizedMessage))
        }
    }

    /**
     * Bitmap entry point: compresses to JPEG on disk, then reuses the File overload for the
     * upload.
     */
    suspend fun saveProfilePicture(bitmap: Bitmap): Either<ErrorResult, User> {
        var profilePicFile: File? = null
        try {
            if (!THubManager.isIdentified) {
                Log.e(TAG, "saveProfile() user is not yet logged in!")
                return Either.Left(ErrorResult("User not yet logged in", "Try to log in with your account and try again."))
            }
            // A fixed file name means each call overwrites the same cache file.
            profilePicFile = getProfileTempImageFile()
            profilePicFile ?: return Either.Left(ErrorResult("I/O Error", "Can not create a temp file in the device"))
            ImageUtils.saveAsJPG(bitmap, profilePicFile)
            // The nested suspend call completes before the finally block runs, so the file is not
            // deleted mid-upload.
            return saveProfilePicture(profilePicFile)
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Indeterminate error", e.localizedMessage))
        } finally {
            try {
                profilePicFile?.delete()
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Reads the whole file into memory as base64 and always labels it image/jpeg, whatever the
     * file actually holds.
     */
    suspend fun saveProfilePicture(sourceFile: File): Either<ErrorResult, User> {
        try {
            if (!THubManager.isIdentified) {
                Log.e(TAG, "saveProfilePicture() user is not yet logged in!")
                return Either.Left(ErrorResult("User not yet logged in", "Try to log in with your account and try again."))
            }
            val thubModel = THubManager
            val user = thubModel.user!!
            val profileImage = TCMPeopleProfileService.Image("data:image/jpeg;base64," + FileUtils.fileToBase64(sourceFile))
            val organizationId = user.organizationId!!
            val response = DATA_SERVICE.updateProfileImage(organizationId, profileImage) as TCMPeopleProfileService.ProfileResponse
            Log.d(TAG, "profile image $profileImage")
            Log.d(TAG, "profile image $response")
            when {
                response.data != null -> {
                    // Only the avatar URL is taken from the response; the other profile fields in
                    // response.data are not copied to the user.
                    setUserProfileImageUrl(response.data!!.avatarImage)
                    return Either.Right(user)
                }
                response.error != null -> {
                    val peopleProfileError = response.error!!
                    return Either.Left(ErrorResult(
                        peopleProfileError.reason!!,
                        peopleProfileError.message
                    ))
                }
                response.errors != null -> {
                    return Either.Left(ErrorResult(
                        response.message ?: "Undetermined error",
                        response.errors!!.joinToString(",") { it.fieldName }
                    ))
                }
                else -> {
                    Log.e(TAG, "saveProfilePicture() Error with out message!!!")
                    return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Indeterminate error", e.localizedMessage))
        }
    }

    /**
     * Lives in the app cache directory under a constant name; the file is created by
     * ImageUtils.saveAsJPG, not here.
     */
    private fun getProfileTempImageFile(): File {
        return File(app.cacheDir, "PROFILE_TEMP_PIC.jpg")
    }

    /**
     * All exceptions are swallowed, so a null THubManager.user silently skips the update.
     */
    private fun restoreUserProfileFromDTO(userDTO: TCMPeopleProfileService.PeopleProfileUser) {
        try {
            val thubModel = THubManager
            val user = thubModel.user!!

            val updatedUser = updateUserFromDTO(userDTO, user)
            thubModel.userViewModel.setUser(updatedUser)
        } catch (ignored: Exception) {
        }
    }

    /**
     * JvmStatic lets Java callers invoke this like a static method.
     */
    @JvmStatic
    fun restoreUserProfileFromLocal(user: User?) {
        // Runs before the null check, so it executes even when user is null; its return value is
        // discarded.
        ChurchRepository.getCurrentChurch()

        user ?: return

        // Only the avatar URL is restored from the stored preferences
        val settings = app.settings
        user.avatarImageUrl = settings.getString("PREFS_USER_PROFILE_IMAGE_URL", null)
    }

    /**
     * When there is no current user, nothing is set and null is returned; otherwise the same user
     * instance is republished with the new URL.
     */
    private fun setUserProfileImageUrl(imageUrl: String?): User? {
        val user = THubManager.user
        user?.avatarImageUrl = imageUrl

        user ?: return null

        val thubModel = THubManager
        thubModel.userViewModel.setUser(user)

        return user
    }

    /**
     * Blank gender and marital status become empty strings, and missing address and phone parts
     * become "". Email is set only when non-blank; otherwise it keeps PeopleProfileUser's default.
     */
    private fun buildProfileData(user: User): TCMPeopleProfileService.PeopleProfileUser {
        val profileUser = TCMPeopleProfileService.PeopleProfileUser().apply {

            firstName = user.firstName
            lastName = user.lastName

            // For example, a gender of "  " or null is sent as "", while "F" is sent as is.
            gender = if (user.gender.isNullOrBlank()) {
                ""
            } else {
                user.gender
            }

            maritalStatus = if (user.maritalStatus.isNullOrBlank()) {
                ""
            } else {
                user.maritalStatus
            }

            maritalAnniversaryDate = user.maritalAniversaryDate?.let {
                it.toWDate()
            }

            // An Address is always built, so a user with no address data sends an address made of
            // six empty strings.
            val address = TCMPeopleProfileService.Address(user.addressLine1 ?: "",
                    user.addressLine2 ?: "",
                    user.addressCity ?: "",
                    user.addressState ?: "",
                    user.addressPostCode ?: "",
                    user.addressCountryCode ?: "")

            this.address = address

            dateOfBirth = user.dateOfBirth?.let {
                it.toWDate()
            }

            avatarImage = user.avatarImageUrl ?: ""

            if (user.email.isNotBlank()) {
                emailAddress = user.email
            }

            val phone = TCMPeopleProfileService.Phone(user.phoneNumber ?: "",
                user.phoneCountryCode ?: "")

            this.phone = phone
        }

        return profileUser
    }

    /**
     * Mutates the given user and returns it, so callers passing the shared user change global
     * state.
     */
    private fun updateUserFromDTO(userDTO: TCMPeopleProfileService.PeopleProfileUser, user: User): User {

        user.peopleUserId = userDTO.id
        user.firstName = userDTO.firstName ?: ""
        user.lastName = userDTO.lastName ?: ""
        // Gender and marital status are copied as-is, including null, unlike buildProfileData,
        // which sends blanks as "".
        user.gender = userDTO.gender
        user.maritalStatus = userDTO.maritalStatus

        user.maritalAniversaryDate = userDTO.maritalAnniversaryDate?.let {
            it.toLocalDate()
        }

        // Address fields are overwritten only when the DTO carries an address; otherwise the old
        // values stay.
        userDTO.address?.let { address ->
            user.addressLine1 = address.lineOne
            user.addressLine2 = address.lineTwo
            user.addressCity = address.city
            user.addressState = address.state
            user.addressPostCode = address.postCode
            user.addressCountryCode = address.countryCode
        }

        user.dateOfBirth = userDTO.dateOfBirth?.let {
            it.toLocalDate()
        }
        user.avatarImageUrl = userDTO.avatarImage
        // A missing email is stored as "", which buildProfileData then treats as blank and leaves
        // out of the next save.
        user.email = userDTO.emailAddress ?: ""


        // As with the address, the phone fields stay unchanged when the DTO has no phone.
        userDTO.phone?.let { phone ->
            user.phoneNumber = phone.number
            user.phoneCountryCode = phone.countryCode
        }

        // Existing joined groups are not cleared first. Whether repeated groups are skipped
        // depends on addJoinedGroup.
        if (userDTO.groups != null) {
            for (userGroup in userDTO.groups!!) {
                user.addJoinedGroup(User.JoinedGroup(userGroup.id, userGroup.name, userGroup.description))
            }
        }

        return user
    }
}
