/*
 * Shows the secret types a user can add, other than the web type, as a list and opens the
 * add-secret screen for the tapped type. Arguments built by getInstance are read in onCreate;
 * onAttach binds the toolbar title; the list fills in onViewCreated. Each emission of the
 * activity-scoped SecretTypeListViewModel is filtered and sorted, default types first and then the
 * rest by name, and handed to OtherSecretAdapter. The adapter inserts one extra header row before
 * the first non-default type and shifts data indexes past it; StickyHeaderItemDecoration asks the
 * same adapter where headers are.
 */
package com.zoho.vault.ui.add

import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.util.Pair
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.zoho.sdk.vault.db.SecretType
import com.zoho.sdk.vault.model.SecretIcon
import com.zoho.sdk.vault.providers.SecretTypeProvider
import com.zoho.vault.R
import com.zoho.vault.databinding.FragmentAddOtherSecretBinding
import com.zoho.vault.extension.getThemeIconColor
import com.zoho.vault.extension.setFilterColor
import com.zoho.vault.interfaces.ToolbarCallback
import com.zoho.vault.ui.common.BaseActivity
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.common.VaultBaseFragment
import com.zoho.vault.ui.edit.EditSecretActivity
import com.zoho.vault.ui.list.SecretTypeListViewModel
import com.zoho.vault.util.VaultUtil
import com.zoho.vault.views.SecretIconView
import com.zoho.vault.views.StickyHeaderItemDecoration

class AddOtherSecretFragment : VaultBaseFragment() {

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private var toolbarCallback: ToolbarCallback? = null

