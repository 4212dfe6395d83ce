/*
 * Builds a user profile screen whose buttons depend on which areas the current church provides:
 * details, giving history with a quick-give shortcut, a help email and an alerts badge.
 * applyChurch looks each area up by type, wires click listeners that all route to onClick, and
 * subscribes two observers: one to a giving-history feed that fills in the quick-give button, and
 * one to an unread-alerts count that toggles the badge. Because applyChurch reads binding and
 * viewLifecycleOwner, it needs onCreateView to have run first. The quick-give URL is shared state
 * between the feed observer and the click handler.
 */
package com.vallenor.library.features.thub

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AlertsArea
import com.vallenor.library.area.GivingHistoryArea
import com.vallenor.library.area.UserDetailsArea
import com.vallenor.library.area.UserProfileArea
import com.vallenor.library.databinding.FragmentUserProfileBinding
import com.vallenor.library.model.Church
import com.vallenor.library.viewmodel.FeedAreaViewModel
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

class UserProfileFragment : AbstractUserDetailsFragment<UserProfileArea>() {
    private var _binding: FragmentUserProfileBinding? = null

    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!

    private var alertsArea: AlertsArea? = null
    private var userDetailsArea: UserDetailsArea? = null
    private var givingHistoryArea: GivingHistoryArea? = null

    /**
     * Written only by the giving-history observer; when it is null the quick-give button is
     * hidden, otherwise onClick hands it to goUrl.
     */
    private var quickGiveURl: String? = null

    /**
     * Assigned only when an alerts area exists, which is also the only case where
     * onUnreadAlertsChange is subscribed, so its non-null assertion holds.
     */
    private var badgeView: View? = null

    /**
     * Fills the quick-give button from the first giving-history entry. The button shows payment
     * label, fund and amount when entries exist, or a centered title with a fixed amount when
     * there are none.
     */
    private val onGivingHistoryAreaChange = Observer { givingHistoryArea: GivingHistoryArea ->
        quickGiveURl = givingHistoryArea.quickGiveUrl
        if (quickGiveURl != null) {
            binding.quickGiveButton.visibility = VISIBLE
            if (givingHistoryArea.entriesCount > 0) {
                val item = givingHistoryArea.entries[0] as GivingHistoryItem
                val nf = NumberFormat.getCurrencyInstance()
                try {
                    // An unknown code makes getInstance throw; the catch keeps the default-locale
                    // currency, so the amount still formats.
                    nf.currency = Currency.getInstance(item.currency.uppercase(Locale.getDefault()))
                } catch (ex: Exception) {
                    Log.w(TAG, "Currency not found! ID: " + item.id + ", CURRENCY " + item.currency)
                }
                var brand = if (item.brand != null) item.brand else ""
                // Brands over 15 characters become 13 characters plus an ellipsis, e.g. a
                // 20-character brand shows as 14 characters. A 15-character brand is kept whole.
                if (brand!!.length > 15) brand = brand.substring(0, 13) + "\u2026"
                val paymentType = item.paymentType
                val quickGiveText: String
                val quickGiveHint: String
                // The card and bank branches build identical text and hint.
                if (paymentType == "card") {
                    quickGiveText = String.format("%1\$s *%2\$s", brand, item.card4)
                    quickGiveHint = item.brand + " *" + item.card4
                } else if (paymentType == "bank") {
                    quickGiveText = String.format("%1\$s *%2\$s", brand, item.card4)
                    quickGiveHint = item.brand + " *" + item.card4
                } else {
                    // The precision in %1$.5s cuts the payment type to five characters, so
                    // "paypal" with brand "X" gives "paypa *X". The hint uses the possibly
                    // shortened local brand.
                    quickGiveText = String.format("%1\$.5s *%2\$s", item.paymentType, item.brand)
                    quickGiveHint = item.paymentType + " / " + brand
                }
                // Every format above contains " *", so the text is never empty and substring(0,1)
                // cannot fail. "VISA *4242" becomes "Visa *4242"; the hint keeps its original
                // case.
                val firstLetter=quickGiveText.substring(0,1).uppercase(Locale.getDefault())
                val restOfTheString=quickGiveText.substring(1).lowercase(Locale.getDefault())
                val capitalizedString ="$firstLetter$restOfTheString"
                binding.quickGiveButtonVisa.text = capitalizedString
                binding.quickGiveButtonVisa.hint = quickGiveHint
                // With a non-blank fund the amount sits beside the fund name; otherwise only the
                // centered amount is shown.
                val hasFund = item.fund != null && !item.fund.isBlank()
                if (hasFund) {
                    binding.quickGiveButtonFund.text = item.fund
                    binding.quickGiveButtonAmount.text = nf.format(item.amount.toDouble())
                    binding.quickGiveButtonAmount.visibility = VISIBLE
                    binding.quickGiveButtonFund.visibility = VISIBLE
                    binding.quickGiveButtonAmountCentered.visibility = GONE
                } else {
                    binding.quickGiveButtonAmountCentered.text = nf.format(item.amount.toDouble())
                    binding.quickGiveButtonAmount.visibility = GONE
                    binding.quickGiveButtonFund.visibility = GONE
                    binding.quickGiveButtonAmountCentered.visibility = VISIBLE
                }
                binding.quickGiveButtonTitleCentered.visibility = GONE
                binding.quickGiveButtonTitle.visibility = VISIBLE
                binding.quickGiveButtonVisa.visibility = VISIBLE
            }
            else
            {
                // Without entries the layout returns to the same centered state onCreateView sets
                // up.
                binding.quickGiveButtonTitle.visibility = GONE
                binding.quickGiveButtonVisa.visibility = GONE
                binding.quickGiveButtonAmount.visibility = GONE
                binding.quickGiveButtonFund.visibility = GONE

                binding.quickGiveButtonTitleCentered.visibility = VISIBLE
                binding.quickGiveButtonAmountCentered.visibility = VISIBLE
                binding.quickGiveButtonAmountCentered.text = "$100.00"
            }
        } else {
            binding.quickGiveButton.visibility = GONE
        }
    }

