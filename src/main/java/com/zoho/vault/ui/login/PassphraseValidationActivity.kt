/*
 * Unlocks one account's vault and decides where to go next. onCreate inflates the layout,
 * schedules the first setup just before the first frame, and watches login responses to show
 * access errors and resume after a geo-range retry. prepareLogin picks the first state: already
 * open, access denied, swift login or the passphrase field. A typed passphrase and a swift login
 * secret both go through validate, whose listeners reset the in-progress guard and progress UI.
 * Success ends in redirectAfterAuthentication, which returns a result or animates the logo and
 * opens the vault screen.
 */
package com.zoho.vault.ui.login

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zoho.authentication.util.AppAuthenticator
import com.zoho.authentication.util.AuthenticationMode
import com.zoho.authentication.util.ErrorCode
import com.zoho.sdk.vault.interfaces.OnPassphraseErrorListener
import com.zoho.sdk.vault.interfaces.OnSuccessListener
import com.zoho.sdk.vault.model.VaultState
import com.zoho.sdk.vault.providers.UnlockMode
import com.zoho.sdk.vault.rest.ApiErrorResponse
import com.zoho.sdk.vault.ui.LoginViewModel
import com.zoho.vault.databinding.ActivityPassphraseValidateBinding
import com.zoho.vault.extension.unlockMode
import com.zoho.vault.service.VaultUnlockedForegroundService
import com.zoho.vault.ui.common.VaultActivity
import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import com.zoho.vault.ui.common.VaultBaseActivity
import com.zoho.vault.util.SwiftLoginUtil
import com.zoho.vault.util.VaultDelegate
import com.zoho.vault.util.VaultUtil

/**
 * The unlock screen: the signed-in account's name and mail, the master passphrase field and the
 * open button, the swift login (PIN, fingerprint, device credential) prompt, and the lock-out and
 * geo-range error states. On a successful unlock it either returns RESULT_OK to the caller (when
 * started for a result) or plays the logo animation and opens [VaultActivity].
 */
open class PassphraseValidationActivity : VaultBaseActivity() {

    /**
     * Set in onCreate; getRootView checks isInitialized and returns null until then.
     */
    internal lateinit var binding: ActivityPassphraseValidateBinding

    /**
     * True for the lite re-authentication screens, which only confirm the user and return.
     */
    open val isReAuthenticationNeeded = false

    /**
     * Becomes true when the icon fade in runSharedTransition ends.
     */
    var isSharedTransitionFinished = false

    /**
     * False while only the swift login prompt is expected; the passphrase UI is then hidden.
     */
    protected var isFullUiNeeded = true
        private set

    /**
     * Blocks a second submission while a validation runs; cleared by both validate listeners.
     */
    private var isValidationInProgress = false

