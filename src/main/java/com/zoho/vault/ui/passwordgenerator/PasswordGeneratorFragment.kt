/*
 * Shows a password generator either as a bottom-sheet dialog or as an embedded screen, with the
 * mode and other options passed as arguments from getInstance and read lazily. The view model
 * supplies the generated secret and the active policy. The fragment observes both, turns its
 * copy/use controls off while the secret equals "ERROR", and stores the last used policy id
 * separately for each mode. In dialog mode the positive button hands the password to a
 * GeneratedPasswordListener host and dismisses. In embedded mode a toolbar menu copies the
 * password and a ToolbarCallback host receives the title. Every edit to the unwanted-characters
 * field is filtered before its value reaches the view model.
 */
package com.zoho.vault.ui.passwordgenerator

import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels

import com.zoho.sdk.vault.extensions.copyToClipBoardAndClear
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.vault.R
import com.zoho.vault.databinding.BottomsheetPasswordGeneratorBinding
import com.zoho.vault.extension.setRelativeTopPadding
import com.zoho.vault.extension.toastIf
import com.zoho.vault.interfaces.GeneratedPasswordListener
import com.zoho.vault.interfaces.ToolbarCallback
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.common.VaultBaseBottomSheetDialogFragment
import com.zoho.vault.ui.common.ViewModelSharingScreen
import com.zoho.vault.util.PasswordPolicyPreferences
import com.zoho.vault.util.VaultUtil

class PasswordGeneratorFragment : VaultBaseBottomSheetDialogFragment() {

