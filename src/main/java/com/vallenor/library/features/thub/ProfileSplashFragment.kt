/*
 * Builds the sign-in or sign-up screen, themed with the church's name, color and logo once both
 * the view and the church exist. Its buttons hand off to the owner activity and the identity
 * registry, passing on this fragment's arguments.
 */
package com.vallenor.library.features.thub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentUserProfileSplashBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.identity.IdentityRegistry
import com.vallenor.library.model.Church

/**
 * First screen of the user sheet for someone not signed in: sign in or sign up.
 */
class ProfileSplashFragment : AbstractFragment<AbstractArea, ChurchActivity>() {

    /**
     * Set only while the view exists; applyChurch checks it before touching views.
     */
    private var _binding: FragmentUserProfileSplashBinding? = null
    private val binding get() = _binding!!

    override fun applyChurch(newChurch: Church?) {
        super.applyChurch(newChurch)

        if (newChurch != null && _binding != null) {
            binding.title.text = newChurch.name
            binding.signInButton.setBackgroundColor(newChurch.themeColor)
            binding.signUpButton.setTextColor(newChurch.themeColor)
            // Glide ties the load to this fragment and crops the logo to a circle.
            Glide.with(this).load(newChurch.logoURL).circleCrop().into(binding.logo)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentUserProfileSplashBinding.inflate(inflater, container, false)
        binding.toolbar.inflateMenu(R.menu.menu_user_login)
        // Every toolbar item closes the sheet, whichever it is, and the click counts as handled.
        binding.toolbar.setOnMenuItemClickListener {
            // The !! throws if the fragment has no owner when clicked.
            owner!!.closeUserBottomSheet()
            true
        }
        // Login and account creation receive the same arguments this fragment was made with.
        binding.signInButton.setOnClickListener { IdentityRegistry.THUB.startLogin(owner!!, arguments) }
        binding.signUpButton.setOnClickListener { owner!!.openCreateAccount(arguments) }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        fun newInstance(args: Bundle?): ProfileSplashFragment {
            val f = ProfileSplashFragment()
            f.arguments = args
            return f
        }
    }
}
