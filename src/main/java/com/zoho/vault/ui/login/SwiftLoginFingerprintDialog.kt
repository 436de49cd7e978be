/*
 * Configures the library fingerprint fragment for swift login. The title and description switch
 * between login and setup text based on isLogin(). It supplies no custom view and is shown as a
 * dialog with fade transitions. The UI helper builder is passed through unchanged.
 */
package com.zoho.vault.ui.login

import android.app.FragmentTransaction
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zoho.authentication.fragments.FingerprintBaseFragment
import com.zoho.authentication.fragments.FingerprintUiHelper
import com.zoho.vault.R

class SwiftLoginFingerprintDialog : FingerprintBaseFragment() {

    override fun setDialogTitle(): String =
        if(isLogin()) getString(R.string.swift_login_fingerprint_login_title)
        else getString(R.string.swift_login_fingerprint_setup_title)

    override fun setDescriptionForDefaultUi(): String =
        if(isLogin()) getString(R.string.swift_login_fingerprint_login_description)
        else getString(R.string.swift_login_fingerprint_setup_description)

    override fun onCreateCustomView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceBundle: Bundle?
    ): View? = null

    /**
     * Uses platform animator resources, matching the framework android.app.FragmentTransaction
     * this override receives.
     */
    override fun setCustomAnimations(fragmentTransaction: FragmentTransaction) {
        fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
    }

    override fun isShowAsDialog(): Boolean = true

    /**
     * Returns the given builder untouched, so the base fragment's settings stay as they are.
     */
    override fun getFingerprintUiHelperBuilder(builder: FingerprintUiHelper.Builder): FingerprintUiHelper.Builder =
        builder

}
