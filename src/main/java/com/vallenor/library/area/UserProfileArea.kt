/*
 * Describes the user profile area, which opens either the profile or a sign-in flow in the user
 * bottom sheet, with the title never updated. An identified user sees UserProfileFragment, not
 * embedded. Anyone else gets an embedded fragment chosen from the INTRO_TYPE extra: splash, log in
 * or sign up. argumentsForLoginIn and argumentsForSignUp return the area's arguments with
 * INTRO_TYPE already set, so passing them as extras to activate picks the screen.
 */
package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.ChurchActivity
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.ProfileSplashFragment
import com.vallenor.library.features.thub.SignUpFragment
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.features.thub.UserProfileFragment
import com.vallenor.library.features.thub.identity.UserPasswordFragment
import com.vallenor.library.model.Church

class UserProfileArea(church: Church?) : AbstractArea(
    church!!,
    AREA_USER_PROFILE_TYPE,
    AREA_USER_PROFILE_TYPE
) {

    init {
        title = "My Profile"
    }

    override fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
        var fragment: AbstractFragment<*, *>
        var embedded = false
        val updateTitle = false
        if (THubManager.isIdentified) {
            fragment = UserProfileFragment.newInstance(extras)
        } else {
            var type = AUTH_OPEN_TYPE.SPLASH
            embedded = true
            // Missing extras or a missing key leave SPLASH. A null value fails the !! check and an
            // unknown name fails valueOf, and both exceptions are caught, so SPLASH stays.
            // "LOG_IN" selects UserPasswordFragment.
            if (extras != null && extras.containsKey(INTRO_TYPE)) {
                try {
                    type = AUTH_OPEN_TYPE.valueOf(extras.getString(INTRO_TYPE)!!)
                } catch (ex: Exception) {
                    if (DEBUG) ex.printStackTrace()
                }
            }
            // The when covers every enum value, so it needs no else branch.
            fragment = when (type) {
                AUTH_OPEN_TYPE.SIGN_UP -> SignUpFragment.newInstance(extras)
                AUTH_OPEN_TYPE.LOG_IN -> UserPasswordFragment.newInstance(
                    extras
                )
                AUTH_OPEN_TYPE.SPLASH -> ProfileSplashFragment.newInstance(
                    extras
                )
            }
        }
        // Unlike UserDetailsArea, this passes no bottom sheet type.
        activity.openUserBottomSheet(fragment, null, updateTitle, embedded)
        return false
    }

    /**
     * Puts INTRO_TYPE="LOG_IN" into the bundle from super.arguments and returns that same bundle.
     */
    val argumentsForLoginIn: Bundle get() {
        val args = super.arguments
        args.putString(
            INTRO_TYPE,
            AUTH_OPEN_TYPE.LOG_IN.toString()
        )
        return args
    }

    /**
     * Same as above, but with the value "SIGN_UP".
     */
    val argumentsForSignUp: Bundle get() {
        val args = super.arguments
        args.putString(
            INTRO_TYPE,
            AUTH_OPEN_TYPE.SIGN_UP.toString()
        )
        return args
    }

    override fun isShowInMoreList(): Boolean {
        return false
    }

    override fun isShowInMoreMenu(): Boolean {
        return false
    }

    override fun setShowInMoreList(isShowInMoreList: Boolean) {
        super.setShowInMoreList(isShowInMoreList)
    }

    override fun setShowInMoreMenu(isShowInMoreMenu: Boolean) {
        super.setShowInMoreMenu(isShowInMoreMenu)
    }

    /**
     * valueOf parses these by name, so renaming a constant stops strings already passed under
     * INTRO_TYPE from matching, and they fall back to SPLASH.
     */
    private enum class AUTH_OPEN_TYPE {
        SPLASH, LOG_IN, SIGN_UP
    }

    companion object {
        private val TAG = UserProfileArea::class.java.simpleName
        private const val DEBUG = false
        const val INTRO_TYPE = "INTRO_TYPE"
        const val AREA_USER_PROFILE_TYPE = "user-profile"
    }
}
