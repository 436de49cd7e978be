/*
 * Presents a bottom sheet with up to three ways to share the given items: with users, with user
 * groups, or with outsiders. Its settings come from the fragment arguments that newInstance
 * writes. onCreateView reads those arguments and sets the toolbar title. onViewCreated shows how
 * many personal secrets were left out and attaches a fixed three-row adapter. A row click goes
 * through onShareTypeClicked to the host activity's ShareCallback, and then the sheet is
 * dismissed. The host must implement ShareCallback, because onAttach casts the context to it.
 */
package com.zoho.vault.ui.sharing

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zoho.sdk.vault.db.Personnel
import com.zoho.sdk.vault.db.Shareable
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.model.CurrentUser
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R
import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import com.zoho.vault.databinding.FragmentShareChooserBottomsheetBinding
import com.zoho.vault.databinding.ShareTypeListDialogItemBinding
import com.zoho.vault.interfaces.ShareCallback
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.common.VaultBaseBottomSheetDialogFragment
import com.zoho.vault.util.VaultAlert

/**
 * Shows secret share option as bottom sheet (users, user groups and third
 * parties)  over current activity
 */
class ShareChooserBottomSheet : VaultBaseBottomSheetDialogFragment() {

    private lateinit var binding: FragmentShareChooserBottomsheetBinding

    /**
     * IDs of the items to share. Each row click passes this list on, and the outsider option uses
     * only its first element.
     */
    var sharableIds: List<Long> = arrayListOf()
        private set

    /**
     * Starts as SECRET and is replaced by the type stored in the arguments.
     */
    private var shareableType: Shareable.Type = Shareable.Type.SECRET

    /**
     * Lets the outsider row appear, and also decides whether the user-group row keeps its
     * separator.
     */
    var isShowOutsideSharing = false
        private set

    private var shareCallback: ShareCallback? = null

    /**
     * Total number of items the caller selected, including ones that cannot be shared here. Zero
     * means no count was given, so neither the toolbar nor the info line is shown.
     */
    private var selectedSecretsNumber: Int = 0

    private var requestCode = 0

    /**
     * Stays -1 only when there are no arguments at all. If newInstance received a null ownerId,
     * the key is absent and getLong reads it back as 0.
     */
    private var ownerId: Long = -1

    override val fragmentName: String
        get() = "ShareChooserBottomSheet"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // newInstance always writes the type and the ID array. Without them, the non-null cast or
        // the !! would throw here.
        arguments?.let {
            isShowOutsideSharing = it.getBoolean(IS_SHOW_OUTSIDE_SHARING)
            selectedSecretsNumber = it.getInt(SELECTED_SECRETS_NUMBERS)
            shareableType = it.getSerializable(SHARABLE_ENTITY_TYPE_EXTRA) as Shareable.Type
            sharableIds = it.getLongArray(SHARABLE_IDS)!!.toList()
            ownerId =  it.getLong(OWNER_ID)
            requestCode =  it.getInt(REQUEST_CODE)
        }

