/*
 * Lists the secret types that are enabled and not internal, sorted by name without regard to case,
 * and highlights the one whose id was passed to newInstance. The types come live from a
 * SecretTypeViewModel scoped to this fragment, while the choice goes to the SecretListViewModel
 * taken from the shared owner named in the arguments. A tap records the id, calls setSecretType
 * with the online state and dismisses the parent dialog.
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
import com.zoho.sdk.vault.db.SecretType
import com.zoho.sdk.vault.ui.SecretTypeViewModel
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
 * The "Categories" tab of the password list's filter sheet: the enabled secret types; a tap shows
 * the passwords of that type in the list (through the shared view model owner) and closes the
 * sheet.
 */
class ChooserSecretTypeFragment : VaultBaseFragment() {

    private lateinit var binding: LayoutBottomsheetChooserListBinding
    /**
     * Null when no type was passed; compared with each row's id to pick the highlighted row.
     */
    private var selectedSecretTypeId: Long? = null

    private val secretListViewModel: SecretListViewModel by lazy {
        // The factory runs only when the shared owner's store has no SecretListViewModel yet;
        // otherwise the existing instance is returned.
        ViewModelProvider(getViewModelStoreOwner(), object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                SecretListViewModel(vault.secretProvider, vault.chamberProvider) as T
        }).get(SecretListViewModel::class.java)
    }

    private val secretTypeViewModel: SecretTypeViewModel by lazy {
        // Owned by this fragment, not the shared owner, so the type list lives only as long as
        // this sheet page.
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                SecretTypeViewModel(vault.secretTypeProvider) as T
        }).get(SecretTypeViewModel::class.java)
    }

    override val fragmentName: String
        get() = "ChooserSecretTypeFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getLong returns 0 for a missing key and takeIf turns that into null, so an id of 0 also
        // counts as no selection. Example: newInstance(zuid, owner, null) writes no key, so
        // selectedSecretTypeId ends up null.
        selectedSecretTypeId = requireArguments().getLong(SECRET_TYPE_EXTRA).takeIf { it != 0L }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LayoutBottomsheetChooserListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = SecretTypeAdapter()
        binding.bottomSheetList.layoutManager = LinearLayoutManager(requireContext())
        binding.bottomSheetList.adapter = adapter
        // Each update replaces the whole adapter list. Example: types named "b", "A" and an
        // internal "c" become the rows "A", "b"; null entries are dropped first.
        secretTypeViewModel.secretTypesLive.observe(viewLifecycleOwner) { secretTypes ->
            val enabledTypes = secretTypes.filterNotNull()
                .filter { it.isEnabled && !it.isInternal }
                .sortedBy { it.name.lowercase() }
            adapter.setData(enabledTypes)
            // The empty view shows when filtering leaves nothing.
            binding.secretTypeEmptyView.root.visibility = if (enabledTypes.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun onSecretTypeChosen(secretType: SecretType) {
        selectedSecretTypeId = secretType.id
        // The online state is passed along with the chosen type id.
        secretListViewModel.setSecretType(secretType.id, isOnline())
        (parentFragment as? DialogFragment)?.dismiss()
    }

    private inner class SecretTypeAdapter : RecyclerView.Adapter<SecretTypeAdapter.SecretTypeViewHolder>() {

        /**
         * Empty until the first LiveData value arrives.
         */
        private var secretTypes: List<SecretType> = emptyList()

        fun setData(data: List<SecretType>) {
            secretTypes = data
            // The whole list is redrawn, since an update may change any row.
            notifyDataSetChanged()
        }

        inner class SecretTypeViewHolder(private val itemBinding: BottomSheetListItemBinding) :
            RecyclerView.ViewHolder(itemBinding.root) {

            fun bind(secretType: SecretType) {
                itemBinding.apply {
                    val context = root.context
                    bottomSheetItemName.text = secretType.name
                    // The icon is resolved through the vault's secret type provider on every bind.
                    bottomSheetItemAvatar.setImageDrawable(secretType.icon(vault.secretTypeProvider))
                    // With a null selection this is false for every row, so nothing is accented.
                    if (secretType.id == selectedSecretTypeId) {
                        bottomSheetItemName.setTextColor(context.getColorAccent())
                        selectedTickImage.setFilterColor(context.getColorAccent())
                    } else {
                        bottomSheetItemName.setTextColor(context.getThemeTextColor())
                        selectedTickImage.setFilterColor(context.getThemeCardBackgroundColor())
                    }
                    root.setOnClickListener { onSecretTypeChosen(secretType) }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SecretTypeViewHolder(
            BottomSheetListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

        override fun getItemCount() = secretTypes.size

        override fun onBindViewHolder(holder: SecretTypeViewHolder, position: Int) = holder.bind(secretTypes[position])
    }

    companion object {
        private const val SECRET_TYPE_EXTRA = "secret_type_extra"

        fun newInstance(zuid: Long, sharedViewModelOwnerIdentifier: Int, secretTypeId: Long?): ChooserSecretTypeFragment {
            return ChooserSecretTypeFragment().apply {
                arguments = Bundle().apply {
                    addZuid(zuid)
                    ViewModelSharingScreen.saveViewModelOwnerIdentifierToBundle(this, sharedViewModelOwnerIdentifier)
                    // No key is written for a null id, which onCreate reads back as 0 and then
                    // null.
                    secretTypeId?.let { putLong(SECRET_TYPE_EXTRA, it) }
                }
            }
        }
    }
}
