/*
 * An Android lifecycle-owning screen that shows vault content for a user id. Its default
 * registration passes the screen to that user's vault session manager and returns a state flow
 * together with a Closeable.
 */
package com.zoho.sdk.vault.interfaces

import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.zoho.sdk.vault.model.VaultState
import com.zoho.sdk.vault.util.Vault
import java.io.Closeable
import kotlinx.coroutines.flow.StateFlow

interface VaultScreen : ZohoAppScreen, LifecycleOwner {
    fun getRootView(): View?
    fun isLiteScreen(): Boolean
    val isShowingLockScreen: Boolean

    fun registerAsActiveVaultScreen(zuid: Long): Pair<StateFlow<VaultState>, Closeable> =
        Vault.getVault(zuid).sessionManager.registerAsActiveVaultScreen(this)
}
