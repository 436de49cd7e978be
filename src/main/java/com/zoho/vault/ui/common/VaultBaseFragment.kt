/*
 * Joins BaseFragment and IVaultFragmentScreen into one base for vault screens. It keeps the user
 * id the screen works for and falls back to the fragment arguments until setNewUserId supplies
 * one. Lifecycle callbacks go to both supertypes, always BaseFragment first.
 */
package com.zoho.vault.ui.common

import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import android.content.Intent
import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import com.zoho.sdk.vault.model.VaultState
import java.io.Closeable

/**
 * Base Fragment for Vault Screen implementation
 */
abstract class VaultBaseFragment : BaseFragment(), IVaultFragmentScreen {

    /**
     * Zero means no id was set through setNewUserId yet, so zuid reads zuidFromArguments instead.
     */
    private var currentScreenZuid: Long = 0
    override var registerClosable: Closeable? = null

    override var vaultStateLiveData: LiveData<VaultState>? = null
    override var lastVaultState: VaultState? = null

    override fun setNewUserId(newZuid: Long) {
        this.currentScreenZuid = newZuid
        // When arguments is null, only the in-memory field changes.
        arguments?.let {
            it.addZuid(newZuid)
        }
    }

    private fun getCurrentScreenZuid(): Long {
        return if (currentScreenZuid == 0L) zuidFromArguments else currentScreenZuid
    }

    final override val zuid: Long
        get() = getCurrentScreenZuid()

    /**
     * Both supertypes declare this callback, so Kotlin needs an explicit override. It calls each
     * implementation in turn, the fragment's own one first.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super<BaseFragment>.onActivityResult(requestCode, resultCode, data)
        super<IVaultFragmentScreen>.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super<BaseFragment>.onCreate(savedInstanceState)
        super<IVaultFragmentScreen>.onCreate(savedInstanceState)
    }

    /**
     * Both supertypes supply a title, and this override settles the clash by taking
     * BaseFragment's.
     */
    override fun getScreenTitle(): String? =
        super<BaseFragment>.getScreenTitle()

    @CallSuper
    override fun onResume() {
        super<BaseFragment>.onResume()
        super<IVaultFragmentScreen>.onResume()
        // record the open vault's user as signed in with the current timestamp
        if (vault.vaultState.isVaultOpen) {
            upsertSignedInUserWithTimeStamp(vault.zuid)
        }
    }

    override val lifecycle: Lifecycle
        get() = super<BaseFragment>.lifecycle

}
