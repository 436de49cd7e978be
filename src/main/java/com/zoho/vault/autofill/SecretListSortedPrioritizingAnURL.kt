/*
 * Lists web-type secrets for autofill and reorders each fetched list with a comparator built for a
 * given root URL. The factory stores that URL in the fragment arguments, onCreate reads it back,
 * and the comparator is created from it the first time a list arrives. The fragment also logs
 * analytics events when the list is viewed and when search opens, and on destroy it can pause
 * lock-on-kill while the vault stays open.
 */
package com.zoho.vault.autofill

import android.os.Bundle
import android.view.MenuItem

import androidx.paging.PagedList

import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.extensions.asPagedList
import com.zoho.sdk.vault.model.OnlineState
import com.zoho.sdk.vault.model.SecretAttributes
import com.zoho.sdk.vault.model.SecretFilter
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.util.Vault
import com.zoho.vault.analytics.VaultEvent
import com.zoho.vault.analytics.analytics
import com.zoho.vault.ui.secrets.SecretListAttributes
import com.zoho.vault.ui.secrets.SecretListFragment
import com.zoho.vault.util.VaultUtil

import java.net.URL

class SecretListSortedPrioritizingAnURL : SecretListFragment() {

    companion object {
        /**
         * Sends the URL both as a fragment argument and inside SecretAttributes as the search URL,
         * limits results to the vault's web secret type with SecretFilter.ALL, and captures the
         * online state at creation time; the cast throws unless the base factory returns a
         * SecretListSortedPrioritizingAnURL.
         */
        fun newInstance(
            zuid: Long,
            autofillSearchRootUrl: URL?,
            autofillSearchString: String?,
            defaultScreenTitleIfAny: String?,
            defaultSearchHintIfAny: String?
        ): SecretListSortedPrioritizingAnURL {
            val isOnline = VaultUtil.getAppMode() == OnlineState.ONLINE
            val newInstance =
                SecretListSortedPrioritizingAnURL().also {
                    it.arguments = Bundle().also { bundle ->
                        bundle.putSerializable(
                            "url_to_prioritize_extra",
                            autofillSearchRootUrl
                        )
                    }
                }
            return SecretListFragment.newInstance(
                zuid,
                newInstance,
                SecretAttributes(
                    searchUrl = autofillSearchRootUrl,
                    secretTypeId = Vault.getVault(zuid).secretTypeProvider.webSecretId,
                    searchString = autofillSearchString,
                    secretFilter = SecretFilter.ALL,
                    isOnline = isOnline
                ),
                SecretListAttributes(
                    3,
                    defaultScreenTitleIfAny,
                    defaultSearchHintIfAny,
                    false,
                    false,
                    true
                )
            ) as SecretListSortedPrioritizingAnURL
        }
    }

    private var autofillSearchRootUrl: URL? = null

    /**
     * Lazy, so it captures autofillSearchRootUrl at first use; onCreate must have set that value
     * by then, or a null URL stays fixed for the fragment's lifetime.
     */
    private val comparator by lazy {
        SecretProvider.getComparatorPrioritizingUrl(autofillSearchRootUrl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        autofillSearchRootUrl = requireArguments().getSerializable("url_to_prioritize_extra") as URL?
    }

    /**
     * Set to true whenever onStart finds the vault locked and never cleared in this class, so it
     * decides which viewed event is logged once the vault is open.
     */
    private var wasVaultLockedOnStart = false

    override fun onStart() {
        super.onStart()
        if (!vault.sessionManager.isVaultOpenForAccess()) {
            wasVaultLockedOnStart = true
        } else {
            if (wasVaultLockedOnStart) {
                // If user was sent to vault pre open for the first time in a vault session
                analytics.addEvent(VaultEvent.AUTO_FILL_PASSWORD_LIST_VIEWED)
            } else {
                // If user was sent to automatically in the same session,
                // i.e after vaultPreOpen, etc.
                analytics.addEvent(VaultEvent.AUTO_FILL_PASSWORD_LIST_VIEWED_VAULT_PRE_OPEN)
            }
        }
    }

    override fun initEntityAttributes(savedInstanceState: Bundle?, arguments: Bundle?) {
        super.initEntityAttributes(savedInstanceState, arguments)
        // The secret type is reset to the web type only when state is being restored.
        if (savedInstanceState != null) {
            entityAttributes.secretTypeId = vault.secretTypeProvider.webSecretId
        }
    }

    override fun onEntityListFetched(pagedList: PagedList<SecretInfo>) {
        // Sorts a copy of the items loaded so far, then wraps it as a new paged list; the sort is
        // stable, so secrets the comparator ranks equal keep their incoming order.
        val mutableList = pagedList.snapshot().toMutableList()
        mutableList.sortWith(comparator)
        super.onEntityListFetched(
            /*Keeping the data sorted after we apply stuff on the gotten pagedlist*/
            mutableList.asPagedList()
        )
    }

    override fun onSearchExpanded(item: MenuItem) {
        super.onSearchExpanded(item)
        analytics.addEvent(VaultEvent.AUTO_FILL_SEARCH_ACTION)
    }

    override fun onDestroy() {
        // Runs before super.onDestroy, and only when lock on exit is off and the vault is still
        // open.
        if(!vault.lockConfig.isLockOnExit && vault.sessionManager.isVaultOpenForAccess()) {
            vault.lockOnExitState.pauseLockOnKillForNextActivityDestroy()
        }
        super.onDestroy()
    }

    override fun isLiteScreen(): Boolean = true
}
