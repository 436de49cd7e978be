/*
 * Shows two rows, one per request type, and applies the chosen type to a view model shared with
 * the list screen. onCreate reads the shared owner identifier and the pending-filter flag from the
 * arguments that newInstance writes, so the lazily built view model must not be touched before
 * then. Each row marks itself as selected by comparing its type with the view model's current
 * filter. A tap builds a new filter from the current one and asks the view model to reload.
 */
package com.zoho.vault.ui.access_control

import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.sdk.vault.model.RequestStatus
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R
import com.zoho.vault.databinding.BottomSheetListItemBinding
import com.zoho.vault.databinding.LayoutBottomsheetChooserListBinding
import com.zoho.vault.extension.getColorAccent
import com.zoho.vault.extension.getThemeCardBackgroundColor
import com.zoho.vault.extension.getThemeTextColor
import com.zoho.vault.extension.setFilterColor
import com.zoho.vault.ui.common.ViewModelSharingScreen
import com.zoho.vault.views.vaultbottomsheetdialogfragment.CustomBottomSheetAsVaultDialogFragment

/**
 * Lets the access request list switch between requests waiting for my approval and the requests
 * I raised. The choice is applied to the list's [AccessRequestListViewModel] (found through the
 * shared view model owner); switching to approvals applies the pending-only filter when asked to.
 */
class AccessRequestTypeChooserBottomSheet : CustomBottomSheetAsVaultDialogFragment(), ViewModelSharingScreen {

    /**
     * newInstance stores this in the arguments, and onCreate reads it back before the view model
     * is first looked up.
     */
    override var sharedViewModelOwnerIdentifier = 1
    override val fragmentName: String
        get() = "AccessRequestTypeChooserBottomSheet"

    private lateinit var binding: LayoutBottomsheetChooserListBinding
    /**
     * When true, switching to approvals shows only pending requests; it is read from the arguments
     * in onCreate.
     */
    private var isApplyPendingFilterForApprovals = false

    /**
     * ViewModelProvider returns the instance the owner already holds, so the factory runs only
     * when that owner has none yet.
     */
    private val accessRequestListViewModel: AccessRequestListViewModel by lazy {
        ViewModelProvider(getViewModelStoreOwner(), object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                AccessRequestListViewModel(vault.accessControlProvider) as T
        }).get(AccessRequestListViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when the sheet was not built through newInstance.
        val bundle = requireArguments()
        retrieveViewModelOwnerIdentifierFromBundle(bundle)
        isApplyPendingFilterForApprovals = bundle.getBoolean(IS_APPLY_PENDING_FILTER_EXTRA)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LayoutBottomsheetChooserListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both rows are always present, so the empty-state view is never needed.
        binding.secretTypeEmptyView.root.visibility = View.GONE
        binding.bottomSheetList.layoutManager = LinearLayoutManager(requireContext())
        // true is the approvals row and false is my requests; this order puts approvals on top.
        binding.bottomSheetList.adapter = TypeAdapter(listOf(true, false))
    }

    /**
     * Applies the chosen type; nothing is reloaded when the type is already shown.
     */
    private fun onTypeChosen(isRequestForApproval: Boolean) {
        // With no current filter nothing is applied, but the sheet is still dismissed below.
        accessRequestListViewModel.getCurrentFilterAttribute()?.let {
            // Example: showing my requests with some status and choosing approvals with the flag
            // set gives isRequestForApproval true and status PENDING. Without the flag the status
            // becomes null, and going back to my requests always clears it. copy keeps every other
            // field of the filter.
            if (it.isRequestForApproval != isRequestForApproval) {
                // isOnline is read at the moment of choosing, so the reload follows the current
                // connection.
                accessRequestListViewModel.showAccessRequests(
                    it.copy(
                        isRequestForApproval = isRequestForApproval,
                        requestStatus = if (isRequestForApproval && isApplyPendingFilterForApprovals) RequestStatus.PENDING else null,
                        isOnline = Util.isAppOnline()
                    )
                )
            }
        }
        dismiss()
    }

    private inner class TypeAdapter(private val types: List<Boolean>) :
        RecyclerView.Adapter<TypeAdapter.TypeViewHolder>() {

        inner class TypeViewHolder(private val itemBinding: BottomSheetListItemBinding) :
            RecyclerView.ViewHolder(itemBinding.root) {

            fun bind(isRequestForApproval: Boolean) {
                itemBinding.apply {
                    val context = root.context
                    bottomSheetItemName.setText(
                        if (isRequestForApproval) R.string.common_requests_for_approval else R.string.common_my_requests
                    )
                    bottomSheetItemAvatar.setImageDrawable(
                        AppCompatResources.getDrawable(
                            context,
                            if (isRequestForApproval) R.drawable.ic_filter_requests_to_me_for_approval
                            else R.drawable.ic_filter_my_requests_for_approval
                        )
                    )
                    // The row of the type now shown gets the accent color. The other row's tick is
                    // tinted with the card background, so it blends into the row.
                    if (accessRequestListViewModel.getCurrentFilterAttribute()?.isRequestForApproval == isRequestForApproval) {
                        bottomSheetItemName.setTextColor(context.getColorAccent())
                        selectedTickImage.setFilterColor(context.getColorAccent())
                    } else {
                        bottomSheetItemName.setTextColor(context.getThemeTextColor())
                        selectedTickImage.setFilterColor(context.getThemeCardBackgroundColor())
                    }
                    // onTypeChosen reads the filter again when tapped rather than using the one
                    // seen at bind time.
                    root.setOnClickListener { onTypeChosen(isRequestForApproval) }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TypeViewHolder(
            BottomSheetListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

        /**
         * Always two rows, from the fixed list built in onViewCreated.
         */
        override fun getItemCount() = types.size

        override fun onBindViewHolder(holder: TypeViewHolder, position: Int) = holder.bind(types[position])
    }

    companion object {
        private const val IS_APPLY_PENDING_FILTER_EXTRA = "is_apply_pending_filter_extra"

        fun newInstance(
            zuid: Long,
            sharedViewModelOwnerIdentifier: Int,
            isApplyPendingFilterForApprovals: Boolean
        ): AccessRequestTypeChooserBottomSheet {
            // The zuid, the owner identifier and the flag all travel in the arguments, so they
            // survive the sheet being recreated.
            return AccessRequestTypeChooserBottomSheet().apply {
                arguments = Bundle().apply {
                    this.addZuid(zuid)
                    ViewModelSharingScreen.saveViewModelOwnerIdentifierToBundle(this, sharedViewModelOwnerIdentifier)
                    putBoolean(IS_APPLY_PENDING_FILTER_EXTRA, isApplyPendingFilterForApprovals)
                }
            }
        }
    }
}
