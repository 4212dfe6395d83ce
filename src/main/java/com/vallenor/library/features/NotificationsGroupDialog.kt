/*
 * Builds a dialog with one switch per notification group of a church, each starting from the
 * group's current enabled state and kept in a map by group id. Save reads every switch back into
 * an id-to-checked map, hands the whole map to the settings in one call, then reports the home or
 * favorites change. Cancel or dismissing leaves the settings untouched. When channel notifications
 * are off at the system level, it returns the system-settings prompt instead and builds no
 * switches.
 */
package com.vallenor.library.features

import android.app.Dialog
import androidx.appcompat.widget.SwitchCompat
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.databinding.DialogNotificationGroupsBinding
import com.vallenor.library.features.settings.SettingsFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon
import com.vallenor.library.util.NotificationUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Lets the user pick which of the church's notification groups send pushes; shown when the groups
 * change. With the device blocking the app's notifications it points to the system settings instead.
 */
class NotificationsGroupDialog {

    fun showDialog(activity: ChurchActivity, church: Church): Dialog? {
        val app = LibApplication.getInstance()
        // Checked first, so no switch list is built when the system would drop the pushes anyway.
        if (!NotificationUtils.isChannelNotificationsEnabled(app)) {
            return NotificationUtils.showSystemNotificationsDisabled(activity, church)
        }
        val binding = DialogNotificationGroupsBinding.inflate(activity.layoutInflater, activity.getRootLayout(), false)
        activity.themeHelper.setDialogTitlesTextColor(binding.title)
        binding.image.setImageDrawable(SettingsFragment.notificationsIcon.getDrawable(Icon.SIZE.FLOAT_ACTION_BUTTON))
        activity.themeHelper.setBackgroundShadowedColor(binding.image)
        binding.description.text = church.name
        val switches = HashMap<String, SwitchCompat>()
        for (group in church.notificationGroups) {
            val switch = activity.layoutInflater.inflate(R.layout.settings_member_checkbox, binding.groups, false) as SwitchCompat
            switch.text = group.name
            switch.isChecked = group.isEnabledNotifications
            binding.groups.addView(switch)
            // The id must be non-null or the !! throws while the dialog is being built. Two groups
            // with the same id would both be shown, but only the later switch would stay in the
            // map and be saved.
            switches[group.id!!] = switch
        }
        val dialog = MaterialAlertDialogBuilder(activity)
            .setCancelable(true)
            .setView(binding.root)
            .setPositiveButton(R.string.save) { _, _ ->
                app.settingsUtils.setGroupPushNotificationsEnabled(church, switches.mapValues { it.value.isChecked })
                app.reportHomeOrFavoritesChanges()
            }
            .setNegativeButton(R.string.cancel, null)
        // The returned dialog is the one whose height is then maximized, so this must follow
        // showDialog.
        val alert = activity.showDialog(dialog)
        activity.maximizeDialogHeight(alert)
        return alert
    }
}
