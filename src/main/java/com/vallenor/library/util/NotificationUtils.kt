/*
 * Registers the app's notification channels and reports whether notifications are effectively
 * enabled at the app, alerts-channel or alerts-group level. Those checks feed a dialog that tells
 * the user notifications are off. The dialog's positive button opens the system notification
 * settings, and picks the alerts channel page only when the app as a whole is allowed but that
 * channel is not. Until initChannels has created the channels, the lookups find none and each
 * check falls back to the app-wide flag. All state lives in the system notification manager; the
 * object itself holds only ids.
 */
package com.vallenor.library.util

import android.app.Dialog
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.settings.SettingsFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object NotificationUtils {

	private const val DEBUG = false
	private val TAG = NotificationUtils::class.java.simpleName

	/**
	 * ALERTS_GROUP has the same value as ALERTS_CHANNEL, but it names a channel group, and group
	 * ids are looked up separately from channel ids.
	 */
	@JvmField val MEDIA_CHANNEL = "media"
	@JvmField val ALERTS_CHANNEL = "alerts"
	@JvmField val ALERTS_GROUP = "alerts"
	@JvmField val CHATS_CHANNEL = "chats"
	@JvmField val GROUPS_CHANNEL = "groups"

	fun initChannels(context: Context) {
		// Channels exist only from API 26; below that this method does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			val notificationManager =
				context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

			// Each run block scopes its own titleRes, name and importance, so the four setups can
			// reuse the same local names. Creating a channel id that already exists does not reset
			// settings the user has changed, so this can run on every start.
			run {
				// GENERAL
				// General alert channel
				val titleRes = R.string.notification_channel_alerts_title
				val name = context.getString(titleRes)
				// High importance lets alerts make sound and appear as heads-up notifications.
				val importance = NotificationManager.IMPORTANCE_HIGH
				val channel = NotificationChannel(ALERTS_CHANNEL, name, importance)
				// Public visibility shows the full content on the lock screen.
				channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
				notificationManager.createNotificationChannel(channel)
			}

			run {
				// MEDIA
				val titleRes = R.string.notification_channel_media_title
				val name = context.getString(titleRes)
				// Low importance posts media notifications without sound.
				val importance = NotificationManager.IMPORTANCE_LOW
				val channel = NotificationChannel(MEDIA_CHANNEL, name, importance)
				channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
				// The pattern holds only a zero delay and no vibration segment, so enabling
				// vibration produces no buzz.
				channel.vibrationPattern = longArrayOf(0)
				channel.enableVibration(true)
				notificationManager.createNotificationChannel(channel)
			}

			run {
				// CHATS
				// General chat channel
				val titleRes = R.string.notification_channel_chats_title
				val name = context.getString(titleRes)
				val importance = NotificationManager.IMPORTANCE_HIGH
				val channel = NotificationChannel(CHATS_CHANNEL, name, importance)
				channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
				notificationManager.createNotificationChannel(channel)
			}

			run {
				// GROUPS
				// General group channel
				val titleRes = R.string.notification_channel_groups_title
				val name = context.getString(titleRes)
				val importance = NotificationManager.IMPORTANCE_HIGH
				val channel = NotificationChannel(GROUPS_CHANNEL, name, importance)
				channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
				notificationManager.createNotificationChannel(channel)
			}
		}
	}

	fun isAppNotificationsEnabled(app: LibApplication?): Boolean {
		// A null app throws NullPointerException here.
		val manager = NotificationManagerCompat.from(app!!)
		return manager.areNotificationsEnabled()
	}

	/** If the device is set to block system notifications **/
	fun isChannelNotificationsEnabled(mApplication: LibApplication?): Boolean {
		// On API 26+, if the alerts channel exists, its importance replaces the app-wide answer:
		// IMPORTANCE_NONE gives false and any other level gives true.
		val manager = NotificationManagerCompat.from(mApplication!!)
		var appNotificationsEnabled = manager.areNotificationsEnabled()
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			val channel = manager.getNotificationChannel(ALERTS_CHANNEL)
			if (channel != null) {
				appNotificationsEnabled = channel.importance != NotificationManagerCompat.IMPORTANCE_NONE
			}
		}
		return appNotificationsEnabled
	}

	fun isGroupSystemNotificationsEnabled(mApplication: LibApplication?): Boolean {
		val manager = NotificationManagerCompat.from(mApplication!!)
		// Blocking a channel group is only queryable from API 28; before that, or when the group
		// is missing, the app-wide flag is returned.
		var imEnabled = manager.areNotificationsEnabled()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
	        val group = manager.getNotificationChannelGroup(ALERTS_GROUP)
	        if (group != null) {
		        imEnabled = !group.isBlocked
	        }
        }
		return imEnabled
	}

    /**
     * Builds the dialog, shows it through the activity and returns whatever showDialog returns.
     */
    fun showSystemNotificationsDisabled(activity: ChurchActivity, church: Church) : Dialog? {
        val mApplication = LibApplication.getInstance()
        val dialog = MaterialAlertDialogBuilder(activity)
                .setCancelable(true)
        // The root is passed only for layout params; attachToRoot is false, so the dialog takes
        // ownership of the view.
        val contentView = activity.layoutInflater.inflate(R.layout.dialog_notification_groups_disabled, activity.getRootLayout(), false)
        activity.themeHelper.setDialogTitlesTextColor(contentView.findViewById<TextView>(R.id.title))
        val d = SettingsFragment.notificationsIcon.getDrawable(Icon.SIZE.FLOAT_ACTION_BUTTON)
        contentView.findViewById<ImageView>(R.id.image)!!.also {
            it.setImageDrawable(d)
            activity.themeHelper.setBackgroundShadowedColor(it)
        }
        // This label, or menu_settings when there is no custom label, is inserted into both the
        // description and the button text.
        val strSettings = church.getCustomLabel(Church.CUSTOM_LABEL.settings, R.string.menu_settings)
        val description = activity.getString(R.string.dialog_notifications_groups_device_disabled_description, strSettings)
        contentView.findViewById<TextView>(R.id.description)!!.also {
            it.text = description
        }
        val positiveText = activity.getString(R.string.dialog_notifications_groups_disabled_open_settings, strSettings)
        dialog.setView(contentView)
                .setPositiveButton(positiveText) { dialogInterface: DialogInterface, i: Int ->
                    val intent = Intent()

                    // Before API 26 the app settings screen is opened with the older extras, the
                    // package name and the uid.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                        intent.putExtra("app_package", activity.packageName)
                        intent.putExtra("app_uid", activity.applicationInfo.uid)
                    } else {
                        // Both checks run when the button is clicked, so they reflect changes the
                        // user made while the dialog was open.
                        val appNotificationsEnabled = isAppNotificationsEnabled(mApplication)
                        val channelNotificationsEnabled = isChannelNotificationsEnabled(mApplication)
                        // With the app allowed and the alerts channel blocked, this is true and
                        // the channel page opens. If the app itself is off, it is false and the
                        // app page opens, because channel settings cannot help then.
                        val openSpecificChannelSettings = appNotificationsEnabled && !channelNotificationsEnabled

                        if (openSpecificChannelSettings) {
                            intent.action = "android.settings.CHANNEL_NOTIFICATION_SETTINGS"
                            intent.putExtra("android.provider.extra.CHANNEL_ID", ALERTS_CHANNEL)
                        } else {
                            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                        }

                        // Both settings actions on API 26+ need the package extra to know which
                        // app to show.
                        intent.putExtra("android.provider.extra.APP_PACKAGE", activity.packageName)
                    }

                    activity.startActivity(intent)
                }
                .setNegativeButton(R.string.cancel) { dialogInterface: DialogInterface?, i: Int -> }
        val alert = activity.showDialog(dialog)
        // Runs after showing, once the dialog's window exists.
        activity.maximizeDialogHeight(alert)
        return alert
    }
}
