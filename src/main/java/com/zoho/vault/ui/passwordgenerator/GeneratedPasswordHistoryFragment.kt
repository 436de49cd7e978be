/*
 * Shows the history as a list that follows a LiveData of the shared view model. Each emission goes
 * to the adapter and switches between the list and an empty view. A swipe reaches the view model
 * through the adapter's callback by time stamp, and the shortened list comes back through the same
 * observer.
 */
package com.zoho.vault.ui.passwordgenerator

import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.zoho.vault.R
import com.zoho.vault.databinding.FragmentGeneratedPasswordHistoryBinding
import com.zoho.vault.extension.getThemeIconColor
import com.zoho.vault.extension.setFilterColor
import com.zoho.vault.ui.common.VaultBaseFragment
import com.zoho.vault.ui.common.ViewModelSharingScreen

/**
 * The list of generated passwords kept in history, newest first: a tap on the copy button copies
 * one, a swipe removes it. The history lives in the password generator's view model.
 */
class GeneratedPasswordHistoryFragment : VaultBaseFragment() {

    /**
     * Set in onCreateView, which always runs before onViewCreated reads it.
     */
    private lateinit var binding: FragmentGeneratedPasswordHistoryBinding

    /**
     * The owner comes from getViewModelStoreOwner, not this fragment, so an instance that owner
     * already holds is reused; the factory only runs when it has none.
     */
    private val passwordGeneratorViewModel: PasswordGeneratorViewModel by viewModels(
        ownerProducer = { getViewModelStoreOwner() },
        factoryProducer = { PasswordGeneratorViewModelFactory(this) }
    )

    override val fragmentName: String
        get() = "GeneratedPasswordHistoryFragment"

    override fun getScreenTitle(): String = getString(R.string.password_generator_history)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_generated_password_history, container, false)
        // Ties the binding's LiveData observation to the view's lifecycle rather than the
        // fragment's.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.includeToolbar.toolbarTitle.text = getScreenTitle()
        binding.includeToolbar.toolbar.navigationIcon =
            AppCompatResources.getDrawable(requireContext(), R.drawable.ic_arrow_back)?.apply {
                setFilterColor(requireContext().getThemeIconColor())
            }
        // Back closes the whole activity rather than popping this fragment.
        binding.includeToolbar.toolbar.setNavigationOnClickListener { requireActivity().finish() }

        // The callback gets the time stamp of the swiped entry, and removal is asked for by that
        // time stamp.
        val adapter = GeneratedPasswordHistoryRecyclerViewAdapter(vault.clipboardHandler) { timeStamp ->
            passwordGeneratorViewModel.removePasswordHistory(timeStamp)
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        // Observed on the view's lifecycle, so no update reaches the binding after the view is
        // destroyed.
        passwordGeneratorViewModel.generatedPasswordHistory.observe(viewLifecycleOwner) { history ->
            adapter.submitList(history)
            val isEmpty = history.isEmpty()
            binding.emptyView.root.visibility = if (isEmpty) View.VISIBLE else View.GONE
            binding.recyclerView.visibility = if (isEmpty) View.GONE else View.VISIBLE
            // E.g. after the last entry is swiped away, the empty list shows the empty view with
            // the screen title as its message.
            if (isEmpty) binding.emptyView.emptinessMessage.text = getScreenTitle()
        }
    }

    companion object {
        /**
         * The arguments carry the zuid and the identifier of the owner whose view model is shared.
         */
        fun getInstance(zuid: Long, sharedViewModelOwnerIdentifier: Int): GeneratedPasswordHistoryFragment {
            return GeneratedPasswordHistoryFragment().apply {
                arguments = Bundle().apply {
                    addZuid(zuid)
                    ViewModelSharingScreen.saveViewModelOwnerIdentifierToBundle(this, sharedViewModelOwnerIdentifier)
                }
            }
        }
    }
}
