/*
 * Shows a bottom sheet in system style that lists a site's saved credentials and offers items for
 * creating a new passkey in personal or enterprise storage. onCreate fills passkeyNames from the
 * arguments or from saved state. The adapter callbacks write edited names back into that map and
 * send clicks to credentialListActionListener. populateCredentialsListAndAdjustViews builds the
 * list from the cached credentials and the creation items, and may hide the creation items behind
 * a show-more button until it is tapped. onSaveInstanceState stores that flag and both names under
 * the keys onCreate reads, and the companion show() builds the arguments and adds the sheet only
 * once.
 */
package com.zoho.vault.autofill.credentialprovider.ui

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.zoho.sdk.vault.extensions.dpInPx
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.model.CurrentUser
import com.zoho.vault.R
import com.zoho.vault.extension.toast
import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import com.zoho.vault.ui.common.ViewModelSharingScreen
import com.zoho.vault.ui.passkey.CredentialListItem
import com.zoho.vault.ui.passkey.CredentialListItemType
import com.zoho.vault.ui.passkey.UpdatePasskeyCredentialsAdapter
import com.zoho.vault.ui.passkey.UpdatePasskeyCredentialsConsolidatedAdapter
import com.zoho.vault.util.VaultAlert
import java.util.concurrent.atomic.AtomicBoolean

class CredentialListBottomSheetSystemStyle : CredentialListBottomSheet() {

    /**
     * Read from the arguments in onCreate; stays "" when they are absent, and serves as the
     * fallback for both editable names.
     */
    private var defaultPasskeyName: String = ""

    /**
     * Both keys exist from construction, so the !! lookups in getCredentialItemToCreateNewPasskey
     * hold; values change in onCreate and whenever the adapter reports an edited name.
     */
    private val passkeyNames = mutableMapOf<CredentialListItemType, String>(
        CredentialListItemType.ADD_PERSONAL_PASSKEY to "",
        CredentialListItemType.ADD_ENTERPRISE_PASSKEY to ""
    )

    /**
     * Reads currentUser from the vault on every call rather than caching it.
     */
    private fun getCurrentUser(): CurrentUser {
        return getVault().currentUser
    }

    /**
     * Becomes true once show-more is tapped, or is restored from saved state; while true, the
     * creation items are listed and the button stays hidden.
     */
    private val isShowingCreatePasskeyItems = AtomicBoolean(false)

    override val isFollowsSystemStyle = true
    override val spaceBetweenItems = 2.dpInPx

    override val fragmentName: String
        get() = FRAGMENT_NAME

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { bundle ->
            defaultPasskeyName = bundle.getString("default_passkey_name_extra_key", "")
        }

