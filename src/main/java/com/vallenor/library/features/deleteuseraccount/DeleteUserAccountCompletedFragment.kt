/*
 * Shows the final screen of account deletion and sends its dismiss tap to the shared deletion view
 * model. The view model and the button listener are set up only once a non-null church is applied.
 * Both references are dropped when the view is destroyed.
 */
package com.vallenor.library.features.deleteuseraccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.vallenor.library.ChurchActivity
import com.vallenor.library.area.DeleteUserAccountArea
import com.vallenor.library.databinding.FragmentDeleteAccountCompletedBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory

class DeleteUserAccountCompletedFragment: AbstractFragment<DeleteUserAccountArea, ChurchActivity>() {

    companion object {
        fun newInstance(args: Bundle?): DeleteUserAccountCompletedFragment {
            val fragment = DeleteUserAccountCompletedFragment()
            args?.let { fragment.arguments = args }

            return fragment
        }

        private val TAG = DeleteUserAccountCompletedFragment::class.java.simpleName

        private const val DEBUG = false
    }

    /**
     * The binding exists only between onCreateView and onDestroyView. Reading binding outside that
     * window throws.
     */
    private var _binding: FragmentDeleteAccountCompletedBinding? = null
    private val binding get() = _binding!!

    /**
     * The model is looked up from the activity's ViewModelStore with the same class and factory as
     * DeleteUserAccountFragment, so both fragments share one instance.
     */
    private var _model: DeleteUserAccountViewModel? = null
    private val model get() = _model!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentDeleteAccountCompletedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun applyChurch(newChurch: Church?) {
        super.applyChurch(newChurch)
        // A null church leaves the model unset and the button without a listener. This path uses
        // binding, so it needs the view to be created already.
        newChurch?.let { church ->
            _model = ViewModelProvider(requireActivity(), ChurchDependantViewModelFactory(application!!, church))[DeleteUserAccountViewModel::class.java]
            // Moving the shared model forward lets the parent fragment, which observes its step,
            // react to the finish.
            binding.dismissButton.setOnClickListener {
                model.stepToFinish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Clearing _model only drops this fragment's reference, because the view model itself lives on
     * in the activity's store.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        _model = null
    }

    override fun onBackPressed(): Boolean {
        return super.onBackPressed()
    }
}
