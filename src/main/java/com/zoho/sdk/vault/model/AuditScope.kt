/*
 * Maps integer codes 1 to 4 to audit scopes; getFromCode scans all values in order and returns
 * null for any other code, such as 0 or 5.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep

@Keep
enum class AuditScope(val code: Int) {

    SCOPE_USERS(1),
    SCOPE_SECRETS(2),
    SCOPE_OTHERS(3),
    SCOPE_CHAMBERS(4);

    companion object {

        @JvmStatic
        fun getFromCode(code: Int): AuditScope? {
            for (auditScope in AuditScope.values()) {
                if (auditScope.code == code) {
                    return auditScope
                }
            }

            return null
        }

    }

}
