/*
 * Shows the first screen of account deletion, with choices to go on, to cancel, or to open a help
 * article in another app. When applyChurch receives a non-null Church, it fetches the
 * activity-scoped DeleteUserAccountViewModel and attaches each button handler to it, so the view
 * must already be inflated by then. The binding lives from onCreateView to onDestroyView, and the
 * model reference is dropped at that same point.
 */
package com.vallenor.library.features.deleteuseraccount

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.vallenor.library.ChurchActivity
import com.vallenor.library.area.DeleteUserAccountArea
import com.vallenor.library.databinding.FragmentDeleteAccountInfoBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory

internal class DeleteUserAccountInfoFragment: AbstractFragment<DeleteUserAccountArea, ChurchActivity>() {

   companion object {
      private val TAG = DeleteUserAccountInfoFragment::class.java.simpleName
      private const val DEBUG = false
      fun newInstance(args: Bundle?): DeleteUserAccountInfoFragment = DeleteUserAccountInfoFragment().apply {
         if (args != null) arguments = args
      }
   }

   /**
    * Non-null only between onCreateView and onDestroyView; binding throws through !! if it is read
    * outside that window, including from applyChurch.
    */
   private var _binding: FragmentDeleteAccountInfoBinding? = null
   private val binding get() = _binding!!

   /**
    * Filled by applyChurch and cleared in onDestroyView, so the click listeners depend on a Church
    * having been applied after the view was created.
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

      _binding = FragmentDeleteAccountInfoBinding.inflate(inflater, container, false)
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
         // Scoping the provider to the activity gives every fragment of that activity the same
         // model instance; the factory, and so this Church, is used only when no instance exists
         // yet.
         _model= ViewModelProvider(requireActivity(), ChurchDependantViewModelFactory(application!!, newChurch)).get(DeleteUserAccountViewModel::class.java)

         // Click listeners for the delete, cancel and more-info buttons
         binding.deleteButton.setOnClickListener {
            model.stepToConfirmPassword()
         }
         binding.cancelButton.setOnClickListener {
            model.cancelProcess()
         }
         binding.moreInfo.setOnClickListener {
            // ACTION_VIEW with a web address hands the page to whatever app can show it, and
            // startActivity throws if no app can.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://help.example/en/articles/6332982-account-deletion-within-apps")
            startActivity(intent)
         }

      }
   }

   //  ----------------------------------------------------------------------

   override fun onBackPressed(): Boolean {
      // Leaves back handling entirely to AbstractFragment.
      return super.onBackPressed()
   }

}
