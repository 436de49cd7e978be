/*
 * Base for bottom sheet dialogs that are also Vault screens: each lifecycle callback runs the
 * bottom sheet base first and then the IVaultFragmentScreen default, so both sides see every
 * event. The zuid comes from setNewUserId when one was set and otherwise from the arguments.
 * onStart hands the window insets to the container and root views as padding.
 */
package com.zoho.vault.ui.common

import android.content.Intent
import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.vault.R
import com.zoho.vault.util.VaultUtil
import com.zoho.sdk.vault.model.VaultState
import java.io.Closeable
import androidx.lifecycle.LiveData

abstract class VaultBaseBottomSheetDialogFragment : BaseBottomSheetDialogFragment(), IVaultFragmentScreen, ScreenWithAlertsImpl,
    ViewModelSharingScreen {
    /**
     * Starts at 1 and is written before onCreate hands the arguments to
     * retrieveViewModelOwnerIdentifierFromBundle.
     */
    override var sharedViewModelOwnerIdentifier = 1
    final override val zuid: Long
        get() = currentScreenZuid
    override var registerClosable: Closeable? = null
    override var vaultStateLiveData: LiveData<VaultState>? = null
    override var lastVaultState: VaultState? = null
    private var currentScreenZuid: Long = 0
        get() = if (field == 0L) {
            zuidFromArguments
        } else {
            field
        }

    override fun setNewUserId(newZuid: Long){
        currentScreenZuid = newZuid
        // Also writes the id into the arguments, if there are any; without arguments only the
        // field holds it.
        arguments?.let {
            it.addZuid(newZuid)
        }
    }

    /**
     * Picks the fragment's own lifecycle for the lifecycle that the screen interfaces also
     * declare.
     */
    override val lifecycle: Lifecycle
        get() = super<BaseBottomSheetDialogFragment>.lifecycle

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The fragment handles the result before the interface default does.
        super<BaseBottomSheetDialogFragment>.onActivityResult(requestCode, resultCode, data)
        super<IVaultFragmentScreen>.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super<BaseBottomSheetDialogFragment>.onCreate(savedInstanceState)
        super<IVaultFragmentScreen>.onCreate(savedInstanceState)
        // Runs after both onCreate calls.
        retrieveViewModelOwnerIdentifierFromBundle(arguments)
    }

   override fun onResume() {
        super<BaseBottomSheetDialogFragment>.onResume()
        super<IVaultFragmentScreen>.onResume()
    }

    override fun onStart() {
        super<BaseBottomSheetDialogFragment>.onStart()
        (dialog as? BottomSheetDialog)?.apply {
            findViewById<View>(R.id.container)?.let {
                // Turned off so the callback below sets the padding instead of the system.
                it.fitsSystemWindows = false
                // With insets of top 24 and bottom 48, the container's top padding becomes 24 and
                // the root's bottom padding 48, and the other sides stay as they are.
                VaultUtil.getInsetsForView(it, true) { v, inset ->
                    val topMargin = inset.top
                    v.setPadding(v.paddingLeft, topMargin, v.paddingRight, v.paddingBottom)
                    getRootView()?.let { root ->
                        root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, inset.bottom)
                    }
                }

            }
        }
    }

}
