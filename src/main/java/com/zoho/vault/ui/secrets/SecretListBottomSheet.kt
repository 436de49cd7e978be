/*
 * Shows the secret list inside a bottom sheet built on the shared entity-list bottom sheet, with
 * search always shown. The view model comes from the owner returned by getViewModelStoreOwner, so
 * it can be shared with whatever screen supplies that owner. newInstance passes a fresh sheet and
 * its attributes to the base factory. Pressing done hides the keyboard and closes the sheet.
 */
package com.zoho.vault.ui.secrets

import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.extensions.isManageableByMe
import com.zoho.sdk.vault.model.SecretAttributes
import com.zoho.vault.R
import com.zoho.vault.extension.hideKeyboardAndDismiss
import com.zoho.vault.extension.veryShortToast
import com.zoho.vault.ui.common.BottomSheetToolbarAttributes
import com.zoho.vault.ui.common.EntityListBottomSheet
import com.zoho.vault.ui.common.isSelectableOnly

open class SecretListBottomSheet : EntityListBottomSheet<SecretInfo, Secret,
        SecretAttributes, SecretListViewModel, SecretListItemViewHolder,
        SecretPagedListAdapter, SecretListAttributes>(), SecretListScreen {
    override val viewModel: SecretListViewModel by viewModels(
            ownerProducer = { getViewModelStoreOwner() },
            factoryProducer = { viewModelFactory })
    override val fragmentName: String get() = "SecretListBottomSheet"
    /**
     * Does nothing, so the attributes used for a search are left exactly as passed in.
     */
    override fun searchAttributeModifier(entityAttributes: SecretAttributes) {}

    override val isShowSearch: Boolean get() = true

    private val recyclerView by lazy { binding.listView as RecyclerView }

    override fun isSelectableInSelectionMode(secretInfo: SecretInfo): Boolean {
        // In a selection-only list mode any secret can be picked; in other modes only secrets the
        // current user can manage, as decided by isManageableByMe.
        return listAttributes.listMode.isSelectableOnly || secretInfo.isManageableByMe(currentUser)
    }

    override fun onSelectionOfNonSelectableSecretInSelectionMode(secretInfo: SecretInfo) {
        getString(R.string.status_operation_denied).veryShortToast()
    }

    override fun onDoneButtonClicked(view: View) {
        // Hides the keyboard as well as closing the sheet, so the search field's keyboard does not
        // stay up after dismissal.
        hideKeyboardAndDismiss()
    }

    companion object {
        @JvmStatic
        fun newInstance(zuid: Long,
                        sharedViewModelOwnerIdentifier: Int,
                        secretAttributes: SecretAttributes,
                        listAttributes: SecretListAttributes,
                        toolbarAttributes: BottomSheetToolbarAttributes): SecretListBottomSheet {
            return EntityListBottomSheet.newInstance(zuid,
                    sharedViewModelOwnerIdentifier, SecretListBottomSheet(), secretAttributes,
                    listAttributes, toolbarAttributes)
        }
    }
}
