/*
 * Shows one secure value in a title-less dialog. It reads its options from the arguments in
 * onCreate and reveals the value through the vault session once the vault is open. After the value
 * appears it may be colorized, and it is dismissed after thirty seconds when delayed close is set;
 * errors that produce a message are toasted and close the dialog. In text-area mode the dialog
 * goes full screen and the text becomes selectable, with a trimmed copy menu. The scroll position
 * is kept as a percentage of the scroll range, saved with the instance state and restored after
 * layout.
 */
package com.zoho.vault.ui.common

import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import android.os.Bundle
import android.view.ActionMode
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.FragmentManager
import com.zoho.sdk.vault.extensions.copyToClipBoardAndClear
import com.zoho.sdk.vault.extensions.dpInPx
import com.zoho.sdk.vault.extensions.showSecureData
import com.zoho.vault.extension.setColorizedPassword
import com.zoho.vault.extension.toastIf
import com.zoho.sdk.vault.model.SecureData
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R
import com.zoho.vault.databinding.DialogSecureValueBinding
import com.zoho.vault.extension.*

class SecureValueDialog : VaultBaseDialogFragment() {
    override val fragmentName: String
        get() = "SecureValueDialog"

    private lateinit var binding: DialogSecureValueBinding
    private lateinit var secureData: SecureData
    private var delayedClose = false
    private var shouldColorSecureValue = false
    private var isTextArea = false
    // Percentage of the scroll range to restore in text-area mode. It comes from the arguments and
    // is replaced by the saved-state value when the view is recreated.
    private var scrollPercentage = 0

    // Clamping to 0..100 stops a stored value outside that range from scrolling beyond either end.
    private fun getScrollPercentage(): Int {
        return scrollPercentage.coerceIn(0, 100)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireArguments().run {
            // The secure data argument is required; newInstance always puts it, and a missing
            // value throws here.
            secureData = getParcelable<SecureData>(ARGUMENT_SECURE_DATA)!!
            delayedClose = getBoolean(ARGUMENT_DELAYED_CLOSE)
            shouldColorSecureValue = getBoolean(ARGUMENT_SHOULD_COLOR_SECURE_VALUE)
            isTextArea = getBoolean(IS_TEXT_AREA, false)
            scrollPercentage = getInt(ARGUMENT_SCROLL_PERCENTAGE)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) = super.onCreateDialog(savedInstanceState).apply {
        // The title must be removed before the dialog content is set, so it is done on the freshly
        // created dialog.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogSecureValueBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        if (isTextArea) {
            // -1 means there is no saved state, as on first creation, and then the percentage from
            // the arguments is kept.
            val scrollPercentage = savedInstanceState?.getInt(ARGUMENT_SCROLL_PERCENTAGE_ON_ORIENTATION_CHANGE, -1) ?: -1

            if (scrollPercentage != -1) {
                this.scrollPercentage = scrollPercentage
            }

            // Runs before the reveal so selection, padding and full screen are set up. The scroll
            // itself is posted so it happens after layout.
            handleViewsForTextArea()
        }

        // The reveal waits until the vault is open and is bound to the view lifecycle.
        vault.sessionManager.withVaultOpen(requireContext(), viewLifecycleOwner) {
            binding.secureValueTextView.showSecureData(
                secureData,
                vault.secretProvider,
                true,
                {
                    if (shouldColorSecureValue)
                        binding.secureValueTextView.setColorizedPassword(binding.secureValueTextView.text.toString())
                    if (delayedClose) {
                        // The timer is posted on the view. The isFragmentAlive check covers a
                        // fragment that is already going away when the 30 seconds end.
                        binding.secureValueTextView.postDelayed({
                            if (isFragmentAlive) {
                                dismissAllowingStateLoss()
                            }
                        }, 30_000)
                    }
                },
                {
                    // An error that maps to no message leaves the dialog open and shows no toast.
                    val message = it.toastVaultError()
                    if (message != null) {
                        message.toast()
                        if (isFragmentAlive) dismissAllowingStateLoss()
                    }
                }
            )
        }
    }

