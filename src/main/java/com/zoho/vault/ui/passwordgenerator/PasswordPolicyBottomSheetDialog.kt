/*
 * Shows a bottom sheet listing password policies and reports the user's pick through a view model
 * shared with another screen. getInstance packs the zuid, the view-model owner identifier, the
 * custom-policy flag and the current policy id into the arguments, and onCreate reads the flag and
 * id back. onViewCreated picks which policy list to observe and rebuilds the list's adapter on
 * every emission. A tap posts the chosen id and closes the sheet.
 */
package com.zoho.vault.ui.passwordgenerator

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import com.zoho.sdk.vault.db.PasswordPolicy
import com.zoho.vault.R
import com.zoho.vault.databinding.CommonBottomsheetSelectionListBinding
import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import com.zoho.vault.ui.common.VaultBaseBottomSheetDialogFragment
import com.zoho.vault.ui.common.ViewModelSharingScreen.Companion.saveViewModelOwnerIdentifierToBundle

class PasswordPolicyBottomSheetDialog : VaultBaseBottomSheetDialogFragment() {

    override val fragmentName : String
        get() = "PasswordPolicyBottomSheetDialog"

    /**
     * Scoped to the owner returned by getViewModelStoreOwner rather than to this fragment, so the
     * id posted here is seen by other holders of that view model.
     */
    private val passwordGeneratorViewModel: PasswordGeneratorViewModel by viewModels(ownerProducer = {this.getViewModelStoreOwner()})

    private lateinit var binding: CommonBottomsheetSelectionListBinding

    private var isIncludeCustomPolicy = false

    private var currentPolicyId: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInstance stores the custom-policy flag under this key. A missing key reads as false,
        // and a missing id reads as 0.
        isIncludeCustomPolicy = requireArguments().getBoolean("argument_is_enterprise_secret")
        currentPolicyId = requireArguments().getLong("current_policy_id")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CommonBottomsheetSelectionListBinding.inflate(inflater, container, false)
        binding.title = getString(R.string.bottom_sheet_password_policy_title)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val passwordPoliciesLiveData: LiveData<List<PasswordPolicy>> =
            if (isIncludeCustomPolicy) {
                passwordGeneratorViewModel.passwordPoliciesWithCustom
            } else {
                passwordGeneratorViewModel.passwordPolicies()
            }
        // Each emission builds a new adapter and layout manager. Observing with viewLifecycleOwner
        // stops updates once the sheet's view is destroyed.
        passwordPoliciesLiveData.observe(viewLifecycleOwner) {
            val adapter = PasswordPolicyAdapter(it, currentPolicyId)
            adapter.onItemClick = { item ->
                passwordGeneratorViewModel.currentPasswordPolicyId.postValue(item.id)
                dismiss()
            }
            binding.selectionRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            binding.selectionRecyclerView.adapter = adapter
        }
    }

    companion object {
        /**
         * Build the sheet only through this method, because onCreate calls requireArguments and
         * throws when no arguments are set.
         */
        fun getInstance(zuid: Long, sharedViewModelOwnerIdentifier: Int, isIncludeCustomPolicy: Boolean, currentPolicyId: Long): PasswordPolicyBottomSheetDialog {
            val bottomSheetDialog = PasswordPolicyBottomSheetDialog()
            val bundle = Bundle()
            bundle.addZuid(zuid)
            saveViewModelOwnerIdentifierToBundle(bundle, sharedViewModelOwnerIdentifier)
            bundle.putBoolean("argument_is_enterprise_secret", isIncludeCustomPolicy)
            bundle.putLong("current_policy_id", currentPolicyId)
            bottomSheetDialog.arguments = bundle
            return bottomSheetDialog
        }
    }

}
