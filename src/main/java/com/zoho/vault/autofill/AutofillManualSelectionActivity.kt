/*
 * Lets the user pick a stored secret by hand to answer an autofill request, showing a secret list
 * narrowed by the search text and URL carried in the launch intent. When a secret is chosen, its
 * id is stored and handed to onAuthenticationSuccessForAutofill if the vault is open; otherwise
 * the activity returns RESULT_CANCELED. A button opens EditSecretActivity with request code 12,
 * and the new secret's id comes back through onActivityResult into the same selection path. The
 * isUserAddingNewSecret flag is shared by addSecretAndAutofill, onStart and finishIfNeeded, so the
 * screen closes itself on pause or stop except while the editor is open. The companion builds the
 * PendingIntent that launches this screen.
 */
package com.zoho.vault.autofill

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InlineSuggestionsRequest
import androidx.activity.viewModels
import androidx.lifecycle.LifecycleOwner
import com.zoho.sdk.vault.autofill.data.ClientViewMetadata
import com.zoho.sdk.vault.autofill.data.source.PackageVerificationDataSource
import com.zoho.sdk.vault.autofill.data.source.local.DefaultFieldTypesLocalJsonSource
import com.zoho.sdk.vault.autofill.data.source.local.DigitalAssetLinksRepository
import com.zoho.sdk.vault.autofill.data.source.local.LocalAutofillDataSource
import com.zoho.sdk.vault.autofill.data.source.local.dao.AutofillDao
import com.zoho.sdk.vault.autofill.model.BasicSecretDetailsParcelable
import com.zoho.sdk.vault.extensions.isKnownBrowser
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.extensions.searchTermForAutofill
import com.zoho.sdk.vault.extensions.toURL
import com.zoho.sdk.vault.extensions.topPrivateDomainUrl
import com.zoho.sdk.vault.model.VaultState
import com.zoho.sdk.vault.util.AppExecutor
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R
import com.zoho.vault.autofill.adapter.ResponseAdapter
import com.zoho.vault.databinding.LayoutAutofillManualSelectionBinding
import com.zoho.vault.extension.toast
import com.zoho.vault.interfaces.ToolbarCallback
import com.zoho.vault.ui.common.BaseActivity
import com.zoho.vault.ui.common.SearchStateChangeListener
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import com.zoho.vault.ui.common.VaultBaseActivity
import com.zoho.vault.ui.edit.EditSecretActivity
import com.zoho.vault.ui.login.AccountSwitchingStateHandler
import com.zoho.vault.ui.login.SignedInUsersViewModel
import com.zoho.vault.ui.secrets.SecretListFragment
import com.zoho.vault.ui.secrets.SecretListScreen
import com.zoho.vault.util.VaultDelegate
import java.net.URL
import java.util.Timer
import java.util.concurrent.atomic.AtomicBoolean

