/*
 * Runs a sign-up flow on a ViewFlipper with three pages: choosing personal or enterprise use,
 * naming an organization, and creating a passphrase with its confirmation and a captcha. Inputs
 * are bound to SignUpViewModel through data binding. The fragment observes its validity, strength,
 * captcha and result LiveData to enable the next button, colour the strength bar and show errors.
 * Every page change goes through setCurrentPage, which picks the slide animations and uses the
 * page's enum ordinal as the flipper's child index, so the enum order must match the layout's
 * child order. In passphrase-only mode the flow opens on the passphrase page with no captcha, and
 * back sends the task to the background.
 */
package com.zoho.vault.ui.signup

import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import android.animation.Animator
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer

import com.google.android.material.textfield.TextInputEditText
import com.zoho.sdk.vault.extensions.allowCopyPaste
import com.zoho.sdk.vault.extensions.getErrorMessage
import com.zoho.sdk.vault.extensions.maskWithStars
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.rest.ApiErrorResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.sdk.vault.ui.SignUpViewModel
import com.zoho.vault.R
import com.zoho.vault.databinding.FragmentOrgCreationBinding
import com.zoho.vault.databinding.FragmentPassphraseCreationBinding
import com.zoho.vault.databinding.FragmentSignUpNativeBinding
import com.zoho.vault.extension.doErrorShake
import com.zoho.vault.extension.getAlphaProgressAnimator
import com.zoho.vault.extension.hideKeyboard
import com.zoho.vault.extension.longToast
import com.zoho.vault.extension.setClearTextButton
import com.zoho.vault.extension.toast
import com.zoho.vault.extension.toastVaultError
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.common.VaultBaseFragment
import com.zoho.vault.ui.login.AddAccountHandler
import com.zoho.vault.util.VaultDelegate
import com.zoho.vault.util.VaultUtil
import com.zoho.vault.views.ZVTextInputEditText
import android.text.InputType

class SignUpNativeFragment : VaultBaseFragment(), VaultAppScreen, AddAccountHandler {

    /**
     * Assigned in onCreateView. Reading binding before that point throws through the !! below.
     */
    private var _binding: FragmentSignUpNativeBinding? = null
    private val binding get() = _binding!!

    /**
     * Filled from the fragment arguments in onCreateView. Every mode check in this class instead
     * reads the view model's flag on the next line.
     */
    private var _isPassphraseCreationOnly = false
    private val isPassphraseCreationOnly: Boolean get() = signUpViewModel.isPassphraseCreationOnly

    /**
     * Updated by setCurrentPage, written to the saved state and read back in onViewCreated after
     * recreation.
     */
    private var currentPage = SignUpPages.INITIAL_SELECTION_PAGE
    /**
     * Created on the first captcha refresh and then reused, so repeated refreshes restart the same
     * animator instead of stacking new ones.
     */
    private var captchaAnimator: Animator? = null

    /**
     * The factory receives this fragment, so the view model is scoped to it and survives
     * configuration changes with it.
     */
    private val signUpViewModel by viewModels<SignUpViewModel> {
        SignUpViewModelFactory(this)
    }

