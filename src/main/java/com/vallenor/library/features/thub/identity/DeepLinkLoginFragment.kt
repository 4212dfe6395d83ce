/*
 * Bottom-sheet fragment that completes a deep-link login from its arguments, which hold the church
 * id, provider name, intention and login parameters. On start it resolves the provider through
 * IdentityRegistry and rebuilds the parameters from the same bundle. If no THubManager user exists
 * it calls IdentityRegistry.doLogin with itself as the LoginFragment; otherwise it closes the
 * sheet. The binding and spinner are created in onCreateView, and the provider is set in onStart.
 * All three are cleared in onDestroyView, so their non-null getters throw outside that span.
 */
package com.vallenor.library.features.thub.identity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vallenor.library.ChurchActivity
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentMagicLinkBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church

class DeepLinkLoginFragment : AbstractFragment<AbstractArea, ChurchActivity>(),
    LoginIdentityProvider.LoginFragment {

    private var _binding: FragmentMagicLinkBinding? = null
    private val binding get() = _binding!!

    private var _spinner: LogoSpinningWheel? = null
    private val spinner get() = _spinner!!

    private var _loginProvider: LoginIdentityProvider? = null
    private val loginProvider get() = _loginProvider!!


    /**
     * Passes a non-null church to the spinner, which exists only while the view does.
     */
    override fun applyChurch(newChurch: Church?) {
        super.applyChurch(newChurch)

        if (newChurch != null) {
            spinner.setChurch(newChurch)
        }
    }

    /**
     * Closes the user bottom sheet before the default back handling runs.
     */
    override fun onBackPressed(): Boolean {
        owner!!.closeUserBottomSheet()

        return super.onBackPressed()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
            View {
        _binding = FragmentMagicLinkBinding.inflate(inflater, container, false)
        _spinner = LogoSpinningWheel(this, binding.waitSpinnerLayout)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
        _spinner = null
        _loginProvider = null
    }

    /**
     * Runs on every start, so the lookup and the login attempt repeat whenever the fragment
     * restarts with the same arguments. The spinner starts before the user check, even when the
     * sheet then just closes.
     */
    override fun onStart() {
        super.onStart()

        val identityRegistry = IdentityRegistry
        val loginProvider = identityRegistry.getProviderFromBundle(this.arguments)

        if (loginProvider != null) {
            _loginProvider = loginProvider

            val parameters = loginProvider.extractLoginParameters(arguments)

            if (parameters != null) {
                spinner.start()

                if (THubManager.user == null) {
                    identityRegistry.doLogin(owner!!, this, loginProvider, parameters)
                } else {
                    owner!!.closeUserBottomSheet()
                }
            }
        }
    }

    /**
     * Lets the login flow stop the spinner through the LoginFragment interface.
     */
    override fun stopWaitAnimation() {
        spinner.stop()
    }

    companion object {
        private val TAG = DeepLinkLoginFragment::class.java.simpleName
        private const val DEBUG = false

        const val ARGS_ACCESS_TOKEN = "ARGS_ACCESS_TOKEN"
        const val ARGS_INTENTION = "ARGS_INTENTION"
        const val ARGS_PROVIDER_NAME = "ARGS_PROVIDER_NAME"


        /** Creates the fragment for a login intention. */
        fun newInstance(
            churchId: String,
            providerName: String,
            loginParameters: LoginIdentityProvider.LoginParameters,
        ): DeepLinkLoginFragment {
            // Delegates with the LOGIN intention.
            return newInstance(
                churchId,
                providerName,
                loginParameters,
                AbstractOAuthIdentityProvider.Companion.INTENTION.LOGIN,
            )
        }

        /** Creates the fragment with its arguments set. */
        fun newInstance(
            churchId: String,
            providerName: String,
            loginParameters: LoginIdentityProvider.LoginParameters,
            intention: AbstractOAuthIdentityProvider.Companion.INTENTION,
        ): DeepLinkLoginFragment {
            // onStart passes this same bundle to IdentityRegistry.getProviderFromBundle and to the
            // provider's extractLoginParameters; the parameters add their own keys through
            // toBundle.
            val result = DeepLinkLoginFragment()

            val args = Bundle()
            args.putString("com.vallenor.XTRA_CHURCH_ID", churchId)
            args.putSerializable(ARGS_INTENTION, intention)
            args.putSerializable(ARGS_PROVIDER_NAME, providerName)
            loginParameters.toBundle(args)
            result.arguments = args
            return result
        }
    }
}
