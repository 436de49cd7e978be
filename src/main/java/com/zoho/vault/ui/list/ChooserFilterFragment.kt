/*
 * Lists every SecretFilter as a row of a bottom sheet list and highlights the one passed to
 * newInstance. The current filter travels as its enum name in the arguments, together with the
 * zuid and the shared view model owner identifier. A tap stores the choice, sends it with the
 * current online state to the SecretListViewModel taken from that owner, and dismisses the parent
 * dialog.
 */
package com.zoho.vault.ui.list

import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.sdk.vault.extensions.javaName
import com.zoho.sdk.vault.model.SecretFilter
import com.zoho.vault.databinding.BottomSheetListItemBinding
import com.zoho.vault.databinding.LayoutBottomsheetChooserListBinding
import com.zoho.vault.extension.getColorAccent
import com.zoho.vault.extension.getThemeCardBackgroundColor
import com.zoho.vault.extension.getThemeTextColor
import com.zoho.vault.extension.icon
import com.zoho.vault.extension.setFilterColor
import com.zoho.vault.ui.common.VaultBaseFragment
import com.zoho.vault.ui.common.ViewModelSharingScreen
import com.zoho.vault.ui.secrets.SecretListViewModel

/**
 * The "Filters" tab of the password list's filter sheet: one row per [SecretFilter]; a tap applies
 * the filter to the list's view model (found through the shared view model owner) and closes the
 * sheet.
 */
class ChooserFilterFragment : VaultBaseFragment() {

    private lateinit var binding: LayoutBottomsheetChooserListBinding
    /**
     * Null means no row is highlighted, as when newInstance got a null filter.
     */
    private var selectedFilter: SecretFilter? = null

    /**
     * ViewModelProvider runs the factory only when the owner's store has no SecretListViewModel
     * yet; otherwise the existing instance is returned, so the filter reaches the view model the
     * list already uses.
     */
    private val secretListViewModel: SecretListViewModel by lazy {
        ViewModelProvider(getViewModelStoreOwner(), object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                SecretListViewModel(vault.secretProvider, vault.chamberProvider) as T
        }).get(SecretListViewModel::class.java)
    }

    override val fragmentName: String
        get() = "ChooserFilterFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The name written by newInstance is turned back with valueOf; a missing key gives null
        // and leaves the selection empty, while a name matching no constant throws
        // IllegalArgumentException.
        requireArguments().getString(FILTER_EXTRA)?.let {
            selectedFilter = SecretFilter.valueOf(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LayoutBottomsheetChooserListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list shows every enum constant and so is never empty; the empty view stays hidden.
        binding.secretTypeEmptyView.root.visibility = View.GONE
        binding.bottomSheetList.layoutManager = LinearLayoutManager(requireContext())
        // Rows follow the declaration order of SecretFilter.
        binding.bottomSheetList.adapter = FilterAdapter(SecretFilter.values().toList())
    }

    private fun onFilterChosen(secretFilter: SecretFilter) {
        selectedFilter = secretFilter
        // The dismiss that follows happens only when this fragment sits inside a DialogFragment;
        // the rows are not rebound here.
        secretListViewModel.setFilter(secretFilter, isOnline())
        (parentFragment as? DialogFragment)?.dismiss()
    }

    private inner class FilterAdapter(private val filters: List<SecretFilter>) :
        RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {

        inner class FilterViewHolder(private val itemBinding: BottomSheetListItemBinding) :
            RecyclerView.ViewHolder(itemBinding.root) {

            fun bind(secretFilter: SecretFilter) {
                itemBinding.apply {
                    val context = root.context
                    bottomSheetItemName.text = secretFilter.javaName
                    bottomSheetItemAvatar.setImageDrawable(secretFilter.icon)
                    // The chosen row gets the accent color on both name and tick; other rows tint
                    // the tick with the card background so it blends into the row.
                    if (secretFilter == selectedFilter) {
                        bottomSheetItemName.setTextColor(context.getColorAccent())
                        selectedTickImage.setFilterColor(context.getColorAccent())
                    } else {
                        bottomSheetItemName.setTextColor(context.getThemeTextColor())
                        selectedTickImage.setFilterColor(context.getThemeCardBackgroundColor())
                    }
                    root.setOnClickListener { onFilterChosen(secretFilter) }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = FilterViewHolder(
            BottomSheetListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

        override fun getItemCount() = filters.size

        override fun onBindViewHolder(holder: FilterViewHolder, position: Int) = holder.bind(filters[position])
    }

    companion object {
        private const val FILTER_EXTRA = "filter_extra"

        fun newInstance(zuid: Long, sharedViewModelOwnerIdentifier: Int, filter: SecretFilter?): ChooserFilterFragment {
            return ChooserFilterFragment().apply {
                arguments = Bundle().apply {
                    addZuid(zuid)
                    ViewModelSharingScreen.saveViewModelOwnerIdentifierToBundle(this, sharedViewModelOwnerIdentifier)
                    // filter?.name stores null for no filter, which onCreate reads back as no
                    // selection.
                    putString(FILTER_EXTRA, filter?.name)
                }
            }
        }
    }
}
