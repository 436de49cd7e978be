/*
 * Binds one access-request row of a paged list, either as a placeholder or with the request's
 * secret name, optional requester name, short timestamp, status text, status colour and a live
 * secret icon. The parent list-item holder receives the network state, the attributes, the click,
 * retry and position callbacks, and a copy strategy that clones each entity as an AccessRequest.
 * The create factory inflates the row binding and gives it the lifecycle owner that the icon
 * observation needs. Selection mode is effectively off, because no entity is reported as
 * selectable and every selection callback is empty.
 */
package com.zoho.vault.ui.access_control

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zoho.sdk.vault.db.AccessRequest
import com.zoho.sdk.vault.db.AccessRequestAbstract
import com.zoho.sdk.vault.extensions.clone
import com.zoho.sdk.vault.extensions.status
import com.zoho.sdk.vault.extensions.secretIcon
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.model.AccessRequestAttributes
import com.zoho.sdk.vault.model.LiveArrayList
import com.zoho.sdk.vault.model.RequestStatus
import com.zoho.sdk.vault.model.SecretIcon
import com.zoho.sdk.vault.providers.WebsitesProvider
import com.zoho.sdk.vault.repository.NetworkState
import com.zoho.vault.R
import com.zoho.vault.databinding.AccessControlListItemBinding
import com.zoho.vault.extension.getToShortTimeStamp
import com.zoho.vault.extension.setStatusColor
import com.zoho.vault.ui.common.VaultEntityListItemViewHolder