    /**
     * One listener is shared by all four slide animations, so the end of any transition
     * re-evaluates the up button.
     */
    private val animationListener = AnimationListener()
    /**
     * Lazy because requireContext only works once the fragment is attached. The duration read from
     * resources replaces whatever the animation XML declares.
     */
    private val slideInLeftAnimation by lazy {
        AnimationUtils.loadAnimation(requireContext(), R.anim.slide_in_left).apply {
            duration =
                VaultDelegate.INSTANCE.resources.getInteger(R.integer.vault_sign_up_animation_duration)
                    .toLong()
            setAnimationListener(animationListener)
        }
    }
    private val slideOutRightAnimation by lazy {
        AnimationUtils.loadAnimation(requireContext(), R.anim.slide_out_right).apply {
            duration =
                VaultDelegate.INSTANCE.resources.getInteger(R.integer.vault_sign_up_animation_duration)
                    .toLong()
            setAnimationListener(animationListener)
        }
    }
    private val slideInRightAnimation by lazy {
        AnimationUtils.loadAnimation(requireContext(), R.anim.slide_in_right).apply {
            duration =
                VaultDelegate.INSTANCE.resources.getInteger(R.integer.vault_sign_up_animation_duration)
                    .toLong()
            setAnimationListener(animationListener)
        }
    }
    /**
     * Forward moves pair slide-in-right with this slide-out-left, and back moves pair
     * slide-in-left with slide-out-right.
     */
    private val slideOutLeftAnimation by lazy {
        AnimationUtils.loadAnimation(requireContext(), R.anim.slide_out_left).apply {
            duration =
                VaultDelegate.INSTANCE.resources.getInteger(R.integer.vault_sign_up_animation_duration)
                    .toLong()
            setAnimationListener(animationListener)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the framework never calls onCreateOptionsMenu or routes menu taps to
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.sign_up_native_fragment_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Handles taps on the '<' (up) icon.
            android.R.id.home -> {
                onUpPressed()
                true
            }
            R.id.logout -> {
                showLogoutConfirmation()
                true
            }
            R.id.switchUser -> {
                // Opens the account switcher for this screen's zuid. The boolean flags are passed
                // through as they stand.
                showVaultAccountSwitcher(
                    zuid,
                    true,
                    true,
                    parentFragmentManager,
                    false,
                    "SignUpNativeFragment",
                    true
                )
                true
            }
            else -> {
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setting a lifecycle owner lets LiveData expressions in the layout refresh while the view
        // is alive.
        binding.viewModel = signUpViewModel
        binding.lifecycleOwner = viewLifecycleOwner

        // Throws if no IAM user exists for the vault's zuid, so this screen needs a signed-in
        // account.
        val user = VaultUtil.getIamUser(vault.zuid)!!
        binding.accountTypeChooser.usageChooserPromptText.text =
            getString(R.string.usage_chooser_prompt, user.displayName)

        // Account Type Chooser Page Events
        prepareAccountTypeChooser()

        // Org Creation Page
        prepareOrgCreationPage(orgCreation = binding.orgCreation)

        // Passphrase Creation Page
        preparePassphrasePage(
            binding.passphraseCreation,
            isRecreated = savedInstanceState != null
        )
        // This dialog stays up until the master password policy response arrives. The observer
        // below dismisses it for any response, success or error.
        showProgressDialog(null, getString(R.string.common_please_wait))
        binding.signUpViewFlipper.setAutoStart(false)

        // On an error, the alert's retry action shows the dialog again and refetches. The next
        // emission runs this same observer, which dismisses the dialog once more.
        signUpViewModel.masterPasswordPolicyFetchedState.observe(viewLifecycleOwner) { response ->
            dismissProgressDialog()
            if (response is ApiErrorResponse) {
                val errorMessage = response.getErrorMessage()
                showRestrictedErrorAlert(errorMessage) {
                    showProgressDialog(null, getString(R.string.common_please_wait))
                    signUpViewModel.reFetchMasterPasswordPolicy()
                }
            }
        }

        if (savedInstanceState != null) {
            // The page enum was stored with putSerializable in onSaveInstanceState, so the cast
            // always matches what was saved.
            currentPage =
                savedInstanceState.getSerializable(KEY_CURRENT_PAGE) as SignUpPages
            if (currentPage != SignUpPages.INITIAL_SELECTION_PAGE) {
                // Passing null as isBack sets no new slide animation, so the restored page is
                // shown directly.
                setCurrentPage(currentPage, null)

                // If the page is not the initial selection page, then it must be one of the
                // subsequent pages and thus, the up button should be shown.
                showUpButton(true)
            }
        }

        // The logout button is always hidden. Logout is offered through the options menu instead.
        binding.signUpLogoutButton.isVisible = false

        // This runs after the restore step, so passphrase-only mode always lands on the passphrase
        // page. The toast is shown every time the view is recreated.
        if (isPassphraseCreationOnly) {
            setCurrentPage(SignUpPages.CREATE_PASSPHRASE_PAGE, null)
            getString(R.string.error_passphrase_reset_recreate_passphrase_toast).toast()
        }

        observeSignupToVaultResult()
    }

    override fun showAccountSwitching(isShow: Boolean) {
        if (isShow){
            showProgressDialog(null, getString(R.string.common_please_wait))
        } else {
            dismissProgressDialog()
        }
    }

    /**
     * A success response must carry a non-null message, because data!! throws otherwise. That
     * message is shown as a toast once the vault opens.
     */
    private fun observeSignupToVaultResult() {
        signUpViewModel.signupToVaultResult.observe(viewLifecycleOwner) { response ->
            if (response is ApiSuccessResponse) {
                onSignupSuccess(response.data!!)
            } else if (response is ApiErrorResponse) {
                // The alert is shown only when toastVaultError returns a message. In either case a
                // fresh captcha is fetched, because the old captcha answer has already been used
                // by the failed request.
                val error = response.toastVaultError()
                dismissProgressDialog()
                refreshCaptcha()
                error?.let { showErrorAlert(it) }
            }
        }
    }

    /**
     * Clearing the input drops the answer to the old image. The progress shown here is hidden
     * through showCaptchaProgress(false) elsewhere.
     */
    private fun refreshCaptcha() {
        showCaptchaProgress(true)
        binding.passphraseCreation.captchaInputField.setText("")
        signUpViewModel.refreshCaptcha()
    }

    /**
     * If the requested mode differs from this screen's mode, the sign-up screen is restarted in
     * the requested mode and this activity finishes. If it matches, only the progress dialog is
     * dismissed.
     */
    override fun signUpToVault(isPassphraseCreationOnly: Boolean) {
        dismissProgressDialog()
        if (this.isPassphraseCreationOnly != isPassphraseCreationOnly) {
            VaultUtil.showSignUp(zuid, requireContext(), isPassphraseCreationOnly)
            requireActivity().finish()
        }
    }

    /**
     * In landscape the keyboard is hidden and the field only shakes, without taking focus, so the
     * keyboard does not reopen. Otherwise focus is requested in a post, which runs after the
     * current event finishes, and then the field shakes.
     */
    private fun bringFocusToTheErrorField(editText: TextInputEditText) {
        val isKeyboardHidden = hideLandscapeKeyboard()
        if (!isKeyboardHidden) {
            editText.post {
                editText.requestFocus()
                editText.doErrorShake()
            }
        } else {
            editText.doErrorShake()
        }
    }

    /**
     * The isPersonalUser flag set here also decides, in onUpPressed, whether back from the
     * passphrase page returns to this chooser or to the org page.
     */
    private fun prepareAccountTypeChooser() {
        binding.accountTypeChooser.personalButton.setOnClickListener {
            signUpViewModel.isPersonalUser.value = true
            setCurrentPage(SignUpPages.CREATE_PASSPHRASE_PAGE)
        }
        binding.accountTypeChooser.enterpriseButton.setOnClickListener {
            signUpViewModel.isPersonalUser.value = false
            setCurrentPage(SignUpPages.ORG_PAGE)
        }
    }

    // Prepare Passphrase creation page
    private fun preparePassphrasePage(
        passphraseCreation: FragmentPassphraseCreationBinding,
        isRecreated: Boolean,
    ) {

        // The next button is enabled at full opacity only when the value is true. A false or null
        // value disables it at half opacity.
        val isAllInputsValidAndConditionsAgreed = signUpViewModel.isAllInputsValid
        val enterpriseInputsObserver = Observer<Boolean> {
            if (it == true) {
                passphraseCreation.passphraseCreationNextButton.apply {
                    isEnabled = true
                    alpha = 1f
                }
            } else {
                passphraseCreation.passphraseCreationNextButton.apply {
                    isEnabled = false
                    alpha = 0.5f
                }
            }
        }
        isAllInputsValidAndConditionsAgreed.observe(viewLifecycleOwner, enterpriseInputsObserver)

        // OnStrengthUpdate observer.
        signUpViewModel.masterPasswordStrength.observe(viewLifecycleOwner) { value ->
            if (signUpViewModel.masterPassword.value?.isNotEmpty() == true) {
                passphraseCreation.passphraseEditTextField.background = null
                passphraseCreation.passphraseStrength.isVisible = true
                passphraseCreation.passphraseStrength.progressDrawable.setColorFilter(
                    getProgressBarColor(value!!), PorterDuff.Mode.SRC_IN
                )
                passphraseCreation.passphraseStrength.progress = value
            } else {
                passphraseCreation.passphraseEditTextField.background =
                    resources.getDrawable(R.drawable.light_theme_edit_text_background_drawable)
                passphraseCreation.passphraseStrength.isVisible = false
            }

        }

        // setUpEditText clears the field, attaches the clear button, masks the text and blocks
        // copy and paste. The input type is then replaced with a web password type.
        passphraseCreation.passphraseEditTextField.apply {
            setUpEditText(
                this,
                passphraseCreation.passphraseQuickClearButton,
                true
            )

            showPasswordsAsStarsEvenInLandscape()
        }

        signUpViewModel.masterPasswordValidationResult.observe(
            viewLifecycleOwner,
            MasterPasswordValidationHandler(passphraseCreation, this)
        )

        signUpViewModel.isMasterPasswordMatches.observe(
            viewLifecycleOwner,
            MasterPasswordMatchesHandler(passphraseCreation, this)
        )

        passphraseCreation.passphraseConfirmationEditTextField.apply {
            setUpEditText(
                this,
                passphraseCreation.passphraseConfirmationQuickClearButton,
                true
            )
            showPasswordsAsStarsEvenInLandscape()
            // In this mode the captcha is hidden, so the confirmation field is the last input. Its
            // Done action either submits or moves focus to the first faulty field. The listener
            // returns true for every action, so no IME action falls through.
            if (isPassphraseCreationOnly) {
                imeOptions = EditorInfo.IME_ACTION_DONE
                setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if (passphraseCreation.passphraseCreationNextButton.isEnabled) {
                            passphraseCreation.passphraseCreationNextButton.performClick()
                        } else {
                            getEditTextWithError()?.let { bringFocusToTheErrorField(it) }
                        }
                    }
                    true
                }
            }
        }

        // Hiding these views also removes the captcha check from getEditTextWithError, which tests
        // the captcha field only outside this mode.
        if (isPassphraseCreationOnly) {
            passphraseCreation.captchaRefreshButton.isVisible = false
            passphraseCreation.captchaImageView.isVisible = false
            passphraseCreation.captchaTestInputLayout.isVisible = false
        } else {
            passphraseCreation.captchaInputField.apply {
                setUpEditText(
                    this,
                    passphraseCreation.captchaInputFieldQuickClearButton,
                    false
                )
                // This handler matches the confirmation field's Done handler, except that the
                // keyboard is hidden before the faulty field is chosen.
                setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if (passphraseCreation.passphraseCreationNextButton.isEnabled) {
                            passphraseCreation.passphraseCreationNextButton.performClick()
                        } else {
                            hideKeyboard()
                            getEditTextWithError()?.let { bringFocusToTheErrorField(it) }
                        }
                    }
                    true
                }
            }

