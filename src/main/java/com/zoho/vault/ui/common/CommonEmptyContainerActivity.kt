/*
 * Hosts one fragment, supplied by a subclass, inside a container layout that has its own toolbar.
 * On a fresh start it inflates the binding, lets the subclass read intent extras through
 * initParams, and sets up the action bar. It then asks the subclass for the fragment through a
 * callback, commits it into the container and reports it through onFragmentAttached. The toolbar
 * title, subtitle and clickable title area are driven through the ToolbarCallback methods, and
 * each back press is offered to the hosted fragment before the default handling.
 */
package com.zoho.vault.ui.common

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.vault.R
import com.zoho.vault.databinding.CommonEmptyContainerActivityBinding
import com.zoho.vault.extension.getThemeIconColor
import com.zoho.vault.extension.hideKeyboard
import com.zoho.vault.interfaces.ToolbarCallback

abstract class CommonEmptyContainerActivity : VaultBaseActivity(), ToolbarCallback {
    private lateinit var binding: CommonEmptyContainerActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CommonEmptyContainerActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initParams(intent.extras, savedInstanceState)
        initSupportActionBar()
        // Only on a fresh start, because after recreation the fragment manager restores the
        // previous fragment, and replacing it would discard that restored instance.
        if (null == savedInstanceState) {
            getFragmentToAttach { fragment: Fragment? ->
                fragment?.let {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.fragmentContainer, it).commit()
                    // commit() only schedules the transaction, so the fragment may not be added
                    // yet when onFragmentAttached runs.
                    onFragmentAttached(fragment)
                }
            }
        }
    }

    // Provides the fragment to attach; it is passed to onFragmentAttached once added
    abstract fun getFragmentToAttach(callback: (Fragment?) -> Unit)

    // Any data needed to be initialized from the extras of the Intent
    open fun initParams(extras: Bundle?, savedInstanceState: Bundle?) {

    }

    abstract fun onFragmentAttached(addedFragment: Fragment)

    open fun initSupportActionBar() {
        setSupportActionBar(binding.includedToolbar.toolbar)
        getSupportActionBar()?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        // Replaces the default up arrow with a close icon tinted to the theme icon colour.
        activityToolbar?.apply {
            val navigationIcon = AppCompatResources.getDrawable(
                this@CommonEmptyContainerActivity,
                R.drawable.ic_close
            )?.apply {
                setColorFilter(this@CommonEmptyContainerActivity.getThemeIconColor(), PorterDuff.Mode.SRC_IN)
            }
            this.navigationIcon = navigationIcon
        }
    }

    open fun onHomeButtonClicked() {
        binding.root.hideKeyboard()
        finish()
    }

    /**
     * A non-null listener makes the title area clickable and shows the spinner; with null, a click
     * listener is still set but invokes nothing.
     */
    override fun setTitle(title: String, onClickListener: (() -> Unit)?) {
        binding.includedToolbar.toolbarTitle.text = title
        binding.includedToolbar.toolbarTitleContainer.isClickable = null != onClickListener
        binding.includedToolbar.toolbarSpinner.isVisible = onClickListener != null
        binding.includedToolbar.toolbarTitleContainer.setOnClickListener {
            onClickListener?.invoke()
        }
    }

    override fun setSubtitle(subtitle: String) {
        binding.includedToolbar.toolbarSubtitle.apply {
            isVisible = subtitle != null
            text = subtitle
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onHomeButtonClicked()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * A VaultBaseFragment returns true when it has consumed the back press; false, or any other
     * fragment, falls through to the default handling.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer)

        if (fragment is VaultBaseFragment) {
            if (!fragment.onBackPressed()) {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }
}
