/*
 * Shows a bottom sheet for entering a reason for one access request, whose id and title come from
 * the arguments built in newInstance. Validation comes from an activity-scoped
 * AccessRequestViewModel bound to the layout, and its errorInReason list drives the error display
 * alongside a live length counter. Pressing the toolbar's positive button while errors remain only
 * shakes the field. Otherwise it hides the keyboard, dismisses the sheet and passes the title to
 * the host through OnDoneClicked.
 */
package com.zoho.vault.ui.access_control

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.zoho.sdk.vault.extensions.addTextChangedWatcher
import com.zoho.sdk.vault.ui.AccessRequestViewModel
import com.zoho.vault.R
import com.zoho.vault.databinding.BottomsheetApproverReasonFieldBinding
import com.zoho.vault.extension.doErrorShake
import com.zoho.vault.extension.getInputMethodManager
import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import com.zoho.vault.ui.common.VaultBaseBottomSheetDialogFragment
import com.zoho.sdk.vault.extensions.asCSV

class AccessRequestReasonBottomSheet : VaultBaseBottomSheetDialogFragment() {

    /**
     * Set in onCreate from the arguments; the model's factory reads it with !!, so the model must
     * not be accessed before onCreate.
     */
    private var requestId: Long? = null
    private var title: String? = null
    private var onDoneClicked: OnDoneClicked? = null
    private lateinit var binding: BottomsheetApproverReasonFieldBinding
    private val inputMethodManager: InputMethodManager by lazy { requireContext().getInputMethodManager() }
    /**
     * Scoped to the activity, so the factory runs only when the activity holds no
     * AccessRequestViewModel yet; a later sheet in the same activity reuses that model and its
     * request id.
     */
    private val model: AccessRequestViewModel by lazy {
        ViewModelProviders.of(
            requireActivity(),
            object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return AccessRequestViewModel(
                        requestId!!,
                        vault.accessControlProvider
                    ) as T
                }

            }).get(AccessRequestViewModel::class.java)
    }

    override val fragmentName: String
        get() = "AccessRequestReasonBottomSheet"

    companion object {

        fun newInstance(
            zuid: Long,
            requestId: Long,
            title: String
        ): AccessRequestReasonBottomSheet {
            val approverReasonFragmentBottomSheet = AccessRequestReasonBottomSheet()
            val bundle = Bundle()
            bundle.addZuid(zuid)
            bundle.putLong("argument_request_id", requestId)
            bundle.putString("argument_title", title)
            approverReasonFragmentBottomSheet.arguments = bundle
            return approverReasonFragmentBottomSheet
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getLong gives 0 when the key is absent, so a sheet not built through newInstance gets
        // request id 0.
        requestId = requireArguments().getLong("argument_request_id")
        title = requireArguments().getString("argument_title")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.bottomsheet_approver_reason_field,
            container,
            false
        )
        binding.bottomSheetTitle = title
        binding.doneButton = true
        binding.isEnableActionButton = true
        binding.viewModel = model
        // The binding's LiveData updates follow the activity's lifecycle rather than this sheet's
        // view.
        binding.lifecycleOwner = activity
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeReason()
        binding.run {
            reasonToolbar.positiveButton.setOnClickListener {

                // A null error list counts as valid; only a non-empty list of disallowed
                // characters keeps the sheet open.
                model.errorInReason.value?.run {
                    if (isNotEmpty()) {
                        reasonTitle.doErrorShake()
                        return@setOnClickListener
                    }
                }
                // The keyboard is hidden while the field still has a window token, before dismiss
                // removes the sheet.
                inputMethodManager.hideSoftInputFromWindow(reasonField.windowToken, 0)
                dismiss()
                onDoneClicked?.onDoneButtonClicked(title)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement OnDoneClicked, or this cast throws.
        onDoneClicked = context as OnDoneClicked
    }

    private fun observeReason() {
        // Show the keyboard shortly after the field is attached
        binding.reasonField.postDelayed({
            inputMethodManager.showSoftInput(binding.reasonField, 0)
        }, 20)
        binding.run {
            // Fills the counter once for text already present, e.g. 0 of the configured maximum on
            // an empty field; the watcher below updates it on each change.
            reasonLengthCounter.text = getString(
                R.string.make_access_request_activity_request_reason_counter,
                reasonField.text?.length ?: 0,
                resources.getInteger(R.integer.common_edit_text_char_max_length)
            )
        }

        binding.reasonField.addTextChangedWatcher { reason ->
            binding.reasonLengthCounter?.run {
                text = getString(
                    R.string.make_access_request_activity_request_reason_counter,
                    reason.length,
                    this@AccessRequestReasonBottomSheet.resources.getInteger(R.integer.common_edit_text_char_max_length)
                )
            }
        }

        model.errorInReason.observe(viewLifecycleOwner, Observer {
            binding.run {
                if (it.isEmpty()) {
                    reasonErrorView.text = ""
                    reasonTitle.isErrorEnabled = false
                } else {
                    // The plural form follows the number of disallowed characters, and the list of
                    // them fills the message.
                    reasonErrorView.text = resources.getQuantityString(
                        R.plurals.common_error_not_allowed_characters,
                        it.size,
                        it.asCSV
                    )
                    reasonTitle.apply {
                        isErrorEnabled = true
                        // A single-space error switches the title field into its error state while
                        // reasonErrorView shows the actual message.
                        error = " "
                    }
                }
            }
        })
    }
}
