/*
 * Lists the access-level choices and returns the tapped level to a listener through the fragment
 * result API. newInstance packs the zuid, the shared view-model owner id and the current level
 * into the arguments. onCreate unpacks them, onViewCreated builds the adapter, and a tap sets the
 * result and dismisses the sheet. listenToSelectedAccessLevel is the receiving side and must be
 * registered on the FragmentManager that hosts this fragment, because setFragmentResult called
 * from a fragment posts to its parent fragment manager.
 */
package com.zoho.vault.ui.sharing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.LifecycleOwner
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.vault.R
import com.zoho.vault.databinding.CommonBottomsheetSelectionListBinding
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.common.VaultBaseFragment
import com.zoho.vault.ui.common.ViewModelSharingScreen

class PermissionSelectionBottomSheet : VaultBaseFragment() {

	private var currentAccessLevel: AccessLevel? = null
	private lateinit var binding: CommonBottomsheetSelectionListBinding

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// requireArguments throws if the fragment has no arguments, as happens when it is not
		// created through newInstance.
		retrieveViewModelOwnerIdentifierFromBundle(requireArguments())
		// May be null, in which case no row gets selection colors.
		currentAccessLevel = requireArguments().getSerializable(CURRENT_ACCESS_PERMISSION) as AccessLevel?
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

		binding = DataBindingUtil.inflate(inflater, R.layout.common_bottomsheet_selection_list, container, false)

		binding.title = getString(R.string.permission_selection_bottom_sheet_title)

		return binding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Each tap sends one result, carrying the level under SELECTED_ACCESS_PERMISSION_EXTRA,
		// and then closes the sheet.
		binding.selectionRecyclerView.adapter = PermissionListAdapter(currentAccessLevel) {
			setFragmentResult(SELECTED_ACCESS_PERMISSION, bundleOf(SELECTED_ACCESS_PERMISSION_EXTRA to it))
			dismiss()
		}
	}

	override val fragmentName: String get() = "PermissionSelectionBottomSheet"

	companion object {
		/**
		 * The argument and result keys are private, so callers must go through newInstance and
		 * listenToSelectedAccessLevel.
		 */
		private const val CURRENT_ACCESS_PERMISSION = "current_access_permission"

		private const val SELECTED_ACCESS_PERMISSION = "selected_access_permission"
		private const val SELECTED_ACCESS_PERMISSION_EXTRA = "selected_access_permission_extra"

		fun newInstance(zuid: Long, isCancellable: Boolean, sharedViewModelOwnerIdentifier: Int, currentAccessLevel: AccessLevel?): PermissionSelectionBottomSheet {
			val fragment = PermissionSelectionBottomSheet()
			val args = Bundle()
			with(VaultAppScreen) { args.addZuid(zuid) }
			ViewModelSharingScreen.saveViewModelOwnerIdentifierToBundle(args, sharedViewModelOwnerIdentifier)
			args.putSerializable(CURRENT_ACCESS_PERMISSION, currentAccessLevel)
			fragment.arguments = args
			fragment.isCancelable = isCancellable
			return fragment
		}

		fun listenToSelectedAccessLevel(fragmentManager: FragmentManager, lifecycleOwner: LifecycleOwner, callback: (AccessLevel?) -> Unit) {
			// Results are delivered only while lifecycleOwner is at least STARTED. A newer
			// listener for the same key on this manager replaces the older one, and a missing
			// extra passes null to the callback.
			fragmentManager.setFragmentResultListener(SELECTED_ACCESS_PERMISSION, lifecycleOwner) { _, result ->
				callback.invoke(result.getSerializable(SELECTED_ACCESS_PERMISSION_EXTRA) as AccessLevel?)
			}
		}
	}
}
