/*
 * Three application modes, each with an internal, mutable integer code.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep

@Keep
enum class ApplicationMode(mode:Int) {
    ONLINE_MODE(1)
    ,OFFLINE_USER(2)
    ,OFFLINE_DEFAULT(3)
    ;
    internal var mode = mode
}