        binding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_share_chooser_bottomsheet, container, false)
        // The toolbar title counts only the shareable IDs, not everything selected. For example,
        // with 5 selected and 3 IDs, the title reports 3.
        if (shareableType == Shareable.Type.SECRET && selectedSecretsNumber != 0) {
            binding.showToolbar = true
            binding.title = getString(
                R.string.share_chooser_bottom_sheet_selected_enterprise_secrets,
                sharableIds.size
            )
        } else {
            binding.showToolbar = false
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Items that were selected but have no shareable ID are counted as personal secrets. For
        // example, 5 selected and 3 IDs gives 2; a selected count of 0 always gives 0.
        val personalSecretsNumber =
            if (selectedSecretsNumber != 0)
                selectedSecretsNumber - sharableIds.size
            else 0

        // The info line is made visible only when some selected items are being left out.
        if (personalSecretsNumber != 0) {
            binding.infoView.isVisible = true
            binding.infoView.text = resources.getQuantityString(
                R.plurals.share_chooser_bottom_sheet_selected_personal_secrets,
                personalSecretsNumber, personalSecretsNumber
            )
        }

        binding.list.layoutManager = LinearLayoutManager(context)
        // Each row's visibility depends on the current user's sharing flags, which the adapter
        // reads.
        binding.list.adapter = ShareTypeAdapter(vault.currentUser)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host does not implement ShareCallback. The reference is
        // cleared in onDetach.
        shareCallback = context as ShareCallback
    }

    override fun onDetach() {
        super.onDetach()
        shareCallback = null
    }

    /**
     * position is the row index: 0 shares with users and passes ownerId, 1 shares with user groups
     * and passes null as the owner, and 2 shares with an outsider. When offline, a toast is shown
     * but the share call is still made.
     */
    fun onShareTypeClicked(position: Int, sharableIds: List<Long>) {

        if(!Util.isAppOnline()) {
            VaultAlert.showToast(R.string.no_network_connectivity_error_message)
        }
        when (position) {
            0 -> {
                shareCallback?.shareSecret(requireActivity(), null, requestCode, shareableType, Personnel.Type.USER, sharableIds, ownerId)
            }
            1 -> {
                shareCallback?.shareSecret(requireActivity(), null, requestCode, shareableType, Personnel.Type.USER_GROUP, sharableIds, null)
            }
            // Needs at least one ID in the list, and sends only the first one along with this
            // sheet's zuid.
            2 -> shareCallback?.shareWithOutsider(zuid, requireActivity(), null, requestCode, sharableIds[0])
        }
    }

    /**
     * Collapses a row by setting its height to zero as well as marking it GONE.
     */
    private fun hideButton(button: View) {
        button.layoutParams.height = 0
        button.visibility = View.GONE
    }

    /**
     * The adapter position of the clicked row is used as the share type, and the sheet closes once
     * the callback has been called.
     */
    private inner class ViewHolder(binding: ShareTypeListDialogItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        internal val button: View = binding.shareTypeButton
        internal val text: TextView = binding.shareWithUserText
        internal val icon: ImageView = binding.shareWithUserIcon
        internal val separator: View = binding.separator.separatorLine

        init {
            button.setOnClickListener {
                onShareTypeClicked(adapterPosition, sharableIds)
                dismiss()
            }
        }
    }

    /**
     * Always has three rows in a fixed order (users, user groups, outsiders). A row is shown only
     * when the matching CurrentUser flag allows it.
     */
    private inner class ShareTypeAdapter(private val currentUser: CurrentUser) :
        RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = ShareTypeListDialogItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
            return ViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            when (position) {
                0 -> {
                    if (currentUser.isSharingEnabledPlan) {
                        holder.text.setText(R.string.share_with_users)
                        holder.icon.setImageResource(R.drawable.share_user)
                        holder.button.visibility = View.VISIBLE
                    } else {
                        holder.button.layoutParams.height = 0
                        holder.button.visibility = View.GONE
                    }
                }
                1 -> {
                    if (currentUser.isUserGroupSharingEnabled) {
                        holder.text.setText(R.string.share_with_user_groups)
                        holder.icon.setImageResource(R.drawable.share_user_groups)
                        holder.button.visibility = View.VISIBLE
                        // If outsider sharing was not requested, the group row is treated as the
                        // last row and loses its separator.
                        if (!isShowOutsideSharing) {
                            holder.separator.visibility = View.GONE
                        }
                    } else {
                        hideButton(holder.button)
                    }
                }
                2 -> {
                    // The outsider row needs both the plan flag and the caller's
                    // isShowOutsideSharing request. It is the last row, so its separator is always
                    // hidden.
                    if (currentUser.isOutsiderSharingEnabled && isShowOutsideSharing) {
                        holder.text.setText(R.string.share_with_third_parties)
                        holder.icon.setImageResource(R.drawable.share_outsider)
                        holder.separator.visibility = View.GONE
                    } else {
                        hideButton(holder.button)
                    }
                }
            }
        }

        override fun getItemCount() = 3
    }

    companion object {

        private const val IS_SHOW_OUTSIDE_SHARING = "is_show_outside_sharing"
        private const val SELECTED_SECRETS_NUMBERS = "selected_secrets_numbers"
        private const val SHARABLE_IDS = "sharable_ids"
        private const val SHARABLE_ENTITY_TYPE_EXTRA = "sharable_entity_type_extra"
        private const val OWNER_ID = "owner_id"
        private const val REQUEST_CODE = "request_code"

        /**
         * Bundles every setting into the arguments so that onCreateView can read them back.
         * ownerId is stored only when it is not null.
         */
        fun newInstance(
            zuid: Long,
            shareableType: Shareable.Type,
            sharableEntityIds: List<Long>,
            isShowOutsideSharing: Boolean,
            selectedSharableCount: Int,
            requestCode: Int,
            ownerId: Long?
        ): ShareChooserBottomSheet {
            val fragment = ShareChooserBottomSheet()
            val arguments = Bundle()
            arguments.addZuid(zuid)
            arguments.putBoolean(IS_SHOW_OUTSIDE_SHARING, isShowOutsideSharing)
            arguments.putInt(SELECTED_SECRETS_NUMBERS, selectedSharableCount)
            arguments.putLongArray(SHARABLE_IDS, sharableEntityIds.toLongArray())
            arguments.putSerializable(SHARABLE_ENTITY_TYPE_EXTRA, shareableType)
            arguments.putInt(REQUEST_CODE, requestCode)
            ownerId?.let { arguments.putLong(OWNER_ID, it) }
            fragment.arguments = arguments
            return fragment
        }
    }
}
