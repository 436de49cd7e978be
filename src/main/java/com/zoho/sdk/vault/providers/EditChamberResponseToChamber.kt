/*
 * Returns the chamber inside an edit-chamber response, and throws NullPointerException through !!
 * when the response is null.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.db.Chamber
import com.zoho.sdk.vault.model.AddChamberResponse

internal object EditChamberResponseToChamber : (AddChamberResponse?) -> Chamber {

    override fun invoke(response: AddChamberResponse?): Chamber {
        return response!!.addedChamber
    }
}