    private val customCallbackForTextArea = object : ActionMode.Callback {


        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            mode?.menuInflater?.inflate(R.menu.custom_action_mode_for_text_area, menu)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            // Hides every item except the custom copy action and select all, including the system
            // copy. As a result, copying from the menu always goes through
            // copyAndAuditSelectedText.
            for (i in 0 until (menu?.size() ?: 0)) {
                val item = menu?.getItem(i)
                if (item?.itemId != R.id.copy_to_clipboard && item?.itemId != android.R.id.selectAll) {
                    item?.isVisible = false
                }
            }
            return true
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {

            when (item?.itemId) {
                R.id.copy_to_clipboard -> {
                    copyAndAuditSelectedText()
                    mode?.finish() // Hide the menu.
                    return true
                }
                else -> {
                    // Do nothing.
                }
            }
            // Returning false leaves other items, such as select all, to their default handling.
            return false
        }


        override fun onDestroyActionMode(mode: ActionMode?) {

        }


        private fun copyAndAuditSelectedText() {
            // The current selection bounds are passed as start and end to the copy call.
            val startIndex = binding.secureValueTextView.selectionStart
            val endIndex = binding.secureValueTextView.selectionEnd
            secureData.copyToClipBoardAndClear(vault.secretProvider, start = startIndex, end = endIndex) {
                // The confirmation toast is shown only when Util.isSystemToastsOnCopy is false.
                requireContext().getString(R.string.common_copied_to_clipboard).toastIf { !Util.isSystemToastsOnCopy }
            }
        }
    }


    private fun handleViewsForTextArea() {

        setFullScreen()

        binding.secureValueTextView.apply {
            gravity = Gravity.START
            setTextIsSelectable(true)
            customSelectionActionModeCallback = customCallbackForTextArea
            setPadding(paddingLeft, 28.dpInPx, paddingRight, 28.dpInPx)
        }

        binding.secureValueScroller.post {

            // Example: a scroll range of 2000 px at 25 percent scrolls to 500 px.
            val value = ((binding.secureValueScroller.getScrollRange()) * (getScrollPercentage() / 100f)).toInt()
            binding.secureValueScroller.smoothScrollTo(0, value)

        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val scrollValue = binding.secureValueScroller.scrollY
        val scrollRange = binding.secureValueScroller.getScrollRange()
        // Example: scrollY 300 with a range of 1200 gives 25. When the range is 0, 0 divided by 0f
        // is NaN, and NaN converts to 0.
        val scrollPercentageOnRotation = (scrollValue / scrollRange.toFloat()) * 100
        outState.putInt(ARGUMENT_SCROLL_PERCENTAGE_ON_ORIENTATION_CHANGE, scrollPercentageOnRotation.toInt())
    }



    companion object {

        private const val ARGUMENT_SECURE_DATA = "argument_secure_data"
        private const val ARGUMENT_DELAYED_CLOSE = "argument_delayed_close"
        private const val ARGUMENT_SHOULD_COLOR_SECURE_VALUE = "argument_should_color_secure_value"
        private const val IS_TEXT_AREA = "is_text_area"
        private const val ARGUMENT_SCROLL_PERCENTAGE = "argument_scroll_percentage"
        private const val ARGUMENT_SCROLL_PERCENTAGE_ON_ORIENTATION_CHANGE = "argument_scroll_percentage_on_orientation_change"

        fun dismiss(fragmentManager: FragmentManager) {
            // Only a dialog added under this exact tag is found, and nothing happens when none is
            // present.
            val fragment = fragmentManager.findFragmentByTag("Secure_Value_Dialog_Transaction_Tag")
            if (fragment != null) {
                // Allowing state loss lets the removal run even after the host has saved its
                // state.
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
            }
        }

        fun newInstance(zuid: Long, secureData: SecureData, delayedClose: Boolean, shouldColorSecureValue: Boolean, isTextArea: Boolean, scrollPercentage: Int): SecureValueDialog {
            return SecureValueDialog().apply {
                arguments = Bundle().apply {
                    // The zuid is stored in the same bundle as the dialog options.
                    this.addZuid(zuid)
                    putParcelable(ARGUMENT_SECURE_DATA, secureData)
                    putBoolean(ARGUMENT_DELAYED_CLOSE, delayedClose)
                    putBoolean(ARGUMENT_SHOULD_COLOR_SECURE_VALUE, shouldColorSecureValue)
                    putBoolean(IS_TEXT_AREA, isTextArea)
                    putInt(ARGUMENT_SCROLL_PERCENTAGE,scrollPercentage)

                }
            }
        }
    }
}