    private lateinit var binding: FragmentAddOtherSecretBinding
    private var isWebSecretTypeEnabled: Boolean = false
    private var preSelectedFolderId: Long? = null
    /**
     * Scoped to the host activity, so the instance and its live data are shared with anything else
     * in that activity that asks for the same ViewModel.
     */
    private val otherSecretTypeViewModel: SecretTypeListViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(SecretTypeListViewModel::class.java)
    }
    private val secretTypeProvider: SecretTypeProvider
        get() = vault.secretTypeProvider

    companion object {
        /**
         * @param hasWebSecretTypeEnable whether the web secret type is enabled; when it is, the
         * toolbar shows a back icon instead of a close icon.
         */
        fun getInstance(
            zuid: Long,
            hasWebSecretTypeEnable: Boolean,
            preSelectedFolderId: Long?
        ): AddOtherSecretFragment {
            val addOtherSecretFragment = AddOtherSecretFragment()
            val bundle = Bundle()

            bundle.addZuid(zuid)

            bundle.putBoolean("has_web_enabled", hasWebSecretTypeEnable)
            // The key is written only for a non-null id; onCreate reads a missing key back as 0
            // and turns it into null.
            preSelectedFolderId?.let {
                bundle.putLong("default_folder_id_extras", preSelectedFolderId)
            }

            addOtherSecretFragment.arguments = bundle
            return addOtherSecretFragment
        }
    }

    override val fragmentName: String
        get() = "AddOtherSecretFragment"

    override fun getScreenTitle(): String {
        return getString(R.string.common_term_categories)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement ToolbarCallback, or this cast throws
        // ClassCastException.
        toolbarCallback = context as ToolbarCallback
        toolbarCallback?.setTitle(getScreenTitle())
    }

    override fun onDetach() {
        super.onDetach()
        toolbarCallback = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isWebSecretTypeEnabled = requireArguments().getBoolean("has_web_enabled")
        // A stored 0 is treated the same as no folder, so it becomes null rather than a folder id
        // of 0.
        preSelectedFolderId = requireArguments().getLong("default_folder_id_extras", 0L)
            .let {
                if (it == 0L) null else it
            }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Requires the host to be a BaseActivity whose toolbar is already set, otherwise the cast
        // or the non-null assertion throws.
        val toolbar = (activity as BaseActivity).activityToolbar!!
        val drawable = AppCompatResources.getDrawable(
            requireContext(),
            if (isWebSecretTypeEnabled) {
                R.drawable.ic_arrow_back
            } else {
                R.drawable.ic_close
            }
        )!!
        drawable.setFilterColor(requireContext().getThemeIconColor())
        toolbar.navigationIcon = drawable
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentAddOtherSecretBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAdapter()
    }

    /**
     * Initializes the adapter and binds the list of other secret types to the adapter.
     *
     * The default secret types come first, then each group is sorted by name.
     */
    private fun initAdapter() {
        binding.otherSecrets.adapter = OtherSecretAdapter()
        // Runs again on every emission while the view exists, and each run replaces the adapter's
        // whole list.
        otherSecretTypeViewModel.secretTypesLive.observe(viewLifecycleOwner) { secretTypes ->
            val adapter = binding.otherSecrets.adapter as OtherSecretAdapter
            val defaultSecretTypes = secretTypeProvider.defaultSecretTypes
            // Null entries, disabled types, the web type and internal types are dropped before
            // sorting.
            secretTypes.filterNotNull().filter {
                it.isEnabled &&
                    it.id != secretTypeProvider.webSecretId &&
                    !it.isInternal
            }
                .sortedWith(
                    compareByDescending<SecretType> { secretType ->
                        secretType.id in defaultSecretTypes
                    }
                        .thenBy { it.name.lowercase() }
                ).let { otherSecretList ->
                    adapter.setData(otherSecretList)
                }
        }
    }

    private inner class OtherSecretAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        StickyHeaderItemDecoration.StickyHeaderInterface {

        /**
         * Holds only data rows; the header row is not part of this list, so adapter positions and
         * list indexes differ past the header.
         */
        private var otherSecretList: List<SecretType> = emptyList()

        /**
         * The starting position of custom view in the list.
         *
         * `-1` if there are no custom secret types available.
         */
        private var customSecretStartPosition = -1
        /**
         * Must differ from the default view type that super.getItemViewType returns, so
         * onCreateViewHolder can tell the header apart.
         */
        private val stickyViewType = 777

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return if (viewType == stickyViewType) {
                HeaderViewHolder(parent)
            } else {
                OtherSecretViewHolder(parent)
            }
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            recyclerView.addItemDecoration(StickyHeaderItemDecoration(recyclerView, this))
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == customSecretStartPosition) {
                stickyViewType
            } else {
                super.getItemViewType(position)
            }
        }

        fun setData(data: List<SecretType>) {
            otherSecretList = data
            updateCustomSecretStartPosition()
            // A full refresh is used because the header position can move, which shifts every row
            // after it.
            notifyDataSetChanged()
        }

        /**
         * Updates the custom secret type's starting position for presenting it with a header.
         */
        private fun updateCustomSecretStartPosition() {
            customSecretStartPosition = -1
            // Finds the first non-default type; with the sort order, everything from that index on
            // is custom.
            val defaultSecretTypes = secretTypeProvider.defaultSecretTypes
            otherSecretList.forEachIndexed { index, secretType ->
                if (secretType.id !in defaultSecretTypes) {
                    customSecretStartPosition = index
                    // Non-local return from the inline forEachIndexed lambda, stopping at the
                    // first match; if none match the value stays -1.
                    return
                }
            }
        }

        override fun getItemCount(): Int {
            // One extra row is counted for the header only when a custom type exists; e.g. 2
            // default and 2 custom types give 5 rows.
            return if (otherSecretList.isNotEmpty() && customSecretStartPosition != -1) {
                otherSecretList.size + 1
            } else {
                otherSecretList.size
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is HeaderViewHolder) {
                val headerText = getString(
                    R.string.add_other_secret_fragment_custom_secret_header
                )
                holder.bindTo(headerText)
            } else if (holder is OtherSecretViewHolder) {
                // With defaults A, B and customs C, D, the header sits at position 2, so position
                // 3 reads index 2 (C) and position 4 reads index 3 (D); positions 0 and 1 map
                // directly.
                otherSecretList[
                    if (customSecretStartPosition != -1 && position > customSecretStartPosition) {
                        position - 1
                    } else {
                        position
                    }
                ].let { otherSecretType ->
                    holder.bind(otherSecretType)
                }
            }
        }

        override fun getHeaderPositionForItem(itemPosition: Int): Int {
            // Walks back from the item until it reaches the header; e.g. item 4 stops at 2. With
            // no header above, the loop ends at -1 and the result is clamped to 0.
            var headerPosition = itemPosition
            do {
                if (isHeader(headerPosition)) {
                    break
                }
                headerPosition -= 1
            } while (headerPosition >= 0)
            return headerPosition.coerceAtLeast(0)
        }

        override fun bindHeaderData(header: View, headerPosition: Int) {
            val headerText = getString(R.string.add_other_secret_fragment_custom_secret_header)

            header.findViewById<TextView>(R.id.headerTextView).text = headerText
        }

        override fun isHeader(itemPosition: Int): Boolean {
            return itemPosition == customSecretStartPosition
        }

        /**
         * Returns false only when the custom header is the very first row; it also returns true
         * when there are no custom types (-1).
         */
        override fun excludeTopHeader(): Boolean {
            return customSecretStartPosition != 0
        }

        override fun getHeaderLayout(headerPosition: Int): Int {
            return R.layout.common_list_header_view
        }

        /**
         * The ViewHolder for the header shown above the custom secret types.
         */
        private inner class HeaderViewHolder(
            parent: ViewGroup
        ) : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.common_list_header_view,
                parent,
                false
            )
        ) {

            fun bindTo(headerText: String) {
                itemView.findViewById<TextView>(R.id.headerTextView).text = headerText
            }
        }

        private inner class OtherSecretViewHolder(parent: ViewGroup) :
            RecyclerView.ViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.list_item_other_secrets,
                    parent,
                    false
                )
            ) {

            /**
             * A null type binds nothing and leaves the row as it was.
             */
            fun bind(otherSecretType: SecretType?) {
                otherSecretType?.let {
                    itemView.apply {
                        findViewById<SecretIconView>(R.id.secretTypeAvatar).setSecretIcon(
                            SecretIcon(
                                secretTypeId = it.id
                            ),
                            vault.websitesProvider
                        )
                        findViewById<TextView>(R.id.secretTypeName).text = it.name
                        // Tapping starts the add-secret screen for this type with a shared-element
                        // transition on the avatar, carrying the fragment's preselected folder and
                        // the request code 11 for the result.
                        setOnClickListener {
                            VaultUtil.makeSceneTransition(
                                requireActivity(),
                                Pair.create(
                                    itemView.findViewById(R.id.secretTypeAvatar),
                                    itemView.context.getString(
                                        R.string.add_secret_activity_avatar_transition_name
                                    )
                                )
                            ).also { options ->
                                EditSecretActivity.addSecret(
                                    zuid,
                                    context,
                                    secretTypeId = otherSecretType.id,
                                    preSelectedFolderId = preSelectedFolderId,
                                    title = itemView.context.getString(
                                        R.string.edit_secret_activity_add_secret_title_for_other_secret_types
                                    ),
                                    isShowLess = true,
                                    requestCode = 11,
                                    activityOptions = options
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
