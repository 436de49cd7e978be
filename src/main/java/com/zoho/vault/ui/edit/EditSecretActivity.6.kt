package com.zoho.vault.ui.edit

import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.textfield.TextInputLayout
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.extensions.Secrets
import com.zoho.sdk.vault.model.CSVString
import com.zoho.sdk.vault.model.EditMode
import com.zoho.sdk.vault.model.PolicyUsage
import com.zoho.sdk.vault.model.TotpParams
import com.zoho.vault.R
import com.zoho.vault.databinding.ActivitySecretDetailsBinding
import com.zoho.vault.extension.ellipsizedText
import com.zoho.vault.extension.getColorAccent
import com.zoho.vault.extension.getZvTextColorHint
import com.zoho.vault.extension.setColor
import com.zoho.vault.extension.setEditable
import com.zoho.vault.extension.setFilterColor
import com.zoho.vault.extension.setMaxLength
import com.zoho.vault.interfaces.GeneratedPasswordListener
import com.zoho.vault.ui.common.OnCustomFieldEditClickListener
import com.zoho.vault.ui.common.OnStartDragListener
import com.zoho.vault.ui.common.SecretUrlsAdapter
import com.zoho.vault.ui.common.VaultBaseActivity
import com.zoho.vault.ui.file.FileFieldClickActionListener
import com.zoho.vault.ui.file.FileTypeSelectionListener
import com.zoho.vault.ui.secrets.SecretDataAdapter
import com.zoho.vault.views.ChipsView
import com.zoho.vault.views.MultiDrawableTextInputLayout
import com.zoho.vault.views.ZVTextInputEditText

