/*
 * Shows a church Owner a warning within the account deletion flow, with a choice to acknowledge it
 * or to email support. When applyChurch receives a non-null Church, it takes the activity-scoped
 * DeleteUserAccountViewModel and attaches both button handlers, and each handler ends by calling
 * cancelProcess on that model. The email text comes from string resources, and the area id comes
 * from the hosting ChurchActivity. The binding and model are set and cleared along with the view's
 * lifecycle.
 */
package com.vallenor.library.features.deleteuseraccount

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.DeleteUserAccountArea
import com.vallenor.library.databinding.FragmentDeleteAccountOwnerWarningBinding
import com.vallenor.library.externalapps.Email
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory

/**
 * A warning screen shown to a church Owner, with an option to email support.
 */
class DeleteUserAccountOwnerWarningFragment : AbstractFragment<DeleteUserAccountArea, ChurchActivity>() {

    companion object {
        private val TAG = DeleteUserAccountOwnerWarningFragment::class.java.simpleName
        private const val DEBUG = false
        fun newInstance(args: Bundle?): DeleteUserAccountOwnerWarningFragment = DeleteUserAccountOwnerWarningFragment().apply {
            if (args != null) arguments = args
        }
    }

    /**
     * Holds the inflated layout from onCreateView until onDestroyView; binding throws through !!
     * if it is read outside that span.
     */
    private var _binding: FragmentDeleteAccountOwnerWarningBinding? = null
    private val binding get() = _binding!!

    /**
     * Set in applyChurch just before the listeners that use it are attached, and cleared in
     * onDestroyView.
     */
    private var _model: DeleteUserAccountViewModel? = null
    private val model: DeleteUserAccountViewModel get() = _model!!


    //  ----------------------------------------------------------------------
    //    L I F E C Y C L E
    //  ----------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (DEBUG) Log.v(TAG, "onCreate")
    }

    //  ----------------------------------------------------------------------

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (DEBUG) Log.v(TAG, "onCreateView")

        _binding = FragmentDeleteAccountOwnerWarningBinding.inflate(inflater, container, false)
        return binding.root
    }

    //  ----------------------------------------------------------------------

    override fun onDestroyView() {
        super.onDestroyView()
        if (DEBUG) Log.v(TAG, "onDestroyView")
        _binding = null
        _model = null
    }

    //  ----------------------------------------------------------------------

    override fun applyChurch(newChurch: Church?) {
        super.applyChurch(newChurch)
        if (DEBUG) Log.v(TAG, "applyChurch")
        if (newChurch != null) {
            // This is the same activity-scoped instance that the other deletion screens obtain, so
            // cancelProcess here acts on the model they share.
            _model = ViewModelProvider(requireActivity(), ChurchDependantViewModelFactory(application!!, newChurch)).get(DeleteUserAccountViewModel::class.java)

            // Click listeners for the got-it and email support buttons
            binding.gotItButton.setOnClickListener {
                // Acknowledging the warning takes the same exit as the email button, but sends no
                // email.
                model.cancelProcess()
            }
            binding.emailSupportButton.setOnClickListener {
                val to = getString(R.string.default_email_support)
                val subject = getString(R.string.delete_account_owner_email_subject)
                val body = getString(R.string.delete_account_owner_email_message)
                // owner serves both as the sender and, after a cast, as ChurchActivity; the cast
                // throws if the owner is some other type, and currentArea must be set or its !!
                // throws.
                val sender = owner!!
                val ctx: ChurchActivity = (owner!! as ChurchActivity)
                val areaId = ctx.currentArea!!.id

                // Called before cancelProcess, while this fragment still holds owner and the area
                // id read just above.
                Email.sendEmail(
                    sender,
                    to,
                    subject,
                    body,
                    areaId,
                    null
                )
                model.cancelProcess()
            }
        }
    }

    //  ----------------------------------------------------------------------

    override fun onBackPressed(): Boolean {
        // No screen-specific back handling; the base class decides.
        return super.onBackPressed()
    }

}