    /**
     * Shows the badge only for a positive count; Number is converted with toInt, so fractional
     * values truncate.
     */
    private val onUnreadAlertsChange = Observer { unreadAlerts: Number ->
        badgeView!!.visibility = if (unreadAlerts.toInt() > 0) VISIBLE else GONE
    }


    override fun applyChurch(newChurch: Church?) {
        super.applyChurch(newChurch)
        // super still runs for a null church, but no views are configured.
        if (newChurch == null) return
        alertsArea = newChurch.getAreaByType("alert") as AlertsArea?
        userDetailsArea = newChurch.getAreaByType("my-details") as UserDetailsArea?
        givingHistoryArea=newChurch.getAreaByType("giving-history") as GivingHistoryArea?
        if (alertsArea != null) {
            binding.toolbar.inflateMenu(R.menu.menu_user_profile)
            val item = binding.toolbar.menu.findItem(R.id.menu_alerts)
            val actionView = item.actionView as ViewGroup
            // The badge starts hidden until the first unread count arrives.
            badgeView = actionView.findViewById(R.id.menu_alerts_badge)
            badgeView!!.visibility = GONE
            val itemView = item.actionView
            itemView?.setOnClickListener {
                (owner as ChurchActivity).closeUserBottomSheetAndOpenArea(
                    alertsArea
                )
            }
        }
        if (userDetailsArea != null) {
            binding.myDetailsButton.setOnClickListener(this)
        } else {
        binding.myDetailsButton.visibility = GONE
    }
        if (givingHistoryArea != null) {
            binding.givingHistoryButton.visibility = VISIBLE
            binding.givingHistoryButton.setOnClickListener(this)
            @Suppress("UNCHECKED_CAST")
            val viewModel = ViewModelProvider(this)[FeedAreaViewModel::class.java] as FeedAreaViewModel<GivingHistoryArea, GivingHistoryItem>
            val feedArea = viewModel.area
            viewModel.selectArea(newChurch, givingHistoryArea!!.id)
            feedArea.observe(viewLifecycleOwner, onGivingHistoryAreaChange)
        } else {
            binding.quickGiveButton.visibility = GONE
            binding.givingHistoryButton.visibility = GONE
        }
        val email=newChurch.email
        val btnHelpSupport=binding.helpSupportButton
        // Null or blank email hides the help button, so onClick's use of church email only runs
        // when one was set.
        if (email == null || email.isBlank()) {
            btnHelpSupport.visibility= GONE
        }
        else
        {
            btnHelpSupport.setOnClickListener(this)
        }
        if (alertsArea != null) {
            // Asserts the application is available; applyChurch fails here if it is not.
            val app = application!!
            val alertsViewModel = app.unreadAlertsViewModel
            alertsViewModel.unreadAlerts.observe(viewLifecycleOwner, onUnreadAlertsChange)
            // Loads entries only once; an already loaded area is not reloaded.
            if (!alertsArea!!.isLoaded) {
                alertsArea!!.loadEntriesAsync()
            }
        }
    }

    /**
     * All buttons set this fragment as their listener; unknown ids fall through to the base class.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.quick_give_button -> {
                (owner as ChurchActivity).goUrl(quickGiveURl, null, null, null, true)
            }
            // The non-null assertion relies on the listener being attached only when
            // userDetailsArea exists.
            R.id.my_details_button -> {
                (owner as ChurchActivity).selectArea(
                    userDetailsArea!!, null
                )
            }
            // Likewise, this listener is set only when givingHistoryArea was found.
            R.id.giving_history_button -> {
                (owner as ChurchActivity).selectArea(
                    givingHistoryArea!!, null
                )
            }
            R.id.help_support_button -> {
                (owner as ChurchActivity).sendEmail(church!!.email, "EmailUs", null)
            }
                else -> super.onClick(view)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to the container here; the fragment framework adds the returned root
        // itself.
        _binding = FragmentUserProfileBinding.inflate(inflater, container, false)
        binding.toolbar.title = null
        binding.toolbar.setNavigationOnClickListener { (owner as ChurchActivity).onBackPressed() }
        // Starts in the centered placeholder state until the giving-history observer has data.
        binding.quickGiveButtonTitle.visibility = GONE
        binding.quickGiveButtonVisa.visibility = GONE
        binding.quickGiveButtonAmount.visibility = GONE
        binding.quickGiveButtonFund.visibility = GONE
        binding.quickGiveButtonTitleCentered.visibility = VISIBLE
        binding.quickGiveButtonAmountCentered.visibility = VISIBLE
        // The quick-give listener is set even though the button may later be hidden.
        binding.quickGiveButton.setOnClickListener(this)
        return binding.root
    }


    companion object {
        private val TAG = UserProfileFragment::class.java.simpleName
        private const val DEBUG = false
        @JvmStatic
        fun newInstance(args: Bundle?): UserProfileFragment {
            val fragment = UserProfileFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
