/*
 * Maps numeric plan ids to plan constants. getPlanType scans values() for an exact id match and
 * falls back to UNKNOWN_PLAN, so an unlisted id such as 8006 never yields null.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep

@Keep
enum class ZVaultPlan(val id: Int) {
    UNKNOWN_PLAN(-1),
    FREE(8001),
    ANY_TRIAL(8002),
    OLD_USERS(8003),
    STANDARD(8004),
    PROFESSIONAL(8005),
    ENTERPRISE(8016),
    ZOHO_ONE_ENTERPRISE(8017),
    ZOHO_ONE_STANDARD(8019),
    MOBILE_STANDARD(8021),
    PEOPLE_PLUS(8022),
    ZILLUM(8024),
    WORKPLACE(8026),
    FLEXIBLE_PLAN(8035);

    companion object {
        @JvmStatic
        fun getPlanType(id: Int): ZVaultPlan {
            ZVaultPlan.values().forEach { if (it.id == id) return it }
            return UNKNOWN_PLAN
        }
    }
}
