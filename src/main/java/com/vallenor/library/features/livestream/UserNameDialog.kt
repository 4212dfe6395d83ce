/*
 * Shows a cancelable dialog for editing the name stored for a church, and reports the result
 * through a callback. The layout is tinted by the activity's theme helper and prefilled with the
 * stored name. Save passes the edited text to UserProfileResult.dialogClosed, and the disable-chat
 * button passes null.
 */
package com.vallenor.library.features.livestream

import android.app.Dialog
import android.widget.EditText
import android.widget.TextView
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.R
import com.vallenor.library.area.LiveStreamVideoArea
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object UserNameDialog {
    private val TAG = UserNameDialog::class.java.simpleName
    private const val DEBUG = false

    interface UserProfileResult {
        fun dialogClosed(username: String?)
    }

    /**
     * churchId must not be null, because the !! on the stored-name lookup throws otherwise. No
     * cancel listener is set, so dismissing the dialog with back or an outside tap calls no
     * callback.
     */
    fun showDialog(
        activity: LibAbstractActivity<*>,
        churchId: String?,
        result: UserProfileResult
    ): Dialog {
        val builder = MaterialAlertDialogBuilder(activity).setCancelable(true)
        val inflater = activity.layoutInflater
        val view = inflater.inflate(R.layout.dialog_user_profile,
                                    activity.rootLayout, false)
        // Title
        activity.themeHelper.setDialogTitlesTextColor(view.findViewById<TextView>(R.id.title))

        // username icon color
        val header = view.findViewById<TextView>(R.id.usernameIcon)
        activity.themeHelper.setChurchThemeColor(header)

        val currentName = LiveStreamVideoArea.getUsername(churchId!!)
        val usernameText = view.findViewById<EditText>(R.id.username)!!
        usernameText.setText(currentName)
        builder.setView(view)
            .setPositiveButton(R.string.save) { dialog, id ->
                result.dialogClosed(usernameText.text.toString())
            }
            .setNegativeButton(R.string.dialog_user_profile_disable_chat) { dialog, id ->
                result.dialogClosed(null)
            }
        return activity.showDialog(builder)
    }
}
