/*
 * Shows a bottom sheet that lists access levels for one sharing row and passes the chosen level
 * back to the edit screen. newInstance packs the user id, the row's position, the current level
 * and an optional info text into the arguments. onCreate reads them back into fields, and
 * onViewCreated sets up the toolbar's nav button, the info text and a list backed by the inner
 * adapter. Tapping a row looks up the fragment tagged sharing_details_edit_fragment, calls its
 * onSecretAccessChange with the stored position and the tapped level, then dismisses the sheet.
 */
package com.zoho.vault.ui.sharing.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.vault.R
import com.zoho.vault.databinding.BottomSheetListItemBinding
import com.zoho.vault.databinding.BottomsheetSharingPermissionSelectorBinding
import com.zoho.vault.extension.getColorAccent
import com.zoho.vault.extension.getColorError
import com.zoho.vault.extension.getThemeCardBackgroundColor
import com.zoho.vault.extension.getThemeTextColor
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.common.VaultBaseBottomSheetDialogFragment
import com.zoho.sdk.vault.extensions.javaName
import com.zoho.sdk.vault.extensions.isVisible

class BottomSheetSharingPermissionSelector : VaultBaseBottomSheetDialogFragment() {
    override val fragmentName: String get() = "BottomSheetSharingPermissionSelector"

    companion object {
        private const val ARGUMENT_ITEM_POSITION = "argument_item_position"
        private const val ARGUMENT_INFO_TEXT = "argument_info_text"
        private const val ARGUMENT_PRESELECTED_ACCESS_LEVEL = "argument_preselected_access_level"

        fun newInstance(zuid: Long, itemPosition: Int, accessLevel: AccessLevel, infoText: String?): BottomSheetSharingPermissionSelector {
            val fragment = BottomSheetSharingPermissionSelector()
            val arguments = Bundle()
            with(VaultAppScreen) { arguments.addZuid(zuid) }
            arguments.putInt(ARGUMENT_ITEM_POSITION, itemPosition)
            // The level is stored as its ordinal and onCreate turns it back with
            // AccessLevel.values()[ordinal], so the Bundle holds only an Int; an ordinal outside
            // the enum's range would throw there.
            arguments.putInt(ARGUMENT_PRESELECTED_ACCESS_LEVEL, accessLevel.ordinal)
            // A null info text is stored as it is, and onViewCreated then leaves the info view
            // untouched.
            arguments.putString(ARGUMENT_INFO_TEXT, infoText)
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Filled in onCreate from the arguments; these are nullable only because they are set after
     * construction.
     */
    private var itemPosition : Int? = null
    private var preSelectedAccessLevel : AccessLevel? = null
    private var infoText : String? = null

    private lateinit var binding: BottomsheetSharingPermissionSelectorBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireArguments().run {
            // When the fragment is created through newInstance this key is always written, so the
            // getInt default of 0 is not relied on.
            itemPosition = getInt(ARGUMENT_ITEM_POSITION)
            infoText = getString(ARGUMENT_INFO_TEXT)
            preSelectedAccessLevel = AccessLevel.values()[getInt(
                ARGUMENT_PRESELECTED_ACCESS_LEVEL
            )]
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.bottomsheet_sharing_permission_selector, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.scrollView
        binding.includedToolbar.bottomSheetNavButton.run {
            enableDefaultNavButton(this)
        }

        // The info view is filled and made visible only when text was passed.
        infoText?.let {
            binding.infoView.text = it
            binding.infoView.isVisible = true
        }

        binding.includedListView.commonRecyclerView.run {
            layoutManager = LinearLayoutManager(this@BottomSheetSharingPermissionSelector.context)
            adapter = SharingPermissionSelectorAdapter()
        }
    }


    inner class SharingPermissionSelectorAdapter()
        : RecyclerView.Adapter<SharingPermissionSelectorAdapter.SharingPermissionSelectorViewHolder>() {

        /**
         * Fixed display order, with NOT_ASSIGNED last; that row is labelled as the revoke option
         * rather than by its name.
         */
        private val accessLevels = listOf<AccessLevel>(
                AccessLevel.MANAGE,
                AccessLevel.MODIFY,
                AccessLevel.VIEW,
                AccessLevel.ONE_CLICK,
                AccessLevel.NOT_ASSIGNED
        )

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
                : SharingPermissionSelectorViewHolder {
            val itemViewBinding = BottomSheetListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return SharingPermissionSelectorViewHolder(itemViewBinding)
        }

        override fun getItemCount() = accessLevels.size

        override fun onBindViewHolder(holder: SharingPermissionSelectorViewHolder, position: Int) {
            holder.bindTo(accessLevels[position])
        }


        inner class SharingPermissionSelectorViewHolder(private val binding: BottomSheetListItemBinding)
            : RecyclerView.ViewHolder(binding.root) {

            fun bindTo(accessLevel: AccessLevel) {
                val context = itemView.context
                // Every level other than NOT_ASSIGNED is labelled with its javaName.
                binding.bottomSheetItemName.text = when(accessLevel) {
                    AccessLevel.NOT_ASSIGNED -> getString(R.string.sharing_detail_permission_select_revoke_access)
                    else -> accessLevel.javaName
                }

                // Only the preselected level shows its text and tick in the accent colour. Other
                // rows tint the tick with the card background so it blends in. Both colours are
                // set on every bind, so recycled holders keep no stale highlight.
                if(accessLevel == preSelectedAccessLevel) {
                    binding.bottomSheetItemName.setTextColor(context.getColorAccent())
                    binding.selectedTickImage.setColorFilter(context.getColorAccent())
                } else {
                    binding.bottomSheetItemName.setTextColor(context.getThemeTextColor())
                    binding.selectedTickImage.setColorFilter(context.getThemeCardBackgroundColor())
                }

                // This runs after the highlight, so the revoke row's text is always in the error
                // colour, even when it is the preselected level; in that case its tick keeps the
                // accent tint.
                if(accessLevel == AccessLevel.NOT_ASSIGNED) {
                    binding.bottomSheetItemName.setTextColor(itemView.context.getColorError())
                }

                // Requires the edit fragment to be in the activity's support FragmentManager under
                // this tag, because the non-null cast fails otherwise.
                itemView.setOnClickListener {
                    val editFragment = activity?.supportFragmentManager
                            ?.findFragmentByTag("sharing_details_edit_fragment")
                            as SharingDetailsEditFragment

                    // itemPosition is set in onCreate, before any row can be tapped, so the
                    // assertion holds. dismiss comes after the callback, so the sheet closes only
                    // once the change has been passed on.
                    editFragment.onSecretAccessChange(itemPosition!!, accessLevel)
                    dismiss()
                }
            }
        }
    }
}
