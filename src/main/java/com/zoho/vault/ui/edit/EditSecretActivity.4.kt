package com.zoho.vault.ui.edit

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.MutableLiveData
import com.zoho.sdk.vault.db.PasswordPolicy
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.extensions.getLayoutInflater
import com.zoho.sdk.vault.model.Classification
import com.zoho.sdk.vault.model.EditMode
import com.zoho.sdk.vault.model.FieldType
import com.zoho.sdk.vault.model.PolicyUsage
import com.zoho.sdk.vault.ui.EditSecretViewModel
import com.zoho.vault.R
import com.zoho.vault.databinding.ActivitySecretDetailsBinding
import com.zoho.vault.extension.CUSTOM_POLICY_PROXY_ID
import com.zoho.vault.extension.DEFAULT_POLICY_PROXY_ID
import com.zoho.vault.extension.changeStatusBarColor
import com.zoho.vault.extension.setRelativeStartPadding
import com.zoho.vault.extension.setStartMargin
import com.zoho.vault.interfaces.GeneratedPasswordListener
import com.zoho.vault.ui.common.IntentHandlingScreen
import com.zoho.vault.ui.common.OnCustomFieldEditClickListener
import com.zoho.vault.ui.common.OnStartDragListener
import com.zoho.vault.ui.common.VaultBaseActivity
import com.zoho.vault.ui.file.FileFieldClickActionListener
import com.zoho.vault.ui.file.FileTypeSelectionListener
import com.zoho.vault.ui.passwordgenerator.PasswordPolicyBottomSheetDialog
import com.zoho.vault.ui.secrets.CustomColumnsAdapter
import com.zoho.vault.util.VaultUtil