    /**
     * The factory runs only when this activity's store has no LoginViewModel, so the view model
     * survives recreation.
     */
    private val loginViewModel: LoginViewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                LoginViewModel(vault.loginProvider) as T
        })[LoginViewModel::class.java]
    }

    /**
     * Read from the intent on each access; the defaults match those of getIntent.
     */
    private val isStartForResult get() = intent.getBooleanExtra(EXTRA_IS_START_FOR_RESULT, false)
    private val isValidateOfflineIfPossible get() = intent.getBooleanExtra(EXTRA_IS_VALIDATE_OFFLINE_IF_POSSIBLE, false)
    private val isInvokeSwiftLoginIfEnabled get() = intent.getBooleanExtra(EXTRA_IS_INVOKE_SWIFT_LOGIN_IF_ENABLED, true)
    private val isBroadcastOnFinish get() = intent.getBooleanExtra(EXTRA_IS_BROADCAST_ON_FINISH, false)

    override val isShowingLockScreen: Boolean
        get() = true

    override fun getRootView(): ViewGroup? = if (::binding.isInitialized) binding.rootView else null

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate runs first, so the theme is applied and vault state is followed before
        // this layout exists.
        super.onCreate(savedInstanceState)
        VaultUtil.setActivitySecure(this)
        binding = ActivityPassphraseValidateBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
        // Only a re-authentication screen that will go straight to swift login starts without the
        // passphrase UI; with isReAuthenticationNeeded false this is always true.
        isFullUiNeeded = !(isReAuthenticationNeeded && isSwiftLoginToBeInvoked())
        // OneShotPreDrawListener runs OnPreDrawRunnable once, just before the first frame is
        // drawn, and then removes itself.
        OneShotPreDrawListener.add(binding.rootView, OnPreDrawRunnable(binding.rootView, savedInstanceState, this))
        // An error response only refreshes the denied state; a success matters only while the
        // geo-range error is visible, that is after a retry, and login then restarts with isRetry
        // true once access is no longer denied.
        loginViewModel.loginApiResponse.observe(this, PassphraseValidateActivityObserver { response ->
            if (response is ApiErrorResponse) {
                showLoginDeniedErrorIfAny()
            } else if (binding.geoRangeErrorViewGroup.visibility == View.VISIBLE) {
                binding.geoRangeRetryLoader.visibility = View.GONE
                showLoginDeniedErrorIfAny()
                if (!loginViewModel.isVaultAccessError) {
                    binding.geoRangeErrorViewGroup.visibility = View.GONE
                    prepareLogin(true)
                }
            }
        })
    }

    /**
     * Needs both the intent flag, true by default, and a configured swift login for this user.
     */
    private fun isSwiftLoginToBeInvoked() =
        isInvokeSwiftLoginIfEnabled && SwiftLoginUtil.isSwiftLoginConfigured(zuid)

    /**
     * Fills the user details and wires the buttons.
     */
    internal fun initViews() {
        val iamUser = VaultUtil.getIamUser(zuid)
        // Falls back from the account's display name to the vault user's name, then to an empty
        // string; the mail line does the same.
        binding.usernameTextView.text = iamUser?.displayName ?: vault.currentUser.userName ?: ""
        binding.userMailIdTextView.text = iamUser?.email ?: vault.currentUser.emailId ?: ""
        intent.getStringExtra("passphrase_text")?.let { binding.passphraseTextInputLayout.hint = it }

        binding.openVaultButton.setOnClickListener { validatePassphrase() }
        binding.passphraseEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                validatePassphrase()
                true
            } else false
        }
        binding.passwordToggleButton.setOnClickListener {
            // The field is masked while its method is PasswordTransformationMethod; the swap
            // toggles that and the cursor is put back at the end of the text.
            val isHidden = binding.passphraseEditText.transformationMethod is PasswordTransformationMethod
            binding.passphraseEditText.transformationMethod =
                if (isHidden) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
            binding.passphraseEditText.setSelection(binding.passphraseEditText.text?.length ?: 0)
        }
        binding.logoutButton.setOnClickListener { showLogoutConfirmation() }
        val accountSwitcherClick = View.OnClickListener {
            showVaultAccountSwitcher(
                zuid, true, true, supportFragmentManager,
                !isReAuthenticationNeeded, "PassphraseValidationActivity", true
            )
        }
        binding.dropdownButton.setOnClickListener(accountSwitcherClick)
        binding.userInfoContainer.setOnClickListener(accountSwitcherClick)
        binding.multiAccountNewFeatureIndication.visibility = View.GONE
        // The swift login button appears only for a user with swift login set up.
        binding.swiftLoginSelector.visibility =
            if (SwiftLoginUtil.isSwiftLoginConfigured(zuid)) View.VISIBLE else View.GONE
        binding.swiftLoginSelector.setOnClickListener { invokeSwiftLogin() }
        binding.geoRangeActionButton.setOnClickListener {
            // The loader stays until the next login response, which the observer in onCreate
            // handles.
            binding.geoRangeRetryLoader.visibility = View.VISIBLE
            loginViewModel.retryGeoRangeVerification()
        }
        binding.vaultAnimationIcon.visibility = View.INVISIBLE
        binding.progressView.visibility = View.GONE
        binding.geoRangeErrorViewGroup.visibility = View.GONE
    }

    /**
     * Decides what the screen shows first: straight through when the vault is already open, the
     * lock-out error, the swift login prompt, or the passphrase field.
     */
    internal fun prepareLogin(isRetry: Boolean) {
        // Details are refreshed only on a first attempt while online; a retry comes from the
        // response observer, which has just received fresh details.
        if (!isRetry && VaultUtil.isAppOnline()) {
            loginViewModel.refreshLoginDetails()
        }
        when {
            // Branch order matters: an open vault skips everything unless this is
            // re-authentication, which still asks. Example: re-authentication with an open vault,
            // no access error and swift login configured goes to invokeSwiftLogin.
            loginViewModel.isVaultOpenForAccess() && !isReAuthenticationNeeded -> redirectAfterAuthentication(0)
            loginViewModel.isVaultAccessError -> showLoginDeniedErrorIfAny()
            isSwiftLoginToBeInvoked() -> invokeSwiftLogin()
            else -> onFullUINeeded()
        }
    }

    internal fun prepareSharedTransition() {
        // Hides the icon so runSharedTransition can fade it from 0 to 1 over 300 ms.
        binding.vaultIcon.alpha = 0f
    }

    internal fun runSharedTransition() {
        binding.vaultIcon.animate().alpha(1f).setDuration(300).withEndAction {
            isSharedTransitionFinished = true
            onEntryAnimationEnds()
        }.start()
    }

    internal fun onEntryAnimationEnds() {
        // The field is focused only when it is shown and no access error has hidden it.
        if (isFullUiNeeded && !loginViewModel.isVaultAccessError) {
            binding.passphraseEditText.requestFocus()
        }
    }

    /**
     * Shows the passphrase UI, for example when swift login is not set up or was cancelled.
     */
    open fun onFullUINeeded() {
        // Setting the flag lets a later onEntryAnimationEnds focus the field.
        isFullUiNeeded = true
        binding.passphraseTextInputLayout.visibility = View.VISIBLE
        binding.openVaultButtonContainer.visibility = View.VISIBLE
    }

    /**
     * Open so a subclass can react to a cancelled prompt differently; by default the passphrase UI
     * appears.
     */
    open fun onUserCancelSwiftLogin() {
        onFullUINeeded()
    }

    private fun showLoginDeniedErrorIfAny() {
        // Image and text always match the current state; when denied, the field and button are
        // hidden too and geo-restricted users also get the geo-range group with its loader off.
        val isDenied = loginViewModel.isVaultAccessError
        binding.loginDeniedErrorImage.visibility = if (isDenied) View.VISIBLE else View.GONE
        binding.loginDeniedErrorText.visibility = if (isDenied) View.VISIBLE else View.GONE
        if (isDenied) {
            binding.loginDeniedErrorText.text = loginViewModel.vaultAccessError
            binding.passphraseTextInputLayout.visibility = View.GONE
            binding.openVaultButtonContainer.visibility = View.GONE
            if (loginViewModel.isCurrentUserGeoRestricted) {
                binding.geoRangeErrorViewGroup.visibility = View.VISIBLE
                binding.geoRangeRetryLoader.visibility = View.GONE
            }
        }
    }

    private fun invokeSwiftLogin() {
        // The prompt's outcome arrives in onActivityResult under REQUEST_CODE_SWIFT_LOGIN.
        isFullUiNeeded = false
        SwiftLoginUtil.loginWithSwiftLogin(
            zuid, this, this, null,
            SwiftLoginUtil.getCurrentSwiftLoginMode(zuid), REQUEST_CODE_SWIFT_LOGIN
        )
    }

    private fun validatePassphrase() {
        // A null text becomes empty; empty input or a running validation is ignored.
        val passphrase = binding.passphraseEditText.text?.toString().orEmpty()
        if (passphrase.isEmpty() || isValidationInProgress) {
            return
        }
        validate(passphrase, UnlockMode.ManualUnlock)
    }

    private fun validate(entryToValidate: String, unlockMode: UnlockMode) {
        // The flag, cleared error and disabled field and button hold until one of the two
        // listeners runs.
        isValidationInProgress = true
        binding.passphraseTextInputLayout.error = null
        setProgress(true)
        loginViewModel.validatePassphrase(
            entryToValidate,
            unlockMode,
            isValidateOfflineIfPossible,
            OnSuccessListener {
                isValidationInProgress = false
                // Only a typed passphrase counts as primary authentication for SwiftLoginUtil; a
                // swift login unlock does not.
                if (unlockMode == UnlockMode.ManualUnlock) {
                    SwiftLoginUtil.callOnSuccessfulPrimaryAuthentication(zuid)
                }
                // The foreground service for an unlocked vault starts only when the user's
                // preference asks for it.
                if (userPreference.isShowVaultActiveNotification)
                    VaultUnlockedForegroundService.start(applicationContext, zuid)
                // Progress stays on here; redirectAfterAuthentication turns it off or finishes the
                // screen.
                redirectAfterAuthentication(ANIM_DELAY)
            },
            OnPassphraseErrorListener { exception, _ ->
                isValidationInProgress = false
                setProgress(false)
                // A failed swift login unlock brings back the passphrase UI it had hidden, so the
                // error shows on the field.
                if (unlockMode != UnlockMode.ManualUnlock) {
                    onFullUINeeded()
                }
                binding.passphraseTextInputLayout.error = exception.message
                showLoginDeniedErrorIfAny()
            }
        )
    }

    private fun setProgress(isInProgress: Boolean) {
        binding.openVaultProgressBar.visibility = if (isInProgress) View.VISIBLE else View.GONE
        binding.openVaultButton.isEnabled = !isInProgress
        binding.passphraseEditText.isEnabled = !isInProgress
    }

    /**
     * After a successful unlock: a caller that waits for a result gets RESULT_OK with this user's
     * zuid; otherwise the logo animation runs and [startVaultActivityIntent] follows.
     */
    open fun redirectAfterAuthentication(animDelay: Long) {
        // The caller receives RESULT_OK with this zuid, which VaultBaseActivity compares with its
        // own to decide on a user switch; the optional broadcast is limited to this app's package.
        if (isStartForResult || isReAuthenticationNeeded) {
            setResult(Activity.RESULT_OK, Intent().addZuid(zuid))
            if (isBroadcastOnFinish) {
                sendBroadcast(Intent(ACTION_PASSPHRASE_VALIDATED).setPackage(packageName).addZuid(zuid))
            }
            finish()
            return
        }
        setProgress(false)
        if (binding.vaultAnimationIcon.drawable !is android.graphics.drawable.Animatable) {
            // Without the animated logo there is nothing to wait for.
            startVaultActivityIntent()
            return
        }
        binding.vaultAnimationIcon.visibility = View.VISIBLE
        // Example: after a passphrase unlock the fade starts 100 ms after start() and runs 200 ms;
        // from prepareLogin the delay is 0.
        ObjectAnimator.ofFloat(binding.vaultAnimationIcon, View.ALPHA, 0f, 1f).apply {
            startDelay = animDelay
            duration = 200
            addListener(LogoAnimatorListener(this@PassphraseValidationActivity))
            start()
        }
    }

    fun startVaultActivityIntent() {
        // Once the activity is finishing, nothing more is launched.
        if (isFinishing) {
            return
        }
        val vaultIntent = Intent(this, VaultActivity::class.java).addZuid(zuid)
        // The shortcut redirect target is passed on unchanged when the launch intent carries it.
        if (intent.hasExtra("extra_shortcuts_redirect_activity")) {
            vaultIntent.putExtra(
                "extra_shortcuts_redirect_activity",
                intent.getSerializableExtra("extra_shortcuts_redirect_activity")
            )
        }
        startActivity(vaultIntent)
        // Fade transitions replace the defaults, and finish takes the lock screen off the back
        // stack.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }

    override fun lockVault(lockState: VaultState.Locked) {
        // This screen is the lock screen; it stays as it is.
    }

    override fun onUserSwitched(newZuid: Long): Boolean {
        // The base class re-registers and re-themes for the new user; the screen then refreshes
        // its details and runs the first-attempt flow, returning true whatever the base returned.
        super.onUserSwitched(newZuid)
        initViews()
        prepareLogin(false)
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_SWIFT_LOGIN) {
            // A missing data intent gives a null result, which is treated like a user cancel.
            val result = data?.let { AppAuthenticator.getAppAuthenticatorResult(it) }
            val secret = result?.data
            if (resultCode == Activity.RESULT_OK && secret != null) {
                // The secret is validated with the unlock mode matching the current swift login
                // mode.
                validate(secret, SwiftLoginUtil.getCurrentSwiftLoginMode(zuid).unlockMode)
            } else if (result == null || result.resultCode == ErrorCode.AUTHENTICATION_USER_CANCELED.code ||
                result.resultCode == ErrorCode.NEGATIVE_BTN_CLICKED.code) {
                onUserCancelSwiftLogin()
            } else {
                // Any other failure shows the passphrase UI with the authenticator's message, if
                // any, as the field error; result is non-null here because null was handled above.
                onFullUINeeded()
                result.message?.let { binding.passphraseTextInputLayout.error = it }
            }
        } else if (requestCode == REQUEST_CODE_LOCATION_RESOLUTION && resultCode == Activity.RESULT_OK) {
            // After location settings are resolved, the geo-range check is retried; other result
            // codes are ignored.
            loginViewModel.retryGeoRangeVerification()
        }
    }

    override fun onBackPressed() {
        // A result-mode or re-authentication screen reports cancel and finishes; the normal lock
        // screen sends the task to the background and stays in place.
        if (isStartForResult || isReAuthenticationNeeded) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        } else {
            moveTaskToBack(true)
        }
    }

    companion object {
        /**
         * Request code of the swift login prompt, distinct from the 4321 used by
         * VaultBaseActivity.
         */
        private const val REQUEST_CODE_SWIFT_LOGIN = 2023
        /** The request code LocationFailureListener resolves location settings with. */
        private const val REQUEST_CODE_LOCATION_RESOLUTION = 2024
        private const val ANIM_DELAY = 100L
        /**
         * Action of the broadcast sent on finish when the broadcast extra is set.
         */
        const val ACTION_PASSPHRASE_VALIDATED = "com.zoho.vault.PASSPHRASE_VALIDATED"

        private const val EXTRA_IS_START_FOR_RESULT = "is_start_for_result"
        private const val EXTRA_IS_VALIDATE_OFFLINE_IF_POSSIBLE = "is_validate_offline_if_possible"
        private const val EXTRA_IS_LOCK_AND_CLOSE_APP = "is_lock_and_close_app"
        private const val EXTRA_IS_DISPLAYED_OVER_OTHER_APP = "is_displayed_over_other_app"
        private const val EXTRA_IS_INVOKE_SWIFT_LOGIN_IF_ENABLED = "is_invoke_swift_login_if_enabled"
        private const val EXTRA_IS_BROADCAST_ON_FINISH = "is_broadcast_on_finish"
        private const val EXTRA_IS_STAY_IN_SAME_SCREEN_ON_ACCOUNT_SWITCH = "is_stay_in_same_screen_on_account_switch"
        private const val EXTRA_IS_SHARED_TRANSITION_ENABLED = "is_shared_transition_enabled"
        private const val EXTRA_DISPLAYED_IMAGE_LOCATION = "displayed_image_location"

        /**
         * Puts every flag as an extra next to the zuid. The shared transition extra is true when
         * asked for or when an image location is given; for example, isSharedTransitionEnabled
         * false with intArrayOf(10, 20) still writes true.
         */
        fun getIntent(
            context: Context,
            zuid: Long,
            isStartForResult: Boolean = false,
            isValidateOfflineIfPossible: Boolean = false,
            isLockAndCloseApp: Boolean = false,
            isDisplayedOverOtherApp: Boolean = false,
            isInvokeSwiftLoginIfEnabled: Boolean = true,
            isBroadcastOnFinish: Boolean = false,
            isStayInSameScreenOnAccountSwitch: Boolean = false,
            isSharedTransitionEnabled: Boolean = false,
            displayedImageLocation: IntArray? = null
        ): Intent = Intent(context, PassphraseValidationActivity::class.java)
            .addZuid(zuid)
            .putExtra(EXTRA_IS_START_FOR_RESULT, isStartForResult)
            .putExtra(EXTRA_IS_VALIDATE_OFFLINE_IF_POSSIBLE, isValidateOfflineIfPossible)
            .putExtra(EXTRA_IS_LOCK_AND_CLOSE_APP, isLockAndCloseApp)
            .putExtra(EXTRA_IS_DISPLAYED_OVER_OTHER_APP, isDisplayedOverOtherApp)
            .putExtra(EXTRA_IS_INVOKE_SWIFT_LOGIN_IF_ENABLED, isInvokeSwiftLoginIfEnabled)
            .putExtra(EXTRA_IS_BROADCAST_ON_FINISH, isBroadcastOnFinish)
            .putExtra(EXTRA_IS_STAY_IN_SAME_SCREEN_ON_ACCOUNT_SWITCH, isStayInSameScreenOnAccountSwitch)
            .putExtra(EXTRA_IS_SHARED_TRANSITION_ENABLED, isSharedTransitionEnabled || displayedImageLocation != null)
            .putExtra(EXTRA_DISPLAYED_IMAGE_LOCATION, displayedImageLocation)
    }
}
