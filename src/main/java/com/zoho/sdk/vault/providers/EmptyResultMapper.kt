/*
 * Maps any sharing result, including null, to a new placeholder Any object.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.model.ChamberSharingResult

internal object EmptyResultMapper : (ChamberSharingResult?) -> Any {

    override fun invoke(result: ChamberSharingResult?): Any {
        return Any()
    }
}