class AutofillManualSelectionActivity : VaultBaseActivity(), ToolbarCallback,
    SecretListScreen.OnSecretSelectedCallback, SearchStateChangeListener, AutofillHandlerForActivities,
    AccountSwitchingStateHandler {

    var switchUserMenuItem: MenuItem? = null
    /**
     * Read from the launch intent in onCreate and true when the extra is absent; when false the
     * switch-user item stays hidden whatever the number of accounts.
     */
    private var isShowAccountSwitcher = true
    /**
     * Set just before the editor is launched so the onPause and onStop calls caused by leaving for
     * it do not finish this screen; cleared again in onStart on return.
     */
    private val isUserAddingNewSecret = AtomicBoolean(false)
    private val signedInUsersViewModel: SignedInUsersViewModel by viewModels()

    override lateinit var appExecutors: AppExecutor
    private lateinit var binding: LayoutAutofillManualSelectionBinding
    override val defaultFieldTypesSource: DefaultFieldTypesLocalJsonSource by lazy { createDefaultFieldTypesSource() }
    override val autofillDao: AutofillDao by lazy { createAutofillDao() }
    override lateinit var clientViewMetadata: ClientViewMetadata
    override lateinit var dalRepository: DigitalAssetLinksRepository
    override lateinit var localAutofillDataSourceCache: LocalAutofillDataSource
    override val lifecycleOwner: LifecycleOwner
        get() = this
    override lateinit var packageVerificationRepository: PackageVerificationDataSource
    override lateinit var responseAdapter: ResponseAdapter

    override var autofillReplyIntent: Intent? = null
    /**
     * Never assigned, so inlineSuggestionsRequest always reports null; likewise
     * mIsAutofillDatasetAudit keeps its false value.
     */
    private val mInlineSuggestionsRequest: InlineSuggestionsRequest? = null
    private var mIsAutofillDatasetAudit = false
    override var logoutBroadcastReceiver: BroadcastReceiver? = null
    override var multipleAutofillCallCancellingTimer: Timer? = null
    override var secretIdToAutofill: Long? = null

    override fun isLiteScreen(): Boolean {
        return true
    }

    /**
     * True on Android 8.0 (API 26) and later.
     */
    override val isAutofillServiceAuthentication: Boolean get() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }

    override val isAutofillDatasetAudit: Boolean get() {
        return mIsAutofillDatasetAudit
    }

    override val isBrowser: Boolean get() {
        // The isInitialized check avoids the exception a lateinit property throws when read before
        // assignment, reporting false until clientViewMetadata is set.
        return if(::clientViewMetadata.isInitialized){
            clientViewMetadata.isKnownBrowser()
        } else false
    }

    override fun isLocalAutofillDataSourceInitialized(): Boolean {
        return ::localAutofillDataSourceCache.isInitialized
    }

    override fun onRejectAutofillOnWarning() {
        //nothing
    }

    override fun setAppTheme() {
        //nothing
    }

    /**
     * Work is posted to the looper of the calling thread: the result is set first, the touch
     * capture view is shown, and finishing runs in a second post 1 ms later, so the result is in
     * place before the finish transition starts.
     */
    override fun setResultAndFinish(result: Int, autofillReplyIntent: Intent?, isBrowser: Boolean) {
        val handler = Handler()
        handler.post {
            setResult(result, autofillReplyIntent)
            binding.touchCaptureView?.let { it.isVisible = true }
            handler.postDelayed({ supportFinishAfterTransition() }, 1)
        }
    }

    override val autofillIntent: Intent get() {
        return intent
    }

    override val zuidAutofillingFor: Long? get() {
        return zuid
    }

    override val inlineSuggestionsRequest: InlineSuggestionsRequest? get() {
        return mInlineSuggestionsRequest
    }

    override fun onSecretSelected(secretId: Long) {
        // Stored before the call so secretIdToAutofill already holds the chosen id when
        // onAuthenticationSuccessForAutofill runs.
        secretIdToAutofill = secretId
        if (vault.sessionManager.isVaultOpenForAccess()) {
            onAuthenticationSuccessForAutofill(vault)
        }else{
            setResultAndFinish(RESULT_CANCELED, null, isBrowser)
        }
    }

    /**
     * Written by getManualIntentSenderForResponse only when a search string was given; null
     * otherwise.
     */
    val autofillSearchString: String? get() {
        return autofillIntent.getStringExtra("search_in_secret_name_extra")
    }

    val autofillSearchRootUrl: URL? get() {
        // The extra holds the request URL reduced by topPrivateDomainUrl, and it is turned back
        // into a URL here.
        return autofillIntent.getStringExtra("search_secret_url_extra")?.let { it.toURL }
    }

    override val baseActivity: BaseActivity get() {
        return this
    }

    override fun setTitle(title: String, onClickListener: (() -> Unit)?) {
        binding.includeToolbar.toolbarTitle.setText(title)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.switch_account_menu, menu)
        // Kept so the search callbacks and updateSwitchUserMenuItemVisibility can toggle it later;
        // it stays null until the menu is created, hence the safe calls.
        switchUserMenuItem = menu.findItem(R.id.switchUser)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.switchUser) {
            showVaultAccountSwitcher(zuid, false, false, supportFragmentManager, true, "AutofillManualSelectionActivity", false)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns true without calling super and recomputes the switch-user visibility each time the
     * menu is prepared.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        updateSwitchUserMenuItemVisibility()
        return true
    }

    override fun onSearchExpanded(item: MenuItem) {
        switchUserMenuItem?.isVisible = false
    }

    override fun onSearchCollapsed(item: MenuItem) {
        updateSwitchUserMenuItemVisibility()
    }

    /**
     * The signed-in user count is read on a background thread and applied on the UI thread; with 2
     * accounts the item is shown, with 1 it is hidden.
     */
    private fun updateSwitchUserMenuItemVisibility() {
        if (isShowAccountSwitcher) {
            Util.bgThread {
                val numberOfSignedInUsers = signedInUsersViewModel.getNumberOfSignedInUsers()
                Util.uiThread { switchUserMenuItem?.isVisible = numberOfSignedInUsers > 1 }
            }
        } else
            switchUserMenuItem?.isVisible = false
    }

    override fun onUserSwitched(newZuid: Long): Boolean {
        super.onUserSwitched(newZuid)
        // Replaces rather than adds the list fragment so a new instance is built from the current
        // zuid.
        addSecretListFragment(true)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onCreateAutofillHandlerActivity()
        binding = LayoutAutofillManualSelectionBinding.inflate(layoutInflater)
        isShowAccountSwitcher = intent.getBooleanExtra("is_show_account_switcher", true)
        setContentView(binding.root)
        // After recreation the fragment manager restores the existing list fragment, so adding it
        // again would stack a second copy.
        if(savedInstanceState == null) {
            addSecretListFragment(false)
        }
        setSupportActionBar(binding.includeToolbar.toolbar)
        binding.addSecretToAutofill.setOnClickListener { addSecretAndAutofill() }
    }

    override fun onStart() {
        super.onStart()
        // Clears the flag once the user is back from the editor, so a later pause or stop can
        // finish the screen again.
        isUserAddingNewSecret.compareAndSet(true, false)
    }

    override fun onStop() {
        super.onStop()
        finishIfNeeded()
    }

    override fun lockVault(lockState: VaultState.Locked) {
        // Skips the base locking flow while the activity is already finishing.
        if (!isFinishing) {super.lockVault(lockState)}
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 12 is the request code used for the editor in addSecretAndAutofill. On success the UI is
        // hidden and the created id is autofilled, with 0 if the extra is missing. Other result
        // codes do nothing and the list stays open.
        if (requestCode == 12) {
            if (resultCode == RESULT_OK) {
                window.statusBarColor = Color.TRANSPARENT
                binding.uiContainer.visibility = View.GONE
                data?.let {  onSecretSelected(it.getLongExtra("created_secret_id_extras", 0L)) }
            }
        } else if (requestCode == 1232) {
            // For request 1232 a success goes to the base handler; any other result forces the
            // screen closed regardless of the flag and vault state.
            if (resultCode == RESULT_OK) {
                super.onActivityResult(requestCode, resultCode, data)
            } else {
                finishIfNeeded(true)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun addSecretAndAutofill() {
        // Three checks run in order and each returns early: the vault must be open (otherwise it
        // is locked), the device online, and the user allowed to add secrets.
        if(!vault.sessionManager.isVaultOpenForAccessElseLockIt("addSecretAndAutofill")){
            return
        }
        if (!Util.isAppOnline()) {
            showNotOnlineToast()
            return
        }
        if(!currentUser.isAllowAddSecrets) {
            getString(R.string.error_add_new_secret_restricted_by_admin).toast()
            return
        }
        isUserAddingNewSecret.set(true)
        val secretParcelable = BasicSecretDetailsParcelable()
        // The name falls back to an empty string, while the URL stays null when no search URL was
        // passed.
        secretParcelable.secretName = autofillSearchString ?: ""
        secretParcelable.url = autofillSearchRootUrl?.toString()
        // Request code 12 routes the editor's result to the first branch of onActivityResult.
        EditSecretActivity.addSecret(zuid, this, null, vault.secretTypeProvider.webSecretId, null,
            secretParcelable.secretName, null,
            VaultDelegate.INSTANCE.getString(R.string.edit_secret_activity_add_secret_title_for_website), autofillSearchRootUrl?.toString() ?: "",
            false, true, 12, null, secretParcelable, false, true)

    }

    override fun onPause() {
        super.onPause()
        finishIfNeeded()
    }

    private fun finishIfNeeded(isForced: Boolean = false) {
        // Finishes when forced, or when no secret is being added and the vault is open. The reload
        // flag is set in both cases, and the isFinishing check prevents a second finish call.
        if(isForced || (!isUserAddingNewSecret.get() && vault.sessionManager.isVaultOpen)) {
            SecretListFragment.reloadOnNextResumeAlone.set(true)
            if(!isFinishing) finish()
        }
    }

    private fun addSecretListFragment(isReplace: Boolean) {
        // Title precedence: the search string, then the URL's search term, then the default
        // string; a search string "mail" gives the title "Mail".
        val title = autofillSearchString?.capitalize() ?: autofillSearchRootUrl?.let { it.searchTermForAutofill?.capitalize() }
            ?: getString(R.string.oreo_autofill_manual_autofill_activity_default_title)
        val secretListSortedStartsWithAnUrl = SecretListSortedPrioritizingAnURL.newInstance(zuid,
            autofillSearchRootUrl, autofillSearchString, title, getString(R.string.secret_list_fragment_search_secret_from_web_account_for_autofill))
        supportFragmentManager.beginTransaction().apply {
            // Replace is used after a user switch and add on first creation.
            if (isReplace)
                replace(R.id.container, secretListSortedStartsWithAnUrl)
            else
                add(R.id.container, secretListSortedStartsWithAnUrl)
        }.commit()
    }

    override fun showAccountSwitching(isShow: Boolean) {
        // Shows a please-wait dialog while an account switch is in progress and dismisses it when
        // the switch ends.
        if(isShow){
            val msg = getString(R.string.common_please_wait)
            showProgressDialog(null, msg)
        }else{
            dismissProgressDialog()
        }
    }

    companion object {
        @JvmStatic
        fun getManualIntentSenderForResponse(context: Context, zuid : Long, searchInSecretName: String?, searchUrl: URL?, isOpenAsNewTask : Boolean, isShowAccountSwitcher : Boolean): PendingIntent {
            val intent = getIntent(zuid, context)

            if(searchInSecretName != null) {
                intent.putExtra("search_in_secret_name_extra", searchInSecretName)
            }
            if(searchUrl != null) {
                // Stored so that autofillSearchRootUrl can read it back with getStringExtra.
                intent.putExtra("search_secret_url_extra", searchUrl.topPrivateDomainUrl)
            }
            // Assigning flags drops any flags set earlier on this intent; the new-task flag is
            // OR-ed on afterwards when requested.
            intent.flags = Intent.FLAG_ACTIVITY_NO_USER_ACTION or Intent.FLAG_ACTIVITY_NO_ANIMATION
            if(isOpenAsNewTask){
                intent.flags = intent.flags  or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra("is_show_account_switcher", isShowAccountSwitcher)
            // The shared counter gives each PendingIntent its own request code, so
            // FLAG_CANCEL_CURRENT does not cancel a sender issued earlier with an equal intent.
            // FLAG_MUTABLE lets the system fill extras in when the intent is sent.
            AuditAutofillActivity.sDatasetPendingIntentId += 1
            return PendingIntent.getActivity(context, AuditAutofillActivity.sDatasetPendingIntentId, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_MUTABLE)
        }

        /**
         * Builds the bare launch intent tagged with the account's zuid;
         * getManualIntentSenderForResponse adds the search extras and flags on top of it.
         */
        fun getIntent(zuid : Long, context : Context) : Intent {
            val intent = Intent(context, AutofillManualSelectionActivity::class.java)
            intent.addZuid(zuid)
            return intent
        }
    }
}