        // A saved name that is empty or missing falls back to the default: a saved "" with default
        // "Key" restores "Key".
        savedInstanceState?.let { state ->
            isShowingCreatePasskeyItems.set(
                state.getBoolean("is_showing_all_credentials", false)
            )
            passkeyNames[CredentialListItemType.ADD_PERSONAL_PASSKEY] =
                state.getString("personal_passkey_name", "")
                    .ifEmpty { defaultPasskeyName }
            passkeyNames[CredentialListItemType.ADD_ENTERPRISE_PASSKEY] =
                state.getString("enterprise_passkey_name", "")
                    .ifEmpty { defaultPasskeyName }
        } ?: run {
            // On a fresh start both creation items begin with the default name.
            passkeyNames[CredentialListItemType.ADD_PERSONAL_PASSKEY] = defaultPasskeyName
            passkeyNames[CredentialListItemType.ADD_ENTERPRISE_PASSKEY] = defaultPasskeyName
        }
    }

    override fun getCredentialListAdapter(): UpdatePasskeyCredentialsAdapter {
        val defaultName = defaultPasskeyName
        return UpdatePasskeyCredentialsConsolidatedAdapter(
            getVault().currentUser.isOrgUser,
            onItemClick = { item ->
                when (item?.type) {
                    CredentialListItemType.PASSKEYS,
                    CredentialListItemType.PASSWORD -> {
                        // Existing passkeys and passwords are handed to the listener for updating.
                        credentialListActionListener?.updatePasskey(item)
                    }

                    CredentialListItemType.ADD_PERSONAL_PASSKEY,
                    CredentialListItemType.ADD_ENTERPRISE_PASSKEY -> {

                        // item.title holds the name to create with; a name in the view model's
                        // conflict list gets an error on the row instead of a create call.
                        if (credentialsViewModel.conflictingNamesList.contains(item.title)) {
                            displayCredentialNameConflictError(item.title)
                        } else {
                            credentialListActionListener?.addNewPasskey(
                                passkeyName = item.title,
                                isPersonal = (item.type == CredentialListItemType.ADD_PERSONAL_PASSKEY)
                            )
                        }
                    }

                    else -> {}
                }
            },
            defaultPasskeyName = defaultName,
            onPasskeyNameEdited = { name, isAddPersonalPasskeyItem ->
                val type = if (isAddPersonalPasskeyItem) {
                    CredentialListItemType.ADD_PERSONAL_PASSKEY
                } else {
                    CredentialListItemType.ADD_ENTERPRISE_PASSKEY
                }
                passkeyNames[type] = name
            }
        )
    }

    override fun getBottomSheetTitleText(): String {
        return getString(R.string.credential_list_title_text)
    }

    override fun getBottomSheetDescriptionText(): String {
        return ""
    }

    override fun populateCredentialsListAndAdjustViews(adapter: UpdatePasskeyCredentialsAdapter) {

        with(binding) {
            // The lookup result may be null; the ?. below and the createCredentialsList call both
            // accept that.
            val cachedCredentialsForSite = credentialsViewModel.getCachedCredentialsForSite(
                getSiteUrl(), getUsername()
            )

            val credentialList = cachedCredentialsForSite.createCredentialsList()
            val passkeyItemToCreate = getCredentialItemToCreateNewPasskey()

            // The button is offered only when the site has at least one cached passkey and the
            // user may add secrets.
            val shouldDisplayShowMoreButton = !cachedCredentialsForSite?.passkeys.isNullOrEmpty() &&
                    getVault().currentUser.isAllowAddSecrets

            // With nothing to list or create, the user sees the admin-restriction toast and the
            // activity finishes; the steps below still run on the empty lists.
            if (credentialList.isEmpty() && passkeyItemToCreate.isEmpty()) {
                getString(R.string.error_add_new_secret_restricted_by_admin).toast()
                requireActivity().finish()
            }

            showMoreButton.isVisible = if (shouldDisplayShowMoreButton && !isShowingCreatePasskeyItems.get()) true else null
            showMoreButton.setOnClickListener {
                // The flag is set before submitting, so a recreation after the tap restores the
                // expanded list.
                isShowingCreatePasskeyItems.set(true)
                showMoreButton.isVisible = null
                // The commit callback scrolls to the last item: 3 credentials plus a header and 2
                // creation items give 6 items, so it scrolls to index 5.
                credentialsRecyclerView.post {
                    adapter.submitList(credentialList + passkeyItemToCreate) {
                        credentialsRecyclerView.smoothScrollToPosition(adapter.itemCount - 1)
                    }
                }
            }

            // Until show-more is tapped, only existing credentials are submitted; otherwise the
            // creation items are appended.
            adapter.submitList(
                if (shouldDisplayShowMoreButton && !isShowingCreatePasskeyItems.get()) {
                    credentialList
                } else {
                    credentialList + passkeyItemToCreate
                }
            )
        }
    }

    /**
     * Builds the enterprise item first, then the personal one, then puts a header at index 0. For
     * an org user allowed both, the result is [HEADER, ENTERPRISE (radio, unselected), PERSONAL
     * (no radio, selected)]. For a non-org user allowed personal secrets, it is [HEADER, PERSONAL
     * (radio, selected, empty description)].
     */
    private fun getCredentialItemToCreateNewPasskey(): MutableList<CredentialListItem> {
        val list = mutableListOf<CredentialListItem>()

        if (getVault().currentUser.isOrgUser && getVault().currentUser.isAllowEnterpriseSecrets) {
            val type = CredentialListItemType.ADD_ENTERPRISE_PASSKEY
            list.add(
                CredentialListItem(
                    title = passkeyNames[type]!!,
                    description = getString(R.string.credential_list_create_enterprise_passkey_description),
                    type = type,
                    showRadioButton = true,
                    isSelected = !getCurrentUser().isAllowPersonalSecrets
                )
            )
        }

        if (getVault().currentUser.isAllowPersonalSecrets) {
            val type = CredentialListItemType.ADD_PERSONAL_PASSKEY
            list.add(
                CredentialListItem(
                    title = passkeyNames[type]!!,
                    description = if (getVault().currentUser.isOrgUser) getString(R.string.credential_list_create_personal_passkey_description) else "",
                    type = type,
                    showRadioButton = !getVault().currentUser.isAllowEnterpriseSecrets || !getVault().currentUser.isOrgUser,
                    isSelected = true
                )
            )
        }

        // No header when the user may create neither kind, so the returned list is empty.
        if (list.isNotEmpty()) {
            list.add(
                0, CredentialListItem(
                    title = getString(R.string.credential_list_create_new_passkey_text),
                    type = CredentialListItemType.HEADER
                )
            )
        }

        return list
    }

    /**
     * Key names must match those read in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("is_showing_all_credentials", isShowingCreatePasskeyItems.get())
        outState.putString(
            "personal_passkey_name",
            passkeyNames[CredentialListItemType.ADD_PERSONAL_PASSKEY]
        )
        outState.putString(
            "enterprise_passkey_name",
            passkeyNames[CredentialListItemType.ADD_ENTERPRISE_PASSKEY]
        )
    }

    /**
     * Every caller gets the snackbar; only the consolidated adapter also marks the selected row
     * with the message.
     */
    fun displayCredentialNameConflictError(credentialName: String) {
        val errorMessage = getString(R.string.secret_with_same_name_already_exists_error_text, credentialName)
        val snackBar = VaultAlert.showSnackBar(binding.root, errorMessage)
        snackBar.show()
        with(binding.credentialsRecyclerView.adapter) {
            if (this is UpdatePasskeyCredentialsConsolidatedAdapter) {
                this.setErrorForSelectedPosition(errorMessage)
            }
        }
    }

    /**
     * Dragging the sheet down is reported to the listener as a cancel.
     */
    override fun onDraggedDownToDismiss() {
        credentialListActionListener?.onCredentialListCancel()
    }

    companion object {

        private const val FRAGMENT_NAME = "CredentialListBottomSheetSystemStyle"

        fun show(
            fragmentManager: FragmentManager,
            zuid: Long,
            siteUrl: String,
            username: String,
            sharedViewModelIdentifier: Int,
            defaultPasskeyName: String
        ) {

            // Prevent multiple fragment creation
            if (fragmentManager.findFragmentByTag(FRAGMENT_NAME) != null) {
                return
            }

            // A new fragment has no arguments yet, so a fresh Bundle is used.
            val fragment = CredentialListBottomSheetSystemStyle()
            val bundle = fragment.run {
                (arguments ?: Bundle())
            }.also { bundle ->
                bundle.addZuid(zuid)
                bundle.putString("site_url_extra_key", siteUrl)
                bundle.putString("username_extra_key", username)
                // Read back in onCreate as defaultPasskeyName.
                bundle.putString("default_passkey_name_extra_key", defaultPasskeyName)
                ViewModelSharingScreen.saveViewModelOwnerIdentifierToBundle(bundle, sharedViewModelIdentifier)
            }

            fragment.run {
                arguments = bundle
                // Uses the same tag checked above, so a second call finds this sheet and returns.
                show(fragmentManager, FRAGMENT_NAME)
            }
        }
    }
}
