/*
 * Handles arrival of the online secret list: it hides the service's background search progress
 * view, passes the list to the service to update the options adapter, and may switch to the secret
 * list page.
 */
package com.zoho.vault.autofill

import android.view.View
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.vault.autofill.adapter.AutofillOptionsAdapter

internal class SecretListLoadedHandler(
    private val service: AutofillAccessibilityService,
    private val dataAdapter: AutofillOptionsAdapter,
    private val offlineList: List<SecretInfo>,
    private val isSwitchToListViewNow: Boolean
) : (List<SecretInfo>) -> Unit {
    override fun invoke(onlineList: List<SecretInfo>) {

        service.backgroundSearchProgress.setVisibility(View.INVISIBLE)

        service.updateSecretList(dataAdapter, onlineList)

        // Switches only if either list has entries and the constructor flag is false; e.g. offline
        // empty, online with two entries, flag false switches, while both lists empty leaves the
        // page unchanged.
        if ((!offlineList.isEmpty() || !onlineList.isEmpty()) && !isSwitchToListViewNow) {
            service.setCurrentView(Page.SECRET_LIST)
        }
    }
}