    companion object {
        fun getInstance(
            zuid: Long,
            sharedViewModelOwnerIdentifier: Int,
            showsDialog: Boolean,
            enableCallback: Boolean,
            isCreateHistory: Boolean,
            showHistory: Boolean
        ): PasswordGeneratorFragment {
            // Packs every option into the arguments bundle, so the lazy properties below can
            // rebuild the configuration after the fragment is recreated.
            val fragment = PasswordGeneratorFragment()
            val bundle = Bundle().apply {
                this.addZuid(zuid)
                ViewModelSharingScreen.saveViewModelOwnerIdentifierToBundle(this, sharedViewModelOwnerIdentifier)
                putBoolean("argument_shows_dialog", showsDialog)
                putBoolean("argument_enable_callback", enableCallback)
                putBoolean("argument_create_history", isCreateHistory)
                putBoolean("argument_show_history", showHistory)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The defaults after ?: apply only when no arguments bundle exists; a bundle that lacks a key
     * yields false from getBoolean.
     */
    private val isDialog: Boolean by lazy {
        arguments?.getBoolean("argument_shows_dialog") ?: true
    }

    private val enableCallback: Boolean by lazy {
        arguments?.getBoolean("argument_enable_callback") ?: false
    }
    private val isShowHistoryButton: Boolean by lazy {
        arguments?.getBoolean("argument_show_history") ?: true
    }

    private val isCreateGeneratedPasswordHistory: Boolean by lazy {
        arguments?.getBoolean("argument_create_history") ?: false
    }

    private var isError: Boolean = false

    private lateinit var dataBinding: BottomsheetPasswordGeneratorBinding

    private lateinit var toolbarCallback: ToolbarCallback

    private var positiveButtonCallback: GeneratedPasswordListener? = null

    /**
     * The owner comes from getViewModelStoreOwner instead of the fragment itself, and the factory
     * receives this fragment.
     */
    private val passwordGeneratorViewModel: PasswordGeneratorViewModel by viewModels(ownerProducer = { getViewModelStoreOwner() }, factoryProducer = { PasswordGeneratorViewModelFactory(this) })

    private val passwordPolicyPreferences: PasswordPolicyPreferences by lazy {
        // Preferences are looked up per account zuid, so each account remembers its own last used
        // policies.
        VaultUtil.getPasswordPolicyPreferences(vault.zuid)
    }

    /**
     * Stays -1 until the first policy emission; it is then passed to the policy picker so the
     * current policy is preselected.
     */
    private var passwordPolicyId: Long = -1

    override val fragmentName: String get() {
        return "PasswordGeneratorFragment"
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement ToolbarCallback in embedded mode and
        // GeneratedPasswordListener when callbacks are enabled, or these casts throw
        // ClassCastException.
        if (!isDialog) toolbarCallback = context as ToolbarCallback
        if (enableCallback) positiveButtonCallback = context as GeneratedPasswordListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the embedded screen contributes the copy menu; the dialog uses its own positive
        // button.
        showsDialog = isDialog
        if (!isDialog) setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dataBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.bottomsheet_password_generator,
            container,
            false
        )
        dataBinding.isDialog = isDialog
        dataBinding.actionButtonEnabled = true
        // The positive button label is one of two string resources, chosen by the mode: one when
        // used as a dialog, the common copy label otherwise.
        dataBinding.positiveButtonText = if (isDialog) getString(R.string.password_generator_bottomsheet_positive_btn_text_use) else getString(R.string.common_copy)
        return dataBinding.root
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_password_generator, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Disables copying while the generator reports an error; the generatedSecret observer
        // calls invalidateOptionsMenu so this runs again.
        menu.findItem(R.id.action_copy).isEnabled = !isError
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_copy -> {
                copyToClipboard()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun copyToClipboard() {
        dataBinding.generatedPasswordView.copyToClipBoardAndClear(vault.clipboardHandler) {
            // The toast appears only on versions before TIRAMISU.
            getString(R.string.common_copied_to_clipboard).toastIf { Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!showsDialog) view.setRelativeTopPadding(0)
        dataBinding.passwordGeneratorViewModel = passwordGeneratorViewModel
        passwordGeneratorViewModel.isSaveGeneratedPasswordToHistory = isCreateGeneratedPasswordHistory
        dataBinding.lifecycleOwner = viewLifecycleOwner
        // Runs only on first creation, so a policy chosen before a configuration change is not
        // overwritten; dialog and screen restore different stored ids.
        if (savedInstanceState == null) passwordGeneratorViewModel.setCurrentPolicyId(if (isDialog) passwordPolicyPreferences.lastUsedPolicyInAddEditForm else passwordPolicyPreferences.lastUsedPolicyInGenerator)
        // Writes each new policy id back to the preference that matches the mode, keeping the two
        // modes independent.
        passwordGeneratorViewModel.currentPasswordPolicyId.observe(viewLifecycleOwner) {
            if (isDialog) passwordPolicyPreferences.lastUsedPolicyInAddEditForm = it
            else passwordPolicyPreferences.lastUsedPolicyInGenerator = it
        }
        setNonRepeatingFilter()
        dataBinding.toolbar.positiveButton.setOnClickListener {
            // The listener is null unless enableCallback was set, in which case the click only
            // dismisses.
            positiveButtonCallback?.onPasswordGenerated(dataBinding.generatedPasswordView.text.toString())
            dismiss()
        }
        passwordGeneratorViewModel.passwordGeneratorPolicy.observe(viewLifecycleOwner) {
            passwordPolicyId = it.id
        }
        passwordGeneratorViewModel.generatedSecret.observe(viewLifecycleOwner) {
            // "ERROR" is the only value treated as failure; it disables tapping the text, the use
            // button or copy menu, and regenerate.
            isError = it == "ERROR"
            dataBinding.generatedPasswordView.isClickable = !isError
            if (isDialog) dataBinding.actionButtonEnabled = !isError
            else requireActivity().invalidateOptionsMenu()
            dataBinding.redoPassword.isEnabled = !isError
        }

        dataBinding.policyContainer.setOnClickListener {
            // Passes the last observed policy id, which is -1 if no policy has been emitted yet.
            PasswordPolicyBottomSheetDialog.getInstance(zuid, sharedViewModelOwnerIdentifier, true, passwordPolicyId)
                .show(childFragmentManager, "tag_password_policy_dialog")
        }

        dataBinding.generatedPasswordView.apply {
            // Lets a long password scroll inside its view; tapping it copies, the same as the menu
            // item.
            movementMethod = ScrollingMovementMethod()
            setOnClickListener {
                copyToClipboard()
            }
        }

        dataBinding.redoPassword.setOnClickListener {
            // Re-posts the current policy unchanged, so observers of passwordGeneratorPolicy react
            // again; postValue delivers this asynchronously on the main thread.
            passwordGeneratorViewModel.passwordGeneratorPolicy.postValue(passwordGeneratorViewModel.passwordGeneratorPolicy.value)
        }

        dataBinding.run {
            // Only the history row's visibility follows the argument; historyCard always opens the
            // history screen for the same account.
            historyLayout.root.isVisible = isShowHistoryButton
            historyLayout.actionTextView.text = getString(R.string.password_generator_history)
            historyLayout.actionImageView.run {
                visibility = View.VISIBLE
                setImageDrawable(resources.getDrawable(R.drawable.ic_history))
            }
            historyCard.setOnClickListener {
                val intent = Intent(requireContext(), GeneratedPasswordHistoryActivity::class.java)
                intent.addZuid(zuid)
                startActivity(intent)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // toolbarCallback is set only when not a dialog, so this check must stay the same as the
        // one in onAttach, or the lateinit property is read unset.
        if (!isDialog) toolbarCallback.setTitle(getTitle())
    }

    // Keeps the unwanted characters free of whitespace and repeats, and rejects input that would rule out a character class the policy needs.
    private fun setNonRepeatingFilter() {
        dataBinding.unwantedCharacters.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(source: CharSequence, start: Int, before: Int, count: Int) {

                }

                // Treats the last character as the one just typed. Each rejecting branch below
                // removes it with the listener detached, so its own setText does not run this
                // method again, and leaves the cursor at the new end.
                override fun afterTextChanged(source: Editable) {
                    val cursorLocation = source.length - 1
                    // An emptied field falls back to the selected policy's disallowed characters
                    // when it has any; otherwise it clears a non-empty generator value, and does
                    // nothing if that is already empty.
                    if (source.isEmpty()) {
                        if (passwordGeneratorViewModel.selectedPasswordPolicy.value?.charactersNotAllowed.isNullOrEmpty().not()) {
                            passwordGeneratorViewModel.onUnwantedCharacterChange(passwordGeneratorViewModel.selectedPasswordPolicy.value?.charactersNotAllowed ?: "")
                            return
                        } else {
                            if (passwordGeneratorViewModel.passwordGeneratorPolicy.value?.charactersNotAllowed.isNullOrEmpty().not()) {
                                passwordGeneratorViewModel.onUnwantedCharacterChange("")
                                return
                            }
                        }
                        return
                    }

                    // The characters the selected policy itself disallows must always stay in the
                    // field; if any is missing, the text is reset to exactly that list.
                    if (source.toSet().containsAll(passwordGeneratorViewModel.selectedPasswordPolicy.value?.charactersNotAllowed?.toSet() ?: "".toSet()).not()) {
                        removeTextChangedListener(this)
                        setText(passwordGeneratorViewModel.selectedPasswordPolicy.value?.charactersNotAllowed)
                        setSelection(text?.length ?: 0)
                        addTextChangedListener(this)
                        return
                    }

                    if (source[cursorLocation].isWhitespace()) {
                        removeTextChangedListener(this)
                        // For cursorLocation = length - 1, getSubSequence takes its last branch
                        // and drops the final character, for example "ab " becomes "ab".
                        val updatedString = source.getSubSequence(cursorLocation)
                        setText(updatedString)
                        setSelection(cursorLocation)
                        addTextChangedListener(this)
                        return
                    }
                    // Duplicate check: for "aba" the last 'a' already occurs in "ab", so the text
                    // returns to "ab".
                    if (source.getSubSequence(cursorLocation).toSet().contains(source[cursorLocation])) {
                        removeTextChangedListener(this)
                        val updatedString = source.getSubSequence(cursorLocation)
                        setText(updatedString)
                        setSelection(cursorLocation)
                        addTextChangedListener(this)
                        return
                    }

                    if (source.toSet().containsAll(PasswordGeneratorViewModel.upperCaseSet) || source.toSet().containsAll(PasswordGeneratorViewModel.lowerCaseSet)) {
                        // A comparison with != false treats a missing policy as enforcing, so
                        // excluding every upper- or lowercase letter is refused unless mixed case
                        // is explicitly off.
                        if (passwordGeneratorViewModel.passwordGeneratorPolicy.value?.isEnforceMixedCase != false) {
                            removeTextChangedListener(this)
                            val updatedString = source.getSubSequence(cursorLocation)
                            setText(updatedString)
                            setSelection(cursorLocation)
                            addTextChangedListener(this)
                            return
                        }
                    }
                    if (source.toSet().containsAll(PasswordGeneratorViewModel.lowerCaseSet)) {
                        // Excluding every lowercase letter is refused unless the
                        // start-with-alphabet rule is explicitly off.
                        if (passwordGeneratorViewModel.passwordGeneratorPolicy.value?.isEnforceStartWithAlphabet != false) {
                            removeTextChangedListener(this)
                            val updatedString = source.getSubSequence(cursorLocation)
                            setText(updatedString)
                            setSelection(cursorLocation)
                            addTextChangedListener(this)
                            return
                        }
                    }
                    if (source.toSet().containsAll(PasswordGeneratorViewModel.numericalSet)) {
                        // Excluding every digit is refused unless numerics are explicitly not
                        // enforced.
                        if (passwordGeneratorViewModel.passwordGeneratorPolicy.value?.isEnforceNumeric != false) {
                            removeTextChangedListener(this)
                            val updatedString = source.getSubSequence(cursorLocation)
                            setText(updatedString)
                            setSelection(cursorLocation)
                            addTextChangedListener(this)
                            return
                        }
                    }
                    if (source.toSet().containsAll(PasswordGeneratorViewModel.specialCharacterSet)) {
                        // Excluding every special character is refused unless the policy
                        // explicitly does not enforce them.
                        if (passwordGeneratorViewModel.passwordGeneratorPolicy.value?.isEnforceSpecialCharacters != false) {
                            removeTextChangedListener(this)
                            val updatedString = source.getSubSequence(cursorLocation)
                            setText(updatedString)
                            setSelection(cursorLocation)
                            addTextChangedListener(this)
                            return
                        }
                    }
                    // Excluding all four classes at once is refused whatever the policy says,
                    // because no characters would remain to generate from.
                    if (source.toSet().containsAll(PasswordGeneratorViewModel.upperCaseSet)
                        && source.toSet().containsAll(PasswordGeneratorViewModel.lowerCaseSet)
                        && source.toSet().containsAll(PasswordGeneratorViewModel.numericalSet)
                        && source.toSet().containsAll(PasswordGeneratorViewModel.specialCharacterSet)) {
                        removeTextChangedListener(this)
                        val updatedString = source.getSubSequence(cursorLocation)
                        setText(updatedString)
                        setSelection(cursorLocation)
                        addTextChangedListener(this)
                        return
                    }
                    // Only input that passed every check reaches the view model.
                    passwordGeneratorViewModel.onUnwantedCharacterChange(source.toString())
                }

                // Returns the text without the character at the given index: index 0 drops the
                // first character, and any index below length joins the parts on either side of
                // it.
                private fun CharSequence.getSubSequence(currentCharacterLocation: Int) :String {
                    return if (currentCharacterLocation == 0) {
                        this.subSequence(1 , this.length).toString()
                    }
                    else if (currentCharacterLocation == this.length) {
                        this.subSequence(0 , this.length - 1).toString()
                    }
                    else {
                        this.subSequence(0, currentCharacterLocation).toString() + this.subSequence(currentCharacterLocation + 1, this.length).toString()
                    }
                }
            })
        }
    }

    private fun getTitle(): String {
        // Used only for the embedded screen's toolbar title.
        return getString(R.string.settings_password_generator_title)
    }

}
