/*
 * Base for dialog fragments that are also Vault screens: each lifecycle callback runs the
 * AppCompatDialogFragment implementation first and then the IVaultFragmentScreen default. The zuid
 * comes from setNewUserId when one was set and otherwise from the arguments.
 */
package com.zoho.vault.ui.common

import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import com.zoho.sdk.vault.model.VaultState
import java.io.Closeable

abstract class VaultBaseDialogFragment : AppCompatDialogFragment(), IVaultFragmentScreen, ScreenWithAlertsImpl {

    final override val zuid: Long
        get() = currentScreenZuid
    override var vaultStateLiveData: LiveData<VaultState>? = null
    override var lastVaultState: VaultState? = null
    override var registerClosable: Closeable? = null
    /**
     * Zero means no value was set, so each read returns zuidFromArguments; setNewUserId(7) makes
     * zuid 7, and setNewUserId(0) goes back to the arguments.
     */
    private var currentScreenZuid: Long = 0
        get() = if (field == 0L) {
            zuidFromArguments
        } else {
            field
        }

    override fun setNewUserId(newZuid: Long) {
        currentScreenZuid = newZuid
        // The id goes into the arguments only when there are any.
        arguments?.let {
            it.addZuid(newZuid)
        }
    }

    /**
     * Uses the fragment's lifecycle for the lifecycle that the interfaces also declare.
     */
    override val lifecycle: Lifecycle
        get() = super<AppCompatDialogFragment>.lifecycle

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The fragment sees the result before the interface default does.
        super<AppCompatDialogFragment>.onActivityResult(requestCode, resultCode, data)
        super<IVaultFragmentScreen>.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super<AppCompatDialogFragment>.onCreate(savedInstanceState)
        // Runs only after the fragment's own onCreate has finished.
        super<IVaultFragmentScreen>.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super<AppCompatDialogFragment>.onResume()
        // Called after the fragment has resumed.
        super<IVaultFragmentScreen>.onResume()
    }

}
