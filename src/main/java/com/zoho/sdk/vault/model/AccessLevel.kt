package com.zoho.sdk.vault.model

import androidx.annotation.Keep

/**
 * Specifies the access level of a
 * [resource][com.zoho.sdk.vault.model.SecretResource]
 */
@Keep
enum class AccessLevel(
    /**
     * Code number for AccessLevel
     *
     * @return number corresponding to an AccessLevel
     */
    val code: Int
) {
    /**
     * Access non approved
     */
    DENY_ACCESS(0),

    /**
     * Manage access
     */
    MANAGE(10),

    /**
     * One click login
     */
    ONE_CLICK(20),

    /**
     * View only access
     */
    VIEW(30),

    /**
     * Modify access
     */
    MODIFY(40),

    /**
     * Access level not specified
     */
    NOT_ASSIGNED(88888);

    /**
     * Checks if this [AccessLevel] grants at least the given [AccessLevel]
     *
     * @param accessLevel Takes an [AccessLevel] value to check access
     * @return true if has given access else false
     */
    fun hasAccessTo(accessLevel: AccessLevel): Boolean {
        // Ranks by privilege, not by code number: MANAGE grants everything, then MODIFY, VIEW,
        // ONE_CLICK. DENY_ACCESS and NOT_ASSIGNED as the requested level always return false.
        return when (accessLevel) {
            MANAGE -> {
                this == MANAGE
            }

            // For example, VIEW.hasAccessTo(MODIFY) is false even though VIEW's code 30 is below
            // MODIFY's 40.
            MODIFY -> {
                this == MANAGE || this == MODIFY
            }

            VIEW -> {
                this == MANAGE || this == MODIFY || this == VIEW
            }

            ONE_CLICK -> {
                this == MANAGE || this == MODIFY || this == VIEW || this == ONE_CLICK
            }

            else -> false
        }
    }

    companion object {
        /**
         * Returns an [AccessLevel] corresponding to the given code
         *
         * @param code integer code of AccessLevel you want to get
         * @return An [AccessLevel] corresponding to the given code
         */
        @JvmStatic
        fun getFromCode(code: Int): AccessLevel? {
            // Returns null for a code with no matching entry, such as 15.
            return values().find { it.code == code }
        }
    }
}
