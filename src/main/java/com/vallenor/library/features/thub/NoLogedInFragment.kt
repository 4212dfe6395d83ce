/*
 * Shows a placeholder screen inside a host fragment's container while the tHub user is not
 * identified or has no organization, and turns a login or sign-up tap into a switch to the
 * user-profile area. handleUser is the entry point: it checks THubManager, then either removes any
 * placeholder and hides the container, or shows the container and adds a NoLogedInFragment built
 * by newInstance. newInstance packs resource ids and login arguments into the fragment's
 * arguments, which onCreateView reads to fill the layout. applyChurch later wires the buttons or
 * shows a no-organization message once a church is known and a view exists.
 */
package com.vallenor.library.features.thub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.UserProfileArea
import com.vallenor.library.databinding.FragmentNotLogedInBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church

class NoLogedInFragment : AbstractFragment<AbstractArea, ChurchActivity>() {
    private var _binding: FragmentNotLogedInBinding? = null

    /**
     * Throws if read before onCreateView sets _binding or after it is cleared, which is why
     * applyChurch checks _binding instead.
     */
    private val binding: FragmentNotLogedInBinding get() = _binding!!

    /**
     * Shared by both buttons. The tapped view's id picks the user-profile login or sign-up bundle,
     * and the stored login args are added to it with putAll, so their values win on matching keys.
     * Both church and the LOGIN_ARGS entry are force-unwrapped, so this needs a church set and
     * arguments built by newInstance.
     */
    private val onLoginOrSignUpButtonClick = object:View.OnClickListener {
        override fun onClick(v: View) {
            val church=church!!
            val userProfileArea=church.getAreaByType("user-profile") as UserProfileArea
            val loginInArgs=requireArguments().getBundle(BUNDLE_LOGIN_ARGS)!!

            var bundle= if(v.id==R.id.login_button) userProfileArea.argumentsForLoginIn
            else userProfileArea.argumentsForSignUp
            bundle.putAll(loginInArgs)

            val activity=activity as ChurchActivity
            activity.selectArea(userProfileArea,bundle)
        }
    }


    /**
     * Does nothing beyond the superclass until both a church and a view exist. A church with an
     * organization id gets themed, clickable buttons. One without gets the no-organization title,
     * an emptied message and all three login widgets hidden.
     */
    override fun applyChurch(newChurch: Church?) {
        super.applyChurch(newChurch)

        if((newChurch!=null) && (_binding!=null)) {
            if(newChurch.organizationId!=null) {
                themeHelper.setChurchButtonInverseTheme(binding.loginButton)
                binding.loginButton.setOnClickListener(onLoginOrSignUpButtonClick)
                binding.signupButton.setOnClickListener(onLoginOrSignUpButtonClick)
            } else {
                binding.title.setText(R.string.notlogedin_no_organization_set)
                binding.message.setText("")
                binding.loginButton.setVisibility(View.GONE)
                binding.noAccountMessege.setVisibility(View.GONE)
                binding.signupButton.setVisibility(View.GONE)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentNotLogedInBinding.inflate(inflater, container, false)
        // getInt returns 0 for a missing key, so an absent id behaves the same as passing 0.
        val arguments = requireArguments()
        // image res (-1 hides the image, 0 keeps the layout default)
        val imageResId : Int=arguments.getInt(BUNDLE_IMAGE_RES_ID)
        // For example, -1 hides the image, 0 leaves whatever image the layout defines, and any
        // other value is set as the drawable.
        if(imageResId==-1) {
            binding.noGroupImage.setVisibility(View.GONE)
        } else if(imageResId!=0) {
            binding.noGroupImage.setImageResource(imageResId)
        }

        val titleResId : Int=arguments.getInt(BUNDLE_TITLE_RES_ID)
        // Unlike the image, a zero title id hides the view instead of keeping a layout default.
        if(titleResId!=0) {
            binding.title.setText(titleResId)
        } else {
            binding.title.setVisibility(View.GONE)
        }

        val messageResId : Int=arguments.getInt(BUNDLE_MESSAGE_RES_ID)
            if(messageResId != 0) {
                binding.message.setText(messageResId)
            } else {
                binding.message.setVisibility(View.GONE)
            }

        return binding.root
    }

    companion object {
        private const val DEBUG = false
        private val TAG: String = NoLogedInFragment::class.java.getSimpleName()

        private const val BUNDLE_IMAGE_RES_ID="com.vallenor.library.features.thub.NoLogedInFragment.IMAGE_RES_ID"
        private const val BUNDLE_TITLE_RES_ID="com.vallenor.library.features.thub.NoLogedInFragment.TITLE_RES_ID"
        private const val BUNDLE_MESSAGE_RES_ID="com.vallenor.library.features.thub.NoLogedInFragment.MESSAGE_RES_ID"
        private const val BUNDLE_LOGIN_ARGS="com.vallenor.library.features.thub.NoLogedInFragment.LOGIN_ARGS"

        /**
         * Returns true, meaning the host should draw its normal content, only when THubManager is
         * identified and its user has an organization id. In every other case the container is
         * made visible and, if it is empty, filled with the placeholder.
         */
        fun handleUser(fragment: AbstractFragment<*, *>, container: FragmentContainerView, areaId:String, @DrawableRes imageRes:Int=0, @StringRes titleRes : Int=0,@StringRes messageRes : Int=0) : Boolean {
            val existingFragment=container.getFragment<Fragment?>()

            val app=LibApplication.getInstance()

            val tHubManager=THubManager
            var doFragment=false //return value (true => draw normal content)
            if(tHubManager.isIdentified) {
                val user = tHubManager.getUser()
                if (user?.organizationId != null) {
                    // logged in user
                    doFragment = true

                    if(existingFragment!=null) {
                        // remove my fragment from my container
                        val fragmentTransaction = fragment.getChildFragmentManager().beginTransaction()
                        fragmentTransaction.remove(existingFragment)

                        // commitNow removes the placeholder at once, so the container is empty
                        // before it is hidden and a later call sees no existing fragment.
                        fragmentTransaction.commitNow()
                    }
                    container.visibility= View.GONE
                }
            }
            if( ! doFragment) {
                // 1) show the container
                container.visibility = View.VISIBLE

                // 2) load the "empty tHub" fragment only if the container is empty.
                if (existingFragment == null) {
                    val args=Bundle()
                    // areaId travels as the login args and is merged into the user-profile bundle
                    // by the click listener.
                    args.putString("com.vallenor.ChurchActivity.XTRA_AFTER_LOGIN",areaId)
                    val fragmentTransaction = fragment.getChildFragmentManager().beginTransaction()
                    fragmentTransaction.replace(container.id, NoLogedInFragment.newInstance(R.drawable.chat_bg, titleRes, messageRes, args))
                    fragmentTransaction.commitNow()
                }
            }
            return doFragment
        }

        /**
         * Resource ids default to 0, which onCreateView reads as keep-default for the image and
         * hide for title and message.
         */
        fun newInstance(@DrawableRes imageRes:Int=0, @StringRes titleRes : Int=0,  @StringRes messageRes : Int=0, loginArgs:Bundle) =
            NoLogedInFragment().apply {
                val args=Bundle()
                args.putInt(BUNDLE_IMAGE_RES_ID,imageRes)
                args.putInt(BUNDLE_TITLE_RES_ID,titleRes)
                args.putInt(BUNDLE_MESSAGE_RES_ID,messageRes)
                args.putBundle(BUNDLE_LOGIN_ARGS,loginArgs)
                // Setting arguments before the fragment is attached is what lets requireArguments
                // succeed in onCreateView and in the click listener.
                arguments=args
            }
    }

}
