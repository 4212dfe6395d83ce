/*
 * Runs the settings screen. onCreateView inflates the layout and wires most buttons to this
 * fragment or to listeners on the owner activity. The church setter fills in icons, email and
 * support buttons, and about and version texts when the first church arrives; on later arrivals it
 * compares update timestamps to choose a snackbar. The views must be inflated before a non-null
 * church is set, since the setter dereferences them with !!. The refresh button runs two chained
 * animations: the sync animation, and on its end the sync-to-done animation. refreshingChurch,
 * shared by onClick and the setter, decides whether a "not updated" message appears.
 */
package com.vallenor.library.features.settings

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.analytics.Stats
import com.vallenor.library.area.SettingsArea
import com.vallenor.library.features.WebBrowserFragment
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon
import com.vallenor.library.util.DeviceUtil
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import java.util.Date

open class SettingsFragment : AbstractFragment<SettingsArea<*>, ChurchActivity>(), CompoundButton.OnCheckedChangeListener, View.OnClickListener {


    /**
     * Lazy, so it is built on the first refresh click, when owner must be non-null. It is then
     * reused for every later refresh.
     */
    private val syncAnimation: AnimatedVectorDrawableCompat by lazy {
        createSyncAnimation()
    }

    private val syncToDoneAnimation: AnimatedVectorDrawableCompat by lazy {
        createSyncToDoneAnim()
    }

    @Suppress("DEPRECATION")
    private fun createSyncAnimation(): AnimatedVectorDrawableCompat {
        // create returns a nullable drawable; the !! throws if the resource cannot be loaded.
        val anim = AnimatedVectorDrawableCompat.create(owner!!, R.drawable.avd_sync)!!
        anim.registerAnimationCallback(object: Animatable2Compat.AnimationCallback() {
            // Chains the animations: when the sync loop ends, the button switches to the
            // sync-to-done drawable and starts it.
            override fun onAnimationEnd(drawable: Drawable) {
                super.onAnimationEnd(drawable)
                refreshButton!!.icon = syncToDoneAnimation
                syncToDoneAnimation.start()
            }

            override fun onAnimationStart(drawable: Drawable) {
                super.onAnimationStart(drawable)
                refreshButton!!.setText(R.string.settings_refreshing)
                // The button stays unclickable until the done animation finishes, so a second tap
                // cannot start another refresh meanwhile.
                refreshButton!!.isClickable = false
            }
        })
        return anim
    }