            signUpViewModel.captchaUrl.observe(
                viewLifecycleOwner,
                CaptchaUrlHandler(passphraseCreation, this)
            )

            // A new captcha clears the answer field, and focus returns to that field after the
            // refresh has been posted.
            passphraseCreation.captchaRefreshButton.setOnClickListener {
                refreshCaptcha()
                passphraseCreation.captchaInputField.post {
                    passphraseCreation.captchaInputField.requestFocus()
                }
            }
        }

        // Validity is checked again here because performClick from the IME handlers, and a stale
        // enabled state, can both reach this listener. An offline device gets a toast. An online
        // device closes the keyboard and sees the passphrase importance alert before anything is
        // submitted.
        passphraseCreation.passphraseCreationNextButton.setOnClickListener {
            if (signUpViewModel.isAllInputsValid.value == true) {
                if (VaultUtil.isDeviceOnline()) {
                    requireActivity().currentFocus?.hideKeyboard()
                    showPassphraseImportanceDeclaration()
                } else {
                    showConnectivityErrorToast()
                }
            } else {
                getEditTextWithError()?.let { bringFocusToTheErrorField(it) }
            }
        }
    }

    /**
     * Shares the landscape rule used by bringFocusToTheErrorField, but only shakes the field and
     * never requests focus.
     */
    private fun onOrgNameError() {
        hideLandscapeKeyboard()
        binding.orgCreation.orgNameEditTextField.doErrorShake()
    }

    /**
     * An isBack of true selects the back slide and false selects the forward slide. A null isBack
     * leaves the flipper's current animations untouched.
     */
    private fun setCurrentPage(page: SignUpPages, isBack: Boolean? = false) {
        currentPage = page

        if (isPassphraseCreationOnly) {
            showUpButton(false)
        }

        // Going back to the chooser scrolls both forms to the top, clears the org name, both
        // passphrase fields and their errors, and resets the view model inputs. The view model is
        // told whether this was a back move.
        if (page == SignUpPages.INITIAL_SELECTION_PAGE) {
            binding.orgCreation.orgCreationScrollView.fullScroll(View.FOCUS_UP)
            binding.passphraseCreation.passphraseCreationScrollView.fullScroll(View.FOCUS_UP)

            binding.orgCreation.orgNameEditTextField.setText("")
            binding.passphraseCreation.apply {
                passphraseEditTextField.setText("")
                passphraseConfirmationEditTextField.setText("")
                passphraseCreationErrorLayout.error = null
                passphraseConfirmationEditTextInputLayout.error = null
            }
            showUpButton(false)

            signUpViewModel.resetUserInputs(isBack == true)
        }
        if (isBack == true) {
            setBackAnimation()
            // displayedChild still holds the page being left, because it is only updated at the
            // end of this method. The keyboard is therefore hidden only when moving from the org
            // or passphrase page back to the chooser.
            if (page.ordinal == SignUpPages.INITIAL_SELECTION_PAGE.ordinal && (
                        binding.signUpViewFlipper.displayedChild == SignUpPages.ORG_PAGE.ordinal ||
                                binding.signUpViewFlipper.displayedChild == SignUpPages.CREATE_PASSPHRASE_PAGE.ordinal
                        )
            ) {
                requireActivity().currentFocus?.hideKeyboard()
            }
        } else if (isBack == false) {
            setNextAnimation()
        }
        // The enum ordinal is used directly as the flipper's child index.
        binding.signUpViewFlipper.displayedChild = page.ordinal
    }

    // Prepare Org Name page.
    private fun prepareOrgCreationPage(orgCreation: FragmentOrgCreationBinding) {

        // The organization name is shown in plain text, unlike the passphrase fields. Copy and
        // paste are still blocked.
        orgCreation.orgNameEditTextField.also {
            it.setText("")
            it.maskWithStars(false)
            it.allowCopyPaste(false)
            setClearTextButton(it, orgCreation.orgNameQuickClearButton)
            // Only the Next action is consumed. It either advances, like the button, or shakes the
            // field. Any other action returns false and gets default handling.
            it.setOnEditorActionListener { _, actionId, _ ->
                var consumed = false
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (orgCreation.orgCreationNextButton.isEnabled) {
                        orgCreation.orgCreationNextButton.performClick()
                    } else {
                        onOrgNameError()
                    }
                    // Consume the event
                    consumed = true
                }
                consumed
            }
        }
        orgCreation.orgNameEditTextInputLayout.hint = getString(R.string.org_name_hint)
        // The filter silently truncates input past 100 characters, pasted or typed, before the
        // view model sees it.
        orgCreation.orgNameEditTextField.filters = arrayOf(InputFilter.LengthFilter(100))

        signUpViewModel.illegalCharsInOrgName.observe(viewLifecycleOwner, IllegalOrgNameCharsHandler(orgCreation, this))
        signUpViewModel.isOrgNameValid.observe(viewLifecycleOwner, OrgNameValidHandler(orgCreation))

        // The click checks isOrgNameValid again, so an invalid name shakes the field instead of
        // advancing.
        orgCreation.orgCreationNextButton.setOnClickListener {
            if (signUpViewModel.isOrgNameValid.value == true) {
                setCurrentPage(SignUpPages.CREATE_PASSPHRASE_PAGE)
            } else {
                onOrgNameError()
            }
        }
    }

    override fun onHideKeyboard(): Boolean {
        super.onHideKeyboard()
        return true
    }

    override fun onShowKeyboard(keyboardHeight: Int, appHeight: Int): Boolean {
        super.onShowKeyboard(keyboardHeight, appHeight)
        return true
    }

    override val fragmentName: String get() = "SignUpNativeFragment"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentSignUpNativeBinding.inflate(inflater, container, false)

        // Missing arguments, or a missing key, mean full sign-up.
        _isPassphraseCreationOnly = arguments?.getBoolean(IS_PASSPHRASE_CREATION_ONLY) ?: false
        return binding.root
    }

    /**
     * Each field starts empty. isMastWithStars controls only the star masking, while copy and
     * paste are blocked for every field passed here.
     */
    private fun setUpEditText(
        editText: EditText,
        clearTextButton: View,
        isMastWithStars: Boolean,
    ) {
        editText.also {
            it.setText("")
            setClearTextButton(it, clearTextButton)
            if (isMastWithStars) {
                it.maskWithStars()
            }
            it.allowCopyPaste(false)
        }
    }

    /**
     * Does nothing when there is no support action bar. invalidateOptionsMenu rebuilds the menu so
     * it matches the new up state.
     */
    private fun showUpButton(isShow: Boolean) {
        val actionBar = getSupportActionBar() ?: return
        actionBar.setDisplayHomeAsUpEnabled(isShow)
        actionBar.setDisplayShowHomeEnabled(isShow)
        requireActivity().invalidateOptionsMenu()
    }

    /**
     * Back is always consumed here. Leaving the flow is handled by moveTaskToBack in onUpPressed,
     * never by the default back behaviour.
     */
    override fun onBackPressed(): Boolean {
        onUpPressed()
        return true
    }

    /**
     * The target page is chosen from the flipper's displayed child, not from currentPage. On the
     * passphrase page, passphrase-only mode sends the task to the background; otherwise personal
     * users return to the chooser and enterprise users return to the org page.
     */
    private fun onUpPressed() {
        if (binding.signUpViewFlipper.displayedChild == SignUpPages.CREATE_PASSPHRASE_PAGE.ordinal) {
            if (isPassphraseCreationOnly) {
                requireActivity().moveTaskToBack(true)
            } else {
                setBackAnimation()
                setCurrentPage(
                    if (signUpViewModel.isPersonalUser.value == true) {
                        SignUpPages.INITIAL_SELECTION_PAGE
                    } else {
                        SignUpPages.ORG_PAGE
                    }, true
                )
            }
        } else if (binding.signUpViewFlipper.displayedChild == SignUpPages.ORG_PAGE.ordinal) {
            setCurrentPage(SignUpPages.INITIAL_SELECTION_PAGE, true)
        } else if (binding.signUpViewFlipper.displayedChild == SignUpPages.INITIAL_SELECTION_PAGE.ordinal) {
            requireActivity().moveTaskToBack(true)
        }
    }

    private fun setNextAnimation() {
        binding.signUpViewFlipper.apply {
            inAnimation = slideInRightAnimation
            outAnimation = slideOutLeftAnimation
        }
    }

    private fun setBackAnimation() {
        binding.signUpViewFlipper.apply {
            inAnimation = slideInLeftAnimation
            outAnimation = slideOutRightAnimation
        }
    }

    inner class AnimationListener : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationRepeat(animation: Animation?) {}
        /**
         * When a slide ends, the up button is shown only away from the chooser page and outside
         * passphrase-only mode.
         */
        override fun onAnimationEnd(animation: Animation?) {
            showUpButton(
                binding.signUpViewFlipper.displayedChild != SignUpPages.INITIAL_SELECTION_PAGE.ordinal
                        && !isPassphraseCreationOnly
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The enum is serializable, which lets onViewCreated read it back with a cast.
        outState.putSerializable(KEY_CURRENT_PAGE, currentPage)
    }

    /**
     * The colour bands run as follows: up to 25 is very weak, 26 to 50 is weak, 51 to 70 is
     * moderate, 71 to 90 is strong, and anything above 90 is very strong. For example, 60 falls in
     * the third check and gives the moderate colour. Values below zero also give the very weak
     * colour.
     */
    private fun getProgressBarColor(percentage: Int): Int {
        return when {
            percentage <= 25 -> {
                resources.getColor(R.color.passphrase_strength_very_weak_color)
            }
            26 <= percentage && percentage < 51 -> {
                resources.getColor(R.color.passphrase_strength_weak_color)
            }
            51 <= percentage && percentage < 71 -> {
                resources.getColor(R.color.passphrase_strength_moderate_color)
            }
            71 <= percentage && percentage < 91 -> {
                resources.getColor(R.color.passphrase_strength_strong_color)
            }
            else -> {
                resources.getColor(R.color.passphrase_strength_very_strong_color)
            }
        }
    }

    /**
     * The OK action records that the terms are agreed and then submits, so agreement is set only
     * through this alert.
     */
    private fun showPassphraseImportanceDeclaration() {
        val message =
            VaultDelegate.INSTANCE.getString(R.string.vault_sign_up_message_for_passphrase_importance_alert)
        showConfirmationAlert(
            null,
            message,
            false,
            R.string.ok
        ) {
            signUpViewModel.isTermsAndConditionsAgreed.value = true
            performSubmit()
        }
    }

    /**
     * Returns true only in landscape, after hiding the keyboard of the focused view. Callers use
     * the result to skip requesting focus, which would reopen the keyboard.
     */
    private fun hideLandscapeKeyboard(): Boolean {
        val orientation = resources.configuration.orientation
        return if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requireActivity().currentFocus?.hideKeyboard()
            true
        } else {
            false
        }
    }

    /**
     * Fields are checked in on-screen order, and the first match wins. A field matches when it is
     * empty or its layout shows an error. For example, a filled passphrase with no error and an
     * empty confirmation returns the confirmation field. The result is null when nothing matches.
     */
    private fun getEditTextWithError(): ZVTextInputEditText? {
        val passphraseCreation = binding.passphraseCreation
        var feildWithError: ZVTextInputEditText? = null
        if (passphraseCreation.passphraseEditTextField.text.isNullOrEmpty()
            || !passphraseCreation.passphraseCreationErrorLayout.error.isNullOrBlank()
        ) {
            feildWithError = passphraseCreation.passphraseEditTextField
        } else if (passphraseCreation.passphraseConfirmationEditTextField.text.isNullOrEmpty()
            || !passphraseCreation.passphraseConfirmationEditTextInputLayout.error.isNullOrBlank()
        ) {
            feildWithError = passphraseCreation.passphraseConfirmationEditTextField
        } else if (!isPassphraseCreationOnly && passphraseCreation.captchaInputField.text.isNullOrEmpty()) {
            feildWithError = passphraseCreation.captchaInputField
        }
        return feildWithError
    }

    internal fun showCaptchaProgress(isShow: Boolean) {
        binding.passphraseCreation.apply {
            // INVISIBLE rather than GONE keeps the spinner and the refresh button in the same
            // slot, so the layout does not shift.
            captchaRefreshProgress.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
            captchaRefreshButton.visibility = if (!isShow) View.VISIBLE else View.INVISIBLE

            if (isShow) {
                captchaImageView.setBackgroundColor(
                    resources.getColor(R.color.placeholderColor)
                )
                if (captchaAnimator == null) {
                    captchaAnimator = captchaImageView.getAlphaProgressAnimator()
                }
                // Restarting the stored animator on each refresh means only one animation ever
                // drives the image.
                captchaAnimator?.start()
            } else {
                captchaAnimator?.cancel()
                // Cancel can leave the image at a partial alpha, so full opacity is restored here.
                captchaImageView.alpha = 1f
            }
        }
    }

    private fun performSubmit() {
        // The dialog is shown only if the view model reports that it started the request.
        // observeSignupToVaultResult dismisses it when the result arrives.
        if (signUpViewModel.finishSignupToVault()) {
            showProgressDialog(null, getString(R.string.common_please_wait))
        }
    }

    /**
     * On success the tutorial pages are enabled only for a full sign-up, and then the passphrase
     * activity starts for the view model's zuid. On failure the alert's retry calls this method
     * again with the same message. If toastVaultError returns null, no alert is shown.
     */
    private fun onSignupSuccess(successMessage: String) {
        signUpViewModel.openVaultAfterSignup({
            dismissProgressDialog()
            successMessage.longToast()
            VaultUtil.appPreference.isShowTutorPageInTour = !isPassphraseCreationOnly
            VaultUtil.startPassphraseActivity(signUpViewModel.zuid, requireContext())
        }) { exception, _ ->
            dismissProgressDialog()
            exception.toastVaultError()?.let { error ->
                showRestrictedErrorAlert(error) { onSignupSuccess(successMessage) }
            }
        }
    }

    companion object {
        /**
         * The argument key is shared with onCreateView. KEY_CURRENT_PAGE holds the page in the
         * saved state.
         */
        internal const val IS_PASSPHRASE_CREATION_ONLY = "is_passphrase_creation_only"
        private const val KEY_CURRENT_PAGE = "current_page"

        /**
         * The zuid is added to the arguments together with the mode flag. onCreateView reads the
         * flag back.
         */
        @JvmStatic
        fun newInstance(
            zuid: Long,
            isPassphraseCreationOnly: Boolean,
        ) = SignUpNativeFragment().apply {
            arguments = Bundle().apply {
                this.addZuid(zuid)
                putBoolean(IS_PASSPHRASE_CREATION_ONLY, isPassphraseCreationOnly)
            }
        }
    }

    override fun isLiteScreen(): Boolean = false

    override val isShowingLockScreen: Boolean get() = true

    override fun onTokenFetchFailed(zuid: Long?) {
        // Do nothing.
    }
}

/**
 * Sets a web password input type on this [EditText] so the text is shown as stars,
 * also in landscape.
 */
fun EditText.showPasswordsAsStarsEvenInLandscape() {
    // Assigning inputType replaces every input type flag already set on the field.
    inputType = InputType.TYPE_CLASS_TEXT or
            InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
}
