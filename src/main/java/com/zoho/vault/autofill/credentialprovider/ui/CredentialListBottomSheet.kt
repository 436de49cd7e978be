package com.zoho.vault.autofill.credentialprovider.ui

import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.credentialprovider.core.data.ISiteWithCredentials
import com.zoho.sdk.vault.db.Passkey
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.extensions.dpInPx
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.model.Classification
import com.zoho.sdk.vault.model.SharingDirection
import com.zoho.sdk.vault.util.Vault
import com.zoho.vault.R
import com.zoho.vault.autofill.credentialprovider.VaultCredentialDataSource
import com.zoho.vault.autofill.credentialprovider.viewmodel.VaultCredentialViewModel
import com.zoho.vault.databinding.BottomsheetPasskeyAddUpdateToExistingBinding
import com.zoho.vault.interfaces.CredentialListActionListener
import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import com.zoho.vault.ui.common.VaultBaseBottomSheetDialogFragment
import com.zoho.vault.ui.common.ViewModelSharingScreen
import com.zoho.vault.ui.passkey.CredentialListItem
import com.zoho.vault.ui.passkey.CredentialListItemType
import com.zoho.vault.ui.passkey.UpdatePasskeyCredentialsAdapter

/**
 * Bottom sheet of the passkey creation screen listing the site's passkeys and passwords for the
 * user name: the chosen one gets the new passkey ("Update"), or a new passkey entry is added. The
 * host activity is the [CredentialListActionListener]; the credentials come from its shared
 * [VaultCredentialViewModel].
 */
open class CredentialListBottomSheet : VaultBaseBottomSheetDialogFragment(), ViewModelSharingScreen {

    protected lateinit var binding: BottomsheetPasskeyAddUpdateToExistingBinding

    protected var credentialListActionListener: CredentialListActionListener? = null

    override var sharedViewModelOwnerIdentifier: Int = 0

    protected val credentialsViewModel: VaultCredentialViewModel by lazy {
        ViewModelProvider(getViewModelStoreOwner(), object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                VaultCredentialViewModel(VaultCredentialDataSource(getVault().secretProvider)) as T
        })[VaultCredentialViewModel::class.java]
    }

    /** The system style sheet works as a picker: tapping a row acts at once, with no buttons below. */
    open val isFollowsSystemStyle = false
    open val spaceBetweenItems = 8.dpInPx

    override val fragmentName: String get() = FRAGMENT_NAME

    @JvmName("getScreenVault")
    fun getVault(): Vault = vault

    fun getSiteUrl(): String = requireArguments().getString("site_url_extra_key", "")

    fun getUsername(): String = requireArguments().getString("username_extra_key", "")

    override fun onAttach(context: Context) {
        super.onAttach(context)
        credentialListActionListener = context as? CredentialListActionListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retrieveViewModelOwnerIdentifierFromBundle(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BottomsheetPasskeyAddUpdateToExistingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            title.text = getBottomSheetTitleText()
            val description = getBottomSheetDescriptionText()
            helperText.text = description
            helperText.isVisible = description.isNotBlank()
            appName.text = getSiteUrl()
            credentialsRecyclerView.layoutManager = LinearLayoutManager(requireContext())
            credentialsRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.bottom = spaceBetweenItems
                }
            })
            val adapter = getCredentialListAdapter()
            credentialsRecyclerView.adapter = adapter

            updateButton.isVisible = !isFollowsSystemStyle
            addAsNewButton.isVisible = !isFollowsSystemStyle
            updateButton.setOnClickListener {
                adapter.selectedCredential?.let { credentialListActionListener?.updatePasskey(it) }
            }
            addAsNewButton.setOnClickListener {
                credentialListActionListener?.onCreateNewPasskey()
                dismiss()
            }
            populateCredentialsListAndAdjustViews(adapter)
        }
    }

    open fun getCredentialListAdapter(): UpdatePasskeyCredentialsAdapter {
        return UpdatePasskeyCredentialsAdapter(getVault().currentUser.isOrgUser) { selected ->
            // Update acts on the selected row, so it is enabled only while a row is selected.
            binding.updateButton.isEnabled = selected != null
        }
    }

    open fun getBottomSheetTitleText(): String = getString(R.string.credential_list_title_text)

    open fun getBottomSheetDescriptionText(): String = getString(R.string.add_new_passkey_helper_text, getSiteUrl())

    open fun populateCredentialsListAndAdjustViews(adapter: UpdatePasskeyCredentialsAdapter) {
        binding.showMoreButton.isVisible = false
        adapter.submitList(credentialsViewModel.getCachedCredentialsForSite(getSiteUrl(), getUsername()).createCredentialsList())
    }

    /**
     * The passkeys, then the passwords, of the site as list rows; each group is one segment.
     */
    protected fun ISiteWithCredentials<Passkey, Secret, Secret, Secret>?.createCredentialsList(): List<CredentialListItem> {
        if (this == null) return emptyList()
        val list = mutableListOf<CredentialListItem>()
        fun addSegment(secrets: List<Secret>, type: CredentialListItemType, description: (Secret) -> String) {
            secrets.forEachIndexed { index, secret ->
                list.add(
                    CredentialListItem(
                        secretId = secret.secretId,
                        title = secret.name,
                        description = description(secret),
                        type = type,
                        isPersonalCredential = secret.classification == Classification.PERSONAL,
                        isSharedCredential = secret.sharingDirection != SharingDirection.UNSHARED,
                        isFirstItemInSegment = index == 0,
                        isLastItemInSegment = index == secrets.size - 1
                    )
                )
            }
        }
        addSegment(passkeys, CredentialListItemType.PASSKEYS) { it.requirePasskey().username }
        addSegment(passwords, CredentialListItemType.PASSWORD) { it.username }
        return list
    }

    /**
     * Back, a tap outside or dragging the sheet away ends the request as cancelled.
     */
    open fun onDraggedDownToDismiss() {
        credentialListActionListener?.onCredentialListCancel()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onDraggedDownToDismiss()
    }

    override fun onDetach() {
        credentialListActionListener = null
        super.onDetach()
    }

    companion object {

        private const val FRAGMENT_NAME = "CredentialListBottomSheet"

        fun show(
            fragmentManager: FragmentManager,
            zuid: Long,
            siteUrl: String,
            username: String,
            sharedViewModelIdentifier: Int
        ) {
            // Prevent multiple fragment creation
            if (fragmentManager.findFragmentByTag(FRAGMENT_NAME) != null) {
                return
            }
            val bundle = Bundle().also { bundle ->
                bundle.addZuid(zuid)
                bundle.putString("site_url_extra_key", siteUrl)
                bundle.putString("username_extra_key", username)
                ViewModelSharingScreen.saveViewModelOwnerIdentifierToBundle(bundle, sharedViewModelIdentifier)
            }
            CredentialListBottomSheet().run {
                arguments = bundle
                show(fragmentManager, FRAGMENT_NAME)
            }
        }
    }
}