    @Suppress("DEPRECATION")
    private fun createSyncToDoneAnim(): AnimatedVectorDrawableCompat {
        val anim = AnimatedVectorDrawableCompat.create(owner!!, R.drawable.avd_sync_to_done)!!
        anim.registerAnimationCallback(object: Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable) {
                super.onAnimationEnd(drawable)
                // Restores the idle state: original label, an empty icon, and clicks enabled
                // again.
                refreshButton!!.setText(R.string.settings_refresh)
                refreshButton!!.setIconResource(R.drawable.empty)
                refreshButton!!.isClickable = true
            }
        })
        return anim
    }

    private var rateButton: MaterialButton? = null
    private var emailButton: MaterialButton? = null
    private var supportButton: MaterialButton? = null
    private var privacyPolicyButton: MaterialButton? = null
    private var pushGroupNotificationsButton: MaterialButton? = null
    private var aboutView: TextView? = null
    private var refreshButton: MaterialButton? = null
    /**
     * Toggled rather than set. Flipping the switch on and then off returns it to false, so onStop
     * reports only after an odd number of flips.
     */
    private var changedNotificationsEnabled: Boolean = false
    /**
     * Set by a refresh click and cleared when a later church arrives. It separates a
     * user-requested refresh from any other church update.
     */
    private var refreshingChurch: Boolean = false


    protected fun setButtonIcon(button: MaterialButton?, icon: Icon) {
        val drawable = icon.getDrawable(Icon.SIZE.FLOAT_ACTION_BUTTON)
        // The !! throws if the button was not found or the view is not yet inflated.
        button!!.icon = drawable
    }

    protected open fun getAppVersionText(): String? {
        return getString(R.string.info_version, DeviceUtil.getAppVersion(application))
    }


    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when(buttonView.id) {
            R.id.settings_push_notifications -> {
                application!!.settingsUtils.setPushNotificationsEnabled(isChecked)
                // Each flip inverts the flag. For example, on then off leaves false, and onStop
                // then skips the report.
                changedNotificationsEnabled = !changedNotificationsEnabled
            }
        }
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.email_button -> {
                owner!!.sendEmail(church!!.email, "EmailUs", null)
            }
            // The about and version views only get this listener when the church has a non-blank
            // website URL, as set in the church setter.
            R.id.bottom_panel, R.id.developed, R.id.version -> {
                owner!!.goUrl(church!!.appWebsiteUrl, "VisitChurchLinkWebsite", area)
            }
            R.id.privacy_policy_button -> {
                // area must be non-null here. The fragment's own arguments are added to the
                // browser fragment's arguments.
                val fragment = WebBrowserFragment.newInstance(url = "https://privacy.example/legal/privacy-policy", area = area!!.id.toString())
                fragment.addArguments(arguments)
                owner!!.openUserBottomSheet(fragment, ChurchActivity.BOTTOM_SHEET_TYPE.SETTINGS, false, false)
            }
            R.id.refresh_button -> {
                // Setting the icon before start matters: onAnimationStart then relabels and
                // disables the button, and the callbacks continue the chain.
                refreshButton!!.icon = syncAnimation
                syncAnimation.start()
                refreshingChurch = true
                owner!!.refreshChurch()
            }
            R.id.settings_group_notifications -> {
                // The area is looked up by the fixed id "notification-settings", and its result is
                // passed on unchecked.
                owner!!.selectArea(church!!.getAreaById("notification-settings"), arguments)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_settings, container, false)

        // Reset on each inflation, because the fragment instance can outlive its view. Flips made
        // before a recreation are then forgotten.
        changedNotificationsEnabled = false
        pushGroupNotificationsButton = rootView.findViewById(R.id.settings_group_notifications)
        pushGroupNotificationsButton!!.visibility = View.VISIBLE
        pushGroupNotificationsButton!!.setOnClickListener(this)
        rateButton  = rootView.findViewById(R.id.rate_app_store_button)
        // The rate button uses the owner's listener, so onClick here has no branch for it.
        rateButton!!.setOnClickListener(owner!!.rateAppOnStoreOnClickListener)
        emailButton = rootView.findViewById(R.id.email_button)
        supportButton = rootView.findViewById(R.id.support_button)
        privacyPolicyButton = rootView.findViewById(R.id.privacy_policy_button)
        privacyPolicyButton!!.setOnClickListener(this)
        aboutView = rootView.findViewById(R.id.developed)
        refreshButton = rootView.findViewById(R.id.refresh_button)
        // Starts with the empty drawable, which is also the state that the done animation returns
        // to.
        refreshButton!!.setIconResource(R.drawable.empty)
        refreshButton!!.setOnClickListener(this)
        refreshingChurch = false

        return rootView
    }

    override fun onStart() {
        super.onStart()
        Stats.logArea(church, area)
    }

    override fun onStop() {
        super.onStop()
        // Reports only when the notification switch ended in a changed state during this visit.
        if (changedNotificationsEnabled) {
            application!!.reportHomeOrFavoritesChanges()
        }
    }

    override var church: Church?
        get() = super.church
        protected set(newChurch) {
        // Read before super.church is replaced. A null old timestamp, meaning no previous church,
        // selects the one-time setup branch.
        val oldUpdated: Date? = church?.updated

        super.church = newChurch

        // A null church changes nothing on screen.
        if (newChurch != null) {
            if (oldUpdated == null) {
                setButtonIcon(pushGroupNotificationsButton, notificationsIcon)
                setButtonIcon(rateButton, rateIcon)
                setButtonIcon(privacyPolicyButton, privacyPolicyIcon)

                // Email and support buttons depend on the same email field, so they are shown or
                // hidden together.
                if (newChurch.email.isNullOrBlank()) {
                    emailButton!!.visibility = View.GONE
                    supportButton!!.visibility = View.GONE
                } else {
                    emailButton!!.visibility = View.VISIBLE
                    emailButton!!.setOnClickListener(this)
                    setButtonIcon(emailButton, sendChurchEmailIcon)

                    supportButton!!.visibility = View.VISIBLE
                    supportButton!!.setOnClickListener(owner!!.contactSupportOnCLickListener)
                    setButtonIcon(supportButton, SettingsArea.contactSupportIcon)
                }

                aboutView!!.text = newChurch.aboutAppDescription
                aboutView!!.setTextColor(newChurch.themeColor)

                // requireView throws if the fragment has no view at this point.
                val versionView = requireView().findViewById<TextView>(R.id.version)!!
                versionView.text = getAppVersionText()

                if (!newChurch.appWebsiteUrl.isNullOrBlank()) {
                    aboutView!!.setOnClickListener(this)
                    versionView.setOnClickListener(this)
                }
            } else {
                syncAnimation.stop()
                // A newer timestamp clears every ViewModel held by the activity and shows
                // "updated". For example, with old 10:00 and new 10:05, the update branch runs.
                // With an equal timestamp, "not updated" appears only when the user pressed
                // refresh.
                if (newChurch.updated.after(oldUpdated)) {
                    owner!!.viewModelStore.clear()
                    Snackbar.make(owner!!.rootLayout, R.string.church_updated_snack_message, Snackbar.LENGTH_LONG).show()
                } else if (refreshingChurch) {
                    Snackbar.make(owner!!.rootLayout, R.string.church_not_updated_snack_message, Snackbar.LENGTH_LONG).show()
                }
                // Cleared on every later arrival, so the next automatic update will not show "not
                // updated".
                refreshingChurch = false
            }
        }
    }

    companion object {
        private const val DEBUG: Boolean = false
        private val TAG: String = SettingsFragment::class.java.simpleName

        @JvmField
        val notificationsIcon: Icon = Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf1d8)
        private val rateIcon: Icon = Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf005)
        private val sendChurchEmailIcon: Icon = Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf003)
        private val privacyPolicyIcon: Icon = Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf05a)
    }
}
