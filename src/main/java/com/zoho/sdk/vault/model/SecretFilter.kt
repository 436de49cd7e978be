/*
 * Lists the secret filters, each paired with a code string used to look it up.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep

@Keep

enum class SecretFilter(val code: String?) {

    ALL(null),
    FAVOURITE("FAVOURITE"),
    SHARED_BY_ME("SHARED_BY_ME"),
    SHARED_TO_ME("SHARED_TO_ME"),
    ALL_SHARED("ALL_SHARED"),
    OWNED_BY_ME("OWNED_BY_ME"),
    RECENTLY_USED("RECENTLY_USED"),
    MOST_USED("MOST_USED"),
    RECENTLY_ADDED("RECENTLY_ADDED"),
    PERSONAL("PERSONAL"),
    ENTERPRISE("ENTERPRISE"),
    /**
     * Matching is case-sensitive on the code, so getFromCode("trashedsecrets") gives TRASHED but
     * getFromCode("TRASHED") gives null.
     */
    TRASHED("trashedsecrets"),
    PASSKEY("PASSKEYS");

    companion object{
        @JvmStatic
        fun getFromCode(code: String?): SecretFilter?{
                // Scans in declaration order and returns the first match, so null returns ALL and
                // an unknown code returns null.
                for(filter in SecretFilter.values()){
                    if (filter.code==code)
                        return filter
                }
            return null
        }
    }

}