class EditSecretActivity : VaultBaseActivity(),
    GeneratedPasswordListener, FileTypeSelectionListener, FileFieldClickActionListener,
    TotpDispenser, OnStartDragListener, OnCustomFieldEditClickListener {

    internal var editViewModel: EditSecretViewModel? = null
    private lateinit var mode: EditMode

    private lateinit var binding: ActivitySecretDetailsBinding
    private var toolbarTitle: String? = null
    private var bgColorFromSecret: Int? = null
    private var bgTextColorFromSecret: Int? = null
    private var isShowFolderSelectionInShowLessView = false
    private var isShowLess = false
    private var customFieldNameFromDialog: String = ""
    private var selectedCustomFieldTypeIndex = -1

    /**
     * addCustomField is used to add new custom field to the list
     * @param customFieldType type of the new custom field
     * @param customFieldName name of the new custom field
     */
    private fun addCustomField(customFieldType: FieldType, customFieldName: String) {
        customFieldsHandler.addNewCustomField(customFieldType, customFieldName)
        // A custom columns adapter already exists, so the field is only announced to it; the card
        // is made visible first if this is the first field.
        if (binding.customDataListView.adapter is CustomColumnsAdapter) {
            if (binding.customDataCard.visibility != View.VISIBLE)
                setCustomCardVisibility(true)
            (binding.customDataListView.adapter as CustomColumnsAdapter).doOnCustomFieldAdded()
        } else {
            // With no adapter yet, the recycler view is built from the handler's secret, which
            // already holds the new field, and this is done only while the vault session is open.
            vault.sessionManager.withVaultOpen(this, this) {
                val secret = customFieldsHandler.secret
                prepareCustomColumnRecyclerView(secret.customData, secret.filesInfo, secret.newFilesInfo)
                (binding.customDataListView.adapter as CustomColumnsAdapter).doOnCustomFieldAdded(false)
            }
        }

        // File fields get no scroll because their row is not a plain custom field row.
        if (customFieldType != FieldType.FILE) {
            //Scroll down by the height of a custom field row
            binding.scrollView.post {
                // Posting waits for layout so the first row has a measured height; this assumes
                // the list has at least one child.
                binding.scrollView.smoothScrollBy(
                    0,
                    binding.customDataListView.getChildAt(0).measuredHeight
                )
            }
        }
        // The dialog state is reset so the next add dialog starts empty with no type selected.
        customFieldNameFromDialog = ""
        selectedCustomFieldTypeIndex = -1
    }

    /**
     * Called to switch on and off the add custom field button based on different card states
     * note : 1. if card is shown, 2. if passkey empty state card, 3. if normal empty state card.
     */
    private fun checkAndShowAddCustomFieldButton() {
        // Order matters: a visible card always shows the in-card button and hides both empty-state
        // buttons before the passkey check is reached.
        when {
            binding.customDataCard.visibility == View.VISIBLE -> {
                binding.addCustomFieldsButton.visibility = View.VISIBLE
                binding.addCustomFieldsButtonEmptyPasskeyState.visibility = View.GONE
                binding.addCustomFieldsButtonEmptyState.visibility = View.GONE
            }

            editViewModel?.isPasskeyCategory() == true -> {
                binding.addCustomFieldsButtonEmptyPasskeyState.visibility = View.VISIBLE
            }

            else -> {
                // The normal empty-state button is hidden in show-less view.
                binding.addCustomFieldsButtonEmptyState.visibility = if (isShowLess) View.GONE else View.VISIBLE
            }
        }

    }

    private fun LinearLayout.addActionSwitchField(
        callback: (actionLayout: View, actionText: TextView, actionIcon: SwitchCompat, separator: View) -> Unit
    ) {
        val actionLayout =
            context.getLayoutInflater().inflate(R.layout.action_field_layout, this, false)
        // The row is attached before the callback so the callback sees it already in this layout.
        addView(actionLayout)
        val actionIcon: SwitchCompat = actionLayout.findViewById(R.id.onOffSwitch)
        actionIcon.visibility = View.VISIBLE
        val actionText: TextView = actionLayout.findViewById(R.id.actionTextView)
        val separator: View = actionLayout.findViewById(R.id.separator)
        callback(actionLayout, actionText, actionIcon, separator)
    }

    private fun initActionBar() {
        binding.toolbarTitle.apply {
            text = toolbarTitle
            visibility = View.VISIBLE
            setRelativeStartPadding(0)
            setStartMargin(0)
            bgTextColorFromSecret?.let {
                // A zero colour from the secret means no colour, so the theme colour is kept.
                if (it != 0)
                    setTextColor(it)
            }
        }
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }

        bgColorFromSecret?.let {
            if (it != 0) {
                binding.toolbar.setBackgroundColor(it)
                // In edge-to-edge mode the status bar appearance follows the toolbar colour;
                // otherwise the status bar is tinted to 80 percent of it.
                if (IntentHandlingScreen.shouldHandleEdgeToEdge) {
                    updateStatusBarAppearance(it, window)
                } else {
                    window.changeStatusBarColor(VaultUtil.darkenColor(it, 0.8f))
                }
            }
        }
    }

    private fun ActivitySecretDetailsBinding.initPasswordPolicySelector(
        secret: Secret,
        isSkipPasswordGeneration: Boolean
    ) {
        // Read-only mode gets no policy selector, no click handler and no observer.
        if (mode == EditMode.READ_ONLY) return
        // When generation is skipped, the current policy id on the password generator view model
        // is left as it is.
        if (!isSkipPasswordGeneration) {
            // Personal secrets keep their own stored policy; with none stored they fall back to
            // the custom policy proxy, not the default one.
            val policyId = if (secret.classification == Classification.PERSONAL) {
                // Set the already set policy if it's a Personal Secret
                secret.policyId ?: PasswordPolicy.CUSTOM_POLICY_PROXY_ID
            } else {
                // Non-personal secrets follow the organisation's policy usage: DEFAULT and
                // ENFORCE_DEFAULT always start on the default proxy policy.
                when (vault.passwordPolicyProvider.policyUsage) {
                    PolicyUsage.DEFAULT, PolicyUsage.ENFORCE_DEFAULT -> PasswordPolicy.DEFAULT_POLICY_PROXY_ID

                    // A stored policy wins; otherwise the last policy used in this form is reused,
                    // except the custom proxy, which is replaced by the default proxy.
                    PolicyUsage.LET_CHOOSE_AND_ENFORCE -> {
                        // If the secret already has a Policy, set it as the current
                        secret.policyId ?: VaultUtil.getPasswordPolicyPreferences(zuid)
                            .lastUsedPolicyInAddEditForm
                                // If last used is CUSTOM_POLICY_PROXY_ID set current policy as DEFAULT
                                .takeIf { it != PasswordPolicy.CUSTOM_POLICY_PROXY_ID }
                                ?: PasswordPolicy.DEFAULT_POLICY_PROXY_ID
                    }
                }
            }
            passwordGeneratorViewModel.currentPolicyId = policyId
        }

        // The selector is only offered when users may choose; in show-less view the container
        // stays hidden but still gets its listener and observer.
        if (passwordGeneratorViewModel.policyUsage == PolicyUsage.LET_CHOOSE_AND_ENFORCE) {
            passwordPolicyContainer.visibility = if (isShowLess) View.GONE else View.VISIBLE
            passwordPolicyContainer.setOnClickListener {
                // Before any non-custom policy has been observed, the dialog opens on the default
                // proxy policy.
                val currPolicyId = policyLiveData.value?.id ?: PasswordPolicy.DEFAULT_POLICY_PROXY_ID
                PasswordPolicyBottomSheetDialog.getInstance(zuid, 0, false, currPolicyId)
                    .show(supportFragmentManager, "tag_password_policy_dialog")
            }
            passwordGeneratorViewModel.getSelectedPasswordPolicy().observe(this@EditSecretActivity) { policy ->
                policy?.let {
                    passwordPolicyName.text = if (policy.name.isNotEmpty()) policy.name else
                        getString(R.string.password_generator_custom_policy_name)
                    // The custom proxy policy is shown by name but is neither posted to
                    // policyLiveData nor remembered as last used, so the dialog reopens on the
                    // last real policy.
                    if (policy.id != PasswordPolicy.CUSTOM_POLICY_PROXY_ID) {
                        policyLiveData.postValue(policy)
                        VaultUtil.getPasswordPolicyPreferences(zuid).lastUsedPolicyInAddEditForm = it.id
                    }
                }
            }
        } else {
            passwordPolicyContainer.visibility = View.GONE
        }
    }

    private fun prepareFolderChips(binding: ActivitySecretDetailsBinding, activity: EditSecretActivity) {
        // The selection button chip is added first, ahead of the chips the observer builds.
        binding.chamberChipGroup.addView(
            activity.getChamberChip(
                activity.getString(R.string.secret_creation_page_associated_chamber_selection_button_txt),
                null,
                true
            )
        )
        activity.chamberViewModel.selectedChambers.observe(activity, PrepareFolderChipsObserver(activity, binding))
        // Folders stay visible in show-less view only when that view is set to show folder
        // selection.
        binding.chambersContainer.visibility =
            if (activity.isShowFolderSelectionInShowLessView || !activity.isShowLess) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    /**
     * Holds the last non-custom policy picked, used as the dialog's starting selection.
     */
    private val policyLiveData by lazy { MutableLiveData<PasswordPolicy>() }

}