class EditSecretActivity : VaultBaseActivity(), GeneratedPasswordListener, FileTypeSelectionListener,
    FileFieldClickActionListener, TotpDispenser, OnStartDragListener, OnCustomFieldEditClickListener {

    private lateinit var binding: ActivitySecretDetailsBinding
    private var actionMenuItem: MenuItem? = null
    private lateinit var mode: EditMode
    lateinit var addManuallyLauncher: ActivityResultLauncher<TotpParams>
    private lateinit var fieldVisibility: FieldVisibilityForCategories
    private var totpField: Pair<TextInputLayout, ZVTextInputEditText>? = null
    private var isEditable = false
    private var isShowLess = false
    private var preSelectedFolderIdForNewPassword: Long? = null

    private fun prepareTags(detailsBinding: ActivitySecretDetailsBinding, secret: Secret) {

        // The tags card is shown when tags are meant to be visible at first or when the full form
        // is showing.
        detailsBinding.tagsCard.isVisible = (fieldVisibility.isShowTagsInitially || !isShowLess)

        // A null tag list is replaced with an empty CSVString so the chip watcher below always has
        // a target; existing tags are shown sorted after clearing old chips.
        if (secret.tags == null) {
            secret.tags = CSVString()
        } else {
            detailsBinding.tagChipsView.clearChips()
            val chipsList = secret.tags!!.toSortedArray()
            detailsBinding.tagChipsView.setChips(chipsList)
        }
        detailsBinding.tagChipsView.isEnabled = true
        detailsBinding.tagChipsView.setMaxLength(250)
        detailsBinding.tagChipsView.setMChipWatcher(object : ChipsView.ChipWatcher {
            override fun onChipsChanged(chips: List<String>) {
                // keeps the secret's tags in step with the chips shown
                secret.tags = CSVString(chips.joinToString(","))
            }
        })
    }

    private fun prepareTotpField(
        detailsBinding: ActivitySecretDetailsBinding,
        totpParams: TotpParams?,
        isUpdate: Boolean,
        isTotpAddedManually: Boolean = false
    ) {
        detailsBinding.totpCard.isVisible = true
        detailsBinding.totpInputField.root.isVisible = true

        run {
            // The layout and field pair is cached on first use and reused on later calls for this
            // activity.
            if (totpField == null) {
                totpField = Pair(
                    detailsBinding.totpInputField.detailInputLayout,
                    detailsBinding.totpInputField.detailField
                )
            }
            // A blank customised label means the tip shows the default placeholder and the field
            // title uses the "key" wording instead of the "account" wording.
            val hint = totpParams?.customisedLabel ?: ""
            val tipText: CharSequence = totpParams?.run {
                setColor(
                    if (hint.isBlank()) getDefaultPlaceHolder(isUpdate, this@EditSecretActivity, this) else hint,
                    getZvTextColorHint(this@EditSecretActivity)
                )
            } ?: ""
            val fieldHint = if (hint.isBlank())
                getString(R.string.edit_secret_activity_totp_field_title_for_key)
            else
                getString(R.string.edit_secret_activity_totp_field_title_for_account)
            val (totpDetailInputLayout, totpDetailInputField) = totpField!!
            prepareTextField(
                totpDetailInputLayout,
                totpDetailInputField,
                fieldHint,
                tipText
            )

            totpDetailInputField.run {
                setEditable(false)
                ellipsizedText()
            }

            val scanQrCodeButton = detailsBinding.totpInputField.copyToClipboardButton
            val removeButton = detailsBinding.totpInputField.fileDetachButton
            val totpLayout = totpDetailInputLayout as MultiDrawableTextInputLayout

            removeButton.contentDescription =
                getString(R.string.edit_secret_activity_totp_remove_button_content_description)

            totpLayout.run {
                val scanQrClicked = {
                    getTotpUpdateHandler().onScanQrClicked(totpParams, isTotpAddedManually)
                }
                totpDetailInputField.setOnClickListener {
                    // A click does nothing when a new TOTP was added some other way than manually;
                    // otherwise it opens the manual-entry screen with the pending TOTP params.
                    val addNonDeviceTotpAllowed =
                        getTotpUpdateHandler().hasNewTotpAdded() && !isTotpAddedManually
                    if (addNonDeviceTotpAllowed) {
                        return@setOnClickListener
                    }
                    addManuallyLauncher.launch(getTotpUpdateHandler().getNewTotpParams())
                }
                scanQrCodeButton.setOnClickListener {
                    scanQrClicked.invoke()
                }
                totpDetailInputField.isLongClickable = false
                if (totpParams != null) {
                    // With TOTP params present, the field reacts to clicks only when the TOTP was
                    // added manually, and the remove button takes the place of the scan button.
                    totpDetailInputField.isClickable = isTotpAddedManually
                    hideAndUpdateMargins(scanQrCodeButton)
                    showAndUpdateMargins(removeButton)
                    removeButton.setOnClickListener {
                        showTotpRemoveWarningAndRemove()
                    }
                } else {
                    // With no TOTP yet, the field is always clickable and only the scan button is
                    // shown.
                    totpDetailInputField.isClickable = true
                    hideAndUpdateMargins(removeButton)
                    scanQrCodeButton.apply {
                        setImageResource(R.drawable.ic_qr_scanner)
                        contentDescription =
                            getString(R.string.edit_secret_activity_totp_scan_qr_code_button_content_description)
                    }
                    showAndUpdateMargins(scanQrCodeButton)
                }
            }
        }
        // The live TOTP value field is hidden while editing; only the input row is shown.
        detailsBinding.totpValueField.root.isVisible = false
        detailsBinding.totpCard.apply {
            isVisible = (fieldVisibility.isShowTotpInitially || !isShowLess)
        }
    }

    private fun prepareUrls(detailsBinding: ActivitySecretDetailsBinding, secret: Secret) {

        if (secret.urls == null) {
            secret.urls = ArrayList()
        }

        val urls = secret.urls!!
        if (urls.isEmpty()) {
            urls.add("https://")
        }
        detailsBinding.urlsCard.isVisible = (fieldVisibility.isShowUrlInitially || !isShowLess)
        detailsBinding.urlRecyclerView.run {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@EditSecretActivity)
            adapter = SecretUrlsAdapter(
                urls,
                mode,
                { setIconForAddSecret(secret) },
                { },
                vault.clipboardHandler,
                { url, position ->
                    if (url == getString(R.string.add_secret_url_field_prefix) || url.isBlank()) {
                        (binding.urlRecyclerView.adapter as? SecretUrlsAdapter)?.removeUrlField(
                            position
                        )
                    } else {
                        showUrlDeleteConfirmation(position)
                    }
                }
            )
        }

        setIconForAddSecret(secret)
        // Without permission for multiple URLs the add button stays hidden, leaving only the rows
        // already in the list.
        if (!getCurrentUser().isAllowMultipleUrls) {
            detailsBinding.addUrlsButton.isVisible = false
        } else {
            detailsBinding.addUrlsButton.isVisible = true
            detailsBinding.addUrlsButton.setOnClickListener {
                val adapter = detailsBinding.urlRecyclerView.adapter!!
                // The add button refuses a new field once the adapter already holds 10 rows; the
                // toast is shown and no scroll happens.
                if (adapter.itemCount == 10) {
                    showToast(getString(R.string.error_max_10_urls_only_allowed))
                    return@setOnClickListener
                } else {
                    val urlAdapter = detailsBinding.urlRecyclerView.adapter
                    (urlAdapter as SecretUrlsAdapter).addEmptyUrlField()
                }
                val height = detailsBinding.urlRecyclerView.getChildAt(0).measuredHeight
                // Posting defers the scroll until after the new row has been added, so the scroll
                // view can move past it.
                detailsBinding.scrollView.post {
                    detailsBinding.scrollView.smoothScrollBy(0, height)
                }
            }
        }
    }

    private fun setCustomCardVisibility(isVisible: Boolean) {
        binding.customDataCard.isVisible = isVisible
        checkAndShowAddCustomFieldButton()
    }

    private fun show(detailsBinding: ActivitySecretDetailsBinding, secret: Secret) {
        // Nothing is bound once the activity is finishing.
        if (isFinishing)
            return
        // Editability decides whether the action menu item is visible; it stays null until the
        // menu exists, so the safe call skips it then.
        isEditable = Secrets.isEditableByMe(secret, getCurrentUserId())
        actionMenuItem?.isVisible = isEditable

        run zone@{
            prepareMetadata(detailsBinding, secret)
            prepareRpidAndUsername(secret.passkey)
            prepareSecretData(
                detailsBinding,
                secret.secretFields!!,
                secret.filesInfo,
                secret.newFilesInfo,
                secret.secretTypeId
            )
            prepareCustomColumn(
                detailsBinding,
                secret.customData,
                secret.filesInfo,
                secret.newFilesInfo
            )
            prepareTotpField(
                detailsBinding,
                totpParams = Secrets.getTotpParams(secret),
                isUpdate = false
            )
            prepareUrls(detailsBinding, secret)
            prepareNotes(detailsBinding, secret)
            // The preselected folder is used for one new secret only and is cleared after use so
            // later refreshes do not apply it again.
            if (mode == EditMode.ADD) {
                prepareChambers(detailsBinding, preSelectedFolderIdForNewPassword)
                preSelectedFolderIdForNewPassword = null
            }
            prepareTags(detailsBinding, secret)
            prepareMoreActions(detailsBinding, secret)
            detailsBinding.sharingDetailsCard.visibility = View.GONE
        }

        detailsBinding.showMoreButton.run {
            val drawableUp = AppCompatResources.getDrawable(
                requireContext(),
                R.drawable.ic_chevron_down
            )
            drawableUp?.setFilterColor(getColorAccent(this@EditSecretActivity))
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableUp, null)
            // The "show more" button appears only in the compact form and hides itself once the
            // full form is shown.
            isVisible = isShowLess
            setOnClickListener {
                showMore(detailsBinding)
                isVisible = false
            }
        }

        detailsBinding.mainView.isVisible = true
    }

    private fun showMore(detailsBinding: ActivitySecretDetailsBinding, isShowMore: Boolean = true) {
        currentFocus?.clearFocus()

        // The policy container is toggled only when the policy usage is LET_CHOOSE_AND_ENFORCE;
        // otherwise its visibility is left as it is.
        if (getPasswordGeneratorViewModel().getPolicyUsage() == PolicyUsage.LET_CHOOSE_AND_ENFORCE)
            detailsBinding.passwordPolicyContainer.isVisible = isShowMore
        detailsBinding.includeDescription.isVisible = isShowMore
        detailsBinding.urlsCard.isVisible = isShowMore
        detailsBinding.tagsCard.isVisible = isShowMore
        // Notes stay hidden even in the full form when notes are not shown for this category.
        detailsBinding.notesCard.isVisible = (fieldVisibility.isShowNotes && isShowMore)
        detailsBinding.chambersContainer.isVisible = isShowMore
        detailsBinding.totpCard.isVisible = isShowMore
        detailsBinding.secretDataListView.run {
            (adapter as SecretDataAdapter).setShowLess(!isShowMore)
        }
        detailsBinding.operationsCard.isVisible = isShowMore
        // isShowLess is updated only after the cards are toggled, and the add-custom-field button
        // is then rechecked against the new state.
        isShowLess = !isShowMore
        checkAndShowAddCustomFieldButton()
    }

}
