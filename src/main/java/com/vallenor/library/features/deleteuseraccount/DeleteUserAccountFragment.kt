/*
 * Runs the account deletion flow: it gets the activity-scoped deletion view model, starts the
 * process and observes its step LiveData. Each step either pushes a child fragment into
 * R.id.content, backs out of the activity, or logs out and returns to the church home area. Setup
 * happens in applyChurch and only for a non-null church. The model's step changes drive all
 * navigation that follows.
 */
package com.vallenor.library.features.deleteuseraccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.DeleteUserAccountArea
import com.vallenor.library.databinding.FragmentDeleteAccountBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory

class DeleteUserAccountFragment: AbstractFragment<DeleteUserAccountArea, ChurchActivity>() {

    companion object {
        fun newInstance(args: Bundle?): DeleteUserAccountFragment {
            val fragment = DeleteUserAccountFragment()
            args?.let { fragment.arguments = args }

            return fragment
        }

        private val TAG = DeleteUserAccountFragment::class.java.simpleName
        private const val DEBUG = false
    }

    private var _binding: FragmentDeleteAccountBinding? = null
    private val binding get() = _binding!!

    private var _model: DeleteUserAccountViewModel? = null
    private val model get() = _model!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentDeleteAccountBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Call order matters here. startProcess runs first, then the observer is attached, then the
     * first step is chosen from whether the user owns the account. With no current user, nothing
     * is observed and no step is chosen.
     */
    override fun applyChurch(newChurch: Church?) {
        super.applyChurch(newChurch)
        newChurch?.let { church ->
            _model = ViewModelProvider(requireActivity(), ChurchDependantViewModelFactory(application!!, church))[DeleteUserAccountViewModel::class.java]
            model.startProcess()

            THubManager.getUser()?.let { user ->
                model.deleteUserAccountProcessStep.observe(viewLifecycleOwner, onStepChange)
                model.stepToInfoOrAccountOwner(user.isAccountOwner)
            }

            binding.closeButton.setOnClickListener {
                model.cancelProcess()
            }
        }
    }

    /**
     * The observer is created once per fragment instance and tied to viewLifecycleOwner, so it
     * stops receiving steps when the view is destroyed.
     */
    private val onStepChange = Observer<STEPS> { step ->
        when (step) {
            STEPS.CANCEL -> {
                (owner as ChurchActivity).onBackPressed()
            }
            // Each step screen receives this fragment's own arguments unchanged.
            STEPS.CONFIRM_PASSWORD -> {
                addFragment(DeleteUserAccountVerifyPasswordFragment.newInstance(arguments))
            }
            STEPS.INFO->{
                addFragment(DeleteUserAccountInfoFragment.newInstance(arguments))
            }
            STEPS.INVALID_ACCOUNT -> {
                addFragment(DeleteUserAccountOwnerWarningFragment.newInstance(arguments))
            }
            STEPS.SUCCESS -> {
                addFragment(DeleteUserAccountCompletedFragment.newInstance(arguments))
            }
            // The order is logout, then closing the user bottom sheet, then switching to the
            // church's home area. church must be non-null at this point.
            STEPS.FINISHED -> {
                THubManager.logout()
                (owner as ChurchActivity).closeUserBottomSheet()
                (owner as ChurchActivity).selectArea(this.church!!.homeAreaId)
            }
            else -> {
                // realistically, should not get here
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Nulling _model only releases this fragment's reference, while the shared view model stays in
     * the activity's store.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        _model = null
    }

    override fun onBackPressed(): Boolean {
        return super.onBackPressed()
    }

    /**
     * Steps are added on top of earlier ones rather than replacing them. Each goes on the back
     * stack, so back pops one step at a time. They enter by sliding up from the bottom, the
     * previous screen fades out, and popping slides the step out to the right with no pop-enter
     * animation.
     */
    fun addFragment(f: Fragment) {
        childFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_bottom,
                R.anim.fade_out,
                0,
                R.anim.slide_out_right)
            .add(R.id.content, f)
            .addToBackStack(null)
            .commit()
    }
}
