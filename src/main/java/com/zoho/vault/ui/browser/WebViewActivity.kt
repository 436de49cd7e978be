/*
 * Shows a web page inside a WebViewFragment, under a toolbar that holds a close icon, the site
 * title and, except in single-page mode, the URL with a lock icon. The companion functions build
 * the launch Intent, and onCreate reads its extras back by the same keys. onCreate hides the URL
 * and lock in single-page mode and adds the fragment only on first creation. setSiteTitle and
 * setSiteUrl update the toolbar after launch, and back presses go to the fragment.
 */
package com.zoho.vault.ui.browser

import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import androidx.appcompat.content.res.AppCompatResources
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.vault.R
import com.zoho.vault.databinding.ActivityWebviewBinding
import com.zoho.vault.extension.getThemeIconColor
import com.zoho.vault.extension.setColorFilterByColorInt
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.common.VaultBaseActivity

class WebViewActivity: VaultBaseActivity() {

    /**
     * Set only from the launch extras. Only startAsSinglePageActivity puts it there, so it is null
     * for startActivity launches.
     */
    private var singlePageCheckRegex: Regex? = null
    private lateinit var binding: ActivityWebviewBinding
    private var isSinglePageOnly = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initSupportActionBar()

        // Launching without extras throws here, so the activity must be started through the
        // companion functions.
        val bundle = intent.extras!!

        val url = bundle.getString("secret_url_extra")!!
        // startActivity stores an empty title rather than none, so this assertion holds for both
        // launch paths.
        val title = bundle.getString("secret_name_extra")!!
        // Defaults to false when the key is missing.
        isSinglePageOnly = bundle.getBoolean("is_single_page_only")
        singlePageCheckRegex = bundle.getSerializable("single_page_check_regex") as Regex?
        val secretId = bundle.getLong("secret_id_extra")

        binding.includedToolbar.url.isVisible = !isSinglePageOnly
        binding.includedToolbar.lockImage.isVisible = !isSinglePageOnly

        // After recreation the fragment manager restores the existing fragment, so adding another
        // would stack a duplicate.
        if (savedInstanceState == null) {
            // The branch depends on secretId, not on isSinglePageOnly. startAsSinglePageActivity
            // always stores 0L, so it takes the second branch. A startActivity call with secretId
            // 0 would also take it, with an empty title and isSinglePageOnly false.
            val fragment = if (secretId != 0L)
                WebViewFragment.newInstance(zuid, secretId, url)
            else
                WebViewFragment.newInstance(zuid, title, url, isSinglePageOnly, singlePageCheckRegex)
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .commit()
        }
    }

    private fun initSupportActionBar() {
        setSupportActionBar(binding.includedToolbar.webViewToolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
        }
        // The close icon is tinted with the theme icon colour and replaces the default navigation
        // icon.
        activityToolbar?.let {
            val backIcon = AppCompatResources.getDrawable(this, R.drawable.ic_close)?.apply {
                setColorFilter(this@WebViewActivity.getThemeIconColor(), PorterDuff.Mode.SRC_IN)
            }
            it.navigationIcon = backIcon
        }
    }

    fun setSiteTitle(title: String) {
        binding.includedToolbar.siteTitle.text = title
    }

    fun setSiteUrl(url: String, secure: Boolean) {

        // In single-page mode the URL and lock stay hidden as onCreate left them, and the text is
        // not updated.
        if(isSinglePageOnly) return

        val ivLockImage = binding.includedToolbar.lockImage
        if(url.contains("https", true)) {
            ivLockImage.isVisible = true
            ivLockImage.setImageResource(
                if(secure) {
                    R.drawable.ic_lock
                }
                else {
                    R.drawable.ic_lock_open
                }
            )
            ivLockImage.setColorFilterByColorInt(ivLockImage.context.getThemeIconColor())
        }
        else {
            ivLockImage.isVisible = false
        }
        binding.includedToolbar.url.text = url
    }

    override fun onBackPressed() {
        val currentFragment =
            supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        // A WebViewFragment gets the back press in place of the default finish. Any other content
        // falls back to normal back behaviour.
        if(currentFragment is WebViewFragment) {
            currentFragment.onBackPressed()
        }
        else {
            super.onBackPressed()
        }

    }

    companion object {

        /**
         * Opens the full browser mode with the URL bar visible. No regex extra is added.
         */
        fun startActivity(zuid: Long, context: Context, secretId: Long, url: String) {
            val intent = getIntent(context, zuid)
            intent.putExtra("secret_id_extra", secretId)
            intent.putExtra("secret_name_extra", "")
            intent.putExtra("secret_url_extra", url)
            intent.putExtra("is_single_page_only", false)

            context.startActivity(intent)
        }

        /**
         * Stores secretId 0L, which makes onCreate build the fragment with the title, mode flag
         * and regex.
         */
        fun startAsSinglePageActivity(
            zuid: Long,
            context: Context,
            title: String,
            url: String,
            singlePageCheckRegex: Regex?
        ) {
            val intent = getIntent(context, zuid)
            intent.putExtra("secret_id_extra", 0L)
            intent.putExtra("secret_name_extra", title)
            intent.putExtra("secret_url_extra", url)
            intent.putExtra("is_single_page_only", true)
            intent.putExtra("single_page_check_regex", singlePageCheckRegex)

            context.startActivity(intent)
        }

        /**
         * Shared by both launchers, so every launch Intent carries the zuid through addZuid.
         */
        private fun getIntent(context: Context, zuid: Long): Intent {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.addZuid(zuid)
            return intent
        }

    }

}
