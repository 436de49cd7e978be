/*
 * Pairs a personnel entry with its selected access level, which can change.
 */
package com.zoho.vault.ui.sharing

import com.zoho.sdk.vault.db.Personnel
import com.zoho.sdk.vault.model.AccessLevel

data class PersonnelWithAccessLevel(
    val personnel: Personnel,
    var accessLevel: AccessLevel
)
