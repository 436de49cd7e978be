/*
 * Ignores the given secret, even when null, and always returns the outsideSharingKey from the
 * ShareParams captured at construction.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.ui.OutsiderSharingViewModel

private class ShareWithThirdPartySharingKey(
    private val shareParams: OutsiderSharingViewModel.ShareParams,
) :
    (Secret?) -> String {
    override fun invoke(it: Secret?): String = shareParams.outsideSharingKey
}
