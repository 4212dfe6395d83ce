/*
 * Collects the password that confirms account deletion and drives the deletion request through the
 * activity-scoped DeleteUserAccountViewModel. applyChurch wires the cancel and confirm buttons,
 * and a password of at least three characters goes on to doDeleteAccount. That method starts the
 * request and subscribes to the model's error, password-check and network-status streams. Those
 * streams decide what the screen shows: a snackbar for errors, the invalid-password message, a
 * spinning loader while the request runs, and a hand-off to stepToDeleteSuccess on success. The
 * binding and model exist only between onCreateView and onDestroyView.
 */
package com.vallenor.library.features.deleteuseraccount

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation

import androidx.lifecycle.ViewModelProvider

import com.vallenor.library.ChurchActivity
import com.vallenor.library.area.DeleteUserAccountArea
import com.vallenor.library.databinding.FragmentDeleteAccountVerifyPasswordBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory
import com.google.android.material.snackbar.Snackbar

internal class DeleteUserAccountVerifyPasswordFragment: AbstractFragment<DeleteUserAccountArea, ChurchActivity>() {

   companion object {
      private val TAG = DeleteUserAccountVerifyPasswordFragment::class.java.simpleName
      private const val DEBUG = false
      fun newInstance(args: Bundle?): DeleteUserAccountVerifyPasswordFragment = DeleteUserAccountVerifyPasswordFragment().apply {
         if (args != null) arguments = args
      }
   }

   /**
    * Inflated in onCreateView and nulled in onDestroyView; binding throws through !! if it is read
    * outside that window.
    */
   private var _binding: FragmentDeleteAccountVerifyPasswordBinding? = null
   private val binding get() = _binding!!
   /**
    * The same activity-scoped model the other deletion screens use; set in applyChurch and cleared
    * along with the view.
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

      _binding = FragmentDeleteAccountVerifyPasswordBinding.inflate(inflater, container, false)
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


      if (newChurch != null ) {
         // The ChurchDependantViewModelFactory gets the Church injected.
         _model= ViewModelProvider(requireActivity(), ChurchDependantViewModelFactory(application!!, newChurch)).get(DeleteUserAccountViewModel::class.java)


         // Cancelling leaves the password unchecked and sends nothing.
         binding.cancelButton.setOnClickListener {
            model.cancelProcess()
         }


         // Button to submit the password you entered - this attempts the account deletion.
         binding.confirmDeleteButton.setOnClickListener {
            val password = binding.deleteAccountPasswordInput.text.toString()
            // For example, "ab" shows the invalid-password message without calling the model,
            // while "abc" is sent on; the model's own verdict arrives later through passwordValid.
            if (password.isNullOrEmpty() || password.length < 3) {
               binding.invalidPasswordMessage.visibility = View.VISIBLE
            } else {
               doDeleteAccount(password)
            }
            // Runs on both branches, so the keyboard is hidden whether the error message or the
            // loader comes next.
            DeviceUtil.hideSoftKeyboard(binding.deleteAccountPasswordInput.rootView, activity)
         }
      }
   }

   //  ----------------------------------------------------------------------

   override fun onBackPressed(): Boolean {
      return super.onBackPressed()
   }

   //  ----------------------------------------------------------------------



   /**
    * Main action to carry out the account deletion
    */
   private fun doDeleteAccount(password: String) {
      // The request starts before the observers below are attached; they are tied to
      // viewLifecycleOwner, so they stop receiving updates once this view is destroyed.
      model.stepToDeleteAccount(password)

      // Each error is shown as its cause and message in a snackbar that stays until it is
      // dismissed or replaced.
      model.error.observe(viewLifecycleOwner) { apiError ->
         val snack = Snackbar.make(binding.root, "${apiError.cause}: ${apiError.message}", Snackbar.LENGTH_INDEFINITE)
         snack.show()
      }

      // A true result hides the message with INVISIBLE, which keeps its space in the layout, and
      // false shows it.
      model.passwordValid.observe(viewLifecycleOwner) { valid ->
         binding.invalidPasswordMessage.visibility = if (valid)  View.INVISIBLE else View.VISIBLE
      }

      // RUNNING shows the loader and SUCCESS moves the model on to its success step; every other
      // status hides the waiting screen.
      model.networkStatus.observe(viewLifecycleOwner) { status ->
         when (status) {
            NetworkState.Status.RUNNING -> {
               showLoader()
            }
            NetworkState.Status.SUCCESS -> { model.stepToDeleteSuccess() }
            else -> { binding.waitingScreen.visibility = View.GONE }
         }
      }
   }

   //  ----------------------------------------------------------------------

   /**
    * Perform an animation showing a circular loader
    */
   private fun showLoader() {
      binding.waitingScreen.visibility = View.VISIBLE
      // Pivots at half the width and height, so the spinner turns about its centre; one full turn
      // takes 3000 ms, which is 120 degrees per second, and it repeats without end.
      val mRotate = RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
      mRotate.duration = 3000
      mRotate.repeatCount = Animation.INFINITE
      binding.waitingScreenSpinner.startAnimation(mRotate)
   }

}