class AccessRequestsViewHolder(
    private val binding: AccessControlListItemBinding,
    networkStateLive: LiveData<NetworkState>,
    onClicked: (AccessRequestAbstract, Boolean)-> Unit,
    private val listMode: Int,
    private val accessRequestAttributesLive: LiveData<AccessRequestAttributes>,
    private val websitesProvider: WebsitesProvider,
    retryCallback: ()-> Boolean,
    notifyItemChangedForPosition: (Int)-> Unit,
    lastItemPosition: MutableLiveData<Int>
) : VaultEntityListItemViewHolder<AccessRequestAbstract, AccessRequestAttributes>(
    itemView = binding.root,
    networkStateLive = networkStateLive,
    attributesLive = accessRequestAttributesLive,
    onClicked = onClicked,
    notifyItemChangedForPosition = notifyItemChangedForPosition,
    lastItemPosition = lastItemPosition,
    aRandomEntityInstance = object : LiveArrayList<AccessRequestAbstract>(){
        /**
         * Only AccessRequest instances can be copied here; any other AccessRequestAbstract subtype
         * makes the cast throw ClassCastException.
         */
        override fun deepCopy(e: AccessRequestAbstract): AccessRequestAbstract {
            return (e as AccessRequest).clone
        }
    },
    diffUtil = AccessRequestsPagedListAdapter.APPROVALS_COMPARATOR,
    listMode = listMode,
    retryCallback = retryCallback
) {

    // Keeps the icon LiveData of the currently bound request so its observers can be removed on
    // rebind; otherwise an icon for an earlier request could still be drawn into this reused row.
    private var liveIcon: LiveData<SecretIcon>? = null

    // Read from the binding, where create sets it; when it is null the icon steps of
    // onBindViewWithValue are skipped.
    override val lifecycleOwner: LifecycleOwner? get() = binding.lifecycleOwner
    override val emptyView: View get() = binding.emptyView
    override val progressBar: View get() = binding.progressBar
    override val errorLayout: View get() = binding.errorLayout.root
    override val errorMessageTextView: TextView get() = binding.errorLayout.errorMessage

    override val retryButton: TextView get() = binding.errorLayout.retryButton

    // Loading state: shows the three skeleton placeholders, blanks both texts and hides the time.
    override fun onBindViewWhenEntityNull() {
        binding.run {
            secretIconPlaceholder.isVisible = true
            secretNameViewPlaceholder.isVisible = true
            requesterNameViewPlaceholder.isVisible = true

            secretNameView.text = ""
            requesterNameView.text = ""
            timeView.isVisible = false
        }
    }

    override fun onBindViewWithValue(vaultEntity: AccessRequestAbstract) {
        binding.run {
            secretIconPlaceholder.isVisible = false
            secretNameViewPlaceholder.isVisible = false
            requesterNameViewPlaceholder.isVisible = false

            // List mode 0 strips the card background; other modes keep the background from the
            // layout.
            if (listMode == 0){
                accessRequestCard.background = null
            }

            secretNameView.text = vaultEntity.secretName

            // A missing attributes value counts as not for approval, so the requester name is then
            // hidden.
            val isRequestForApproval = accessRequestAttributesLive.value?.isRequestForApproval == true
            showRequesterName(this, vaultEntity, isRequestForApproval)

            timeView.isVisible = true
            timeView.text = vaultEntity.timeStamp?.getToShortTimeStamp()
            // APPROVED_FOR_LATER shows the same text as APPROVED; only the indicator colour below
            // tells the two apart.
            statusView.text = when(vaultEntity.status) {
                RequestStatus.APPROVED_FOR_LATER, RequestStatus.APPROVED -> RequestStatus.APPROVED.status
                else -> vaultEntity.status.status
            }

            // Any status not listed here, such as a cancelled one, falls to the cancelled colour.
            statusIndicator.setStatusColor(when (vaultEntity.status) {
                RequestStatus.PENDING -> R.color.request_status_pending
                RequestStatus.APPROVED -> R.color.request_status_approved
                RequestStatus.APPROVED_FOR_LATER -> R.color.request_status_approved_for_later
                RequestStatus.REJECTED -> R.color.request_status_rejected
                RequestStatus.TIMED_OUT -> R.color.request_status_timed_out
                RequestStatus.CHECK_IN -> R.color.request_status_check_in
                RequestStatus.CHECK_OUT -> R.color.request_status_check_out
                else -> R.color.request_status_canceled
            })

            // Without a lifecycle owner the method returns here, after text and status are set but
            // before any icon is observed.
            liveIcon?.removeObservers(lifecycleOwner ?: return)
            val owner = lifecycleOwner ?: return
            // The observation is tied to owner, so it stops when that owner is destroyed; each
            // emitted icon is drawn with websitesProvider.
            liveIcon = vaultEntity.secretIcon(websitesProvider).also { icons ->
                icons.observe(owner) { icon ->
                    secretIconView.setSecretIcon(icon, websitesProvider)
                }
            }
        }
    }

    // The requester name shows only for approval lists, with "-" when the name is null.
    private fun showRequesterName(binding: AccessControlListItemBinding, ara: AccessRequestAbstract, isRequestForApproval: Boolean) {
        if (isRequestForApproval) {
            with(binding.requesterNameView) {
                text = ara.requesterName ?: "-"
                this.isVisible = true
            }
        } else {
            binding.requesterNameView.isVisible = false
        }
    }

    // Only the card forwards clicks to the parent holder.
    override fun getClickableViews(): List<View> = listOf(binding.accessRequestCard)

    override fun getSelectionIndicatorViews(): List<View> = emptyList()

    override fun adjustViewsOnSelectionModeChange(
        vaultEntity: AccessRequestAbstract,
        isEnteringSelectionMode: Boolean,
        isEntityManageableByMe: Boolean,
        isEntitySelected: Boolean
    ) {
    }

    // Returning false for every entity leaves the selection callbacks below with nothing to do.
    override fun isEntitySelectableInSelectionMode(vaultEntity: AccessRequestAbstract): Boolean = false

    override fun onSelectionOfNonSelectableEntityInSelectionMode(vaultEntity: AccessRequestAbstract) {
    }

    override fun onSelectionOfMoreThanAllowedItemsInSelectionMode(vaultEntity: AccessRequestAbstract) {
    }

    companion object {
        fun create(
            parent: ViewGroup,
            lifecycleOwner: LifecycleOwner,
            networkStateLive: LiveData<NetworkState>,
            accessRequestAttributesLive: LiveData<AccessRequestAttributes>,
            websitesProvider: WebsitesProvider,
            retryCallback: () -> Boolean,
            notifyItemChangedForPosition: (Int)-> Unit,
            lastItemPosition: MutableLiveData<Int>,
            onClicked: (AccessRequestAbstract, Boolean)-> Unit,
            listMode: Int,
        ): AccessRequestsViewHolder {
            // attachToParent is false because the RecyclerView attaches rows itself; the lifecycle
            // owner set here is the one the holder reads back.
            val binding = AccessControlListItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ).apply { this.lifecycleOwner = lifecycleOwner }

            return AccessRequestsViewHolder(
                binding = binding,
                networkStateLive = networkStateLive,
                accessRequestAttributesLive = accessRequestAttributesLive,
                websitesProvider = websitesProvider,
                retryCallback = retryCallback,
                notifyItemChangedForPosition = notifyItemChangedForPosition,
                lastItemPosition = lastItemPosition,
                onClicked = onClicked,
                listMode = listMode
            )
        }
    }
}
