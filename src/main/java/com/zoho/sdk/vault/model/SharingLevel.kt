/*
 * Enumerates sharing permission levels by numeric code and converts between them and the coarser
 * AccessLevel. The S2 constants use codes 0 to 80 and the C2 constants use codes 100 to 180, with
 * two extra markers outside both ranges. accessLevel maps a level down to an AccessLevel, and
 * getSharingLevel goes the other way from a chamber flag and a personnel type.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.zoho.sdk.vault.db.Personnel
import kotlin.jvm.JvmStatic

@Keep
enum class SharingLevel(val code: Int) {
    /**
     * Codes step by 10 within a block. Only the S2U and C2U rows have a DENY_ACCESS entry, which
     * is why the group lookups below cannot yield one.
     */
    S2U_DENY_ACCESS(0),
    S2U_MANAGE(10),
    S2U_AUTOLOGIN(20),
    S2U_VIEW(30),
    S2U_MODIFY(40),
    S2UG_MANAGE(50),
    S2UG_AUTOLOGIN(60),
    S2UG_VIEW(70),
    S2UG_MODIFY(80),
    C2U_DENY_ACCESS(100),
    C2U_MANAGE(110),
    C2U_AUTOLOGIN(120),
    C2U_VIEW(130),
    C2U_MODIFY(140),
    C2UG_MANAGE(150),
    C2UG_AUTOLOGIN(160),
    C2UG_VIEW(170),
    C2UG_MODIFY(180),
    /**
     * These two codes sit outside both ranges of real levels, so they never collide with one in
     * the code lookups.
     */
    NOT_ASSIGNED(88888),
    OUTSIDE_SHARING(888);

    /**
     * Each is* check matches the same four constants that accessLevel maps to MANAGE, MODIFY, VIEW
     * or ONE_CLICK. OUTSIDE_SHARING passes none of these checks even though its accessLevel is
     * VIEW.
     */
    fun isManagePermission(): Boolean {
        return this == S2U_MANAGE || this == S2UG_MANAGE || this == C2U_MANAGE || this == C2UG_MANAGE
    }

    fun isModifyPermission(): Boolean {
        return this == S2U_MODIFY || this == S2UG_MODIFY || this == C2U_MODIFY || this == C2UG_MODIFY
    }

    fun isViewPermission(): Boolean {
        return this == S2U_VIEW || this == S2UG_VIEW || this == C2U_VIEW || this == C2UG_VIEW
    }

    fun isOneClickPermission(): Boolean {
        return this == S2U_AUTOLOGIN || this == S2UG_AUTOLOGIN || this == C2U_AUTOLOGIN || this == C2UG_AUTOLOGIN
    }

    val accessLevel: AccessLevel
        get() = when (this) {
            S2U_MANAGE, S2UG_MANAGE, C2U_MANAGE, C2UG_MANAGE -> AccessLevel.MANAGE
            S2U_AUTOLOGIN, S2UG_AUTOLOGIN, C2U_AUTOLOGIN, C2UG_AUTOLOGIN -> AccessLevel.ONE_CLICK
            S2U_VIEW, S2UG_VIEW, C2U_VIEW, C2UG_VIEW -> AccessLevel.VIEW
            S2U_MODIFY, S2UG_MODIFY, C2U_MODIFY, C2UG_MODIFY -> AccessLevel.MODIFY
            S2U_DENY_ACCESS, C2U_DENY_ACCESS -> AccessLevel.DENY_ACCESS
            NOT_ASSIGNED -> AccessLevel.NOT_ASSIGNED
            OUTSIDE_SHARING -> AccessLevel.VIEW
        }

    companion object {
        @JvmStatic
        fun getFromCode(code: Int): SharingLevel? {
            for (direction in values())
                if (direction.code == code)
                    return direction
            return null
        }

        // Unknown codes fall back to NOT_ASSIGNED instead of null
        @JvmStatic
        fun getPermission(code: Int): SharingLevel {
            for (permission in values())
                if (permission.code == code)
                    return permission
            return NOT_ASSIGNED
        }

        @JvmStatic
        fun getSharingLevel(accessLevel: AccessLevel, forChamber: Boolean, personnelType: Personnel.Type): SharingLevel {
            return when (personnelType) {
                Personnel.Type.USER_GROUP -> {
                    if (forChamber) when (accessLevel) {
                        AccessLevel.MANAGE -> C2UG_MANAGE
                        AccessLevel.MODIFY -> C2UG_MODIFY
                        AccessLevel.VIEW -> C2UG_VIEW
                        AccessLevel.ONE_CLICK -> C2UG_AUTOLOGIN
                        AccessLevel.DENY_ACCESS -> NOT_ASSIGNED
                        AccessLevel.NOT_ASSIGNED -> NOT_ASSIGNED
                    } else when (accessLevel) {
                        AccessLevel.MANAGE -> S2UG_MANAGE
                        AccessLevel.MODIFY -> S2UG_MODIFY
                        AccessLevel.VIEW -> S2UG_VIEW
                        AccessLevel.ONE_CLICK -> S2UG_AUTOLOGIN
                        AccessLevel.DENY_ACCESS -> NOT_ASSIGNED
                        AccessLevel.NOT_ASSIGNED -> NOT_ASSIGNED
                    }
                }
                Personnel.Type.USER -> {
                    if (forChamber) when (accessLevel) {
                        AccessLevel.MANAGE -> C2U_MANAGE
                        AccessLevel.MODIFY -> C2U_MODIFY
                        AccessLevel.VIEW -> C2U_VIEW
                        AccessLevel.ONE_CLICK -> C2U_AUTOLOGIN
                        AccessLevel.DENY_ACCESS -> C2U_DENY_ACCESS
                        AccessLevel.NOT_ASSIGNED -> NOT_ASSIGNED
                    } else when (accessLevel) {
                        AccessLevel.MANAGE -> S2U_MANAGE
                        AccessLevel.MODIFY -> S2U_MODIFY
                        AccessLevel.VIEW -> S2U_VIEW
                        AccessLevel.ONE_CLICK -> S2U_AUTOLOGIN
                        AccessLevel.DENY_ACCESS -> S2U_DENY_ACCESS
                        AccessLevel.NOT_ASSIGNED -> NOT_ASSIGNED
                    }
                }
            }
        }
    }


}
