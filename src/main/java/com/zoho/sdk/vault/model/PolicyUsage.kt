/*
 * Maps numeric usage codes to policy modes; codes 2 and 3 count as enforced.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep

import kotlin.jvm.JvmStatic

@Keep
enum class PolicyUsage(val code:Int) {
    DEFAULT(1),
    LET_CHOOSE_AND_ENFORCE(2),
    ENFORCE_DEFAULT(3);

    val isEnforced:Boolean
        get() = this== LET_CHOOSE_AND_ENFORCE || this==ENFORCE_DEFAULT

    companion object{
        @JvmStatic
        fun getByCode(code:Int):PolicyUsage{
            for(type in values()){
                if(type.code==code)
                    return type
            }
            // Unknown codes, such as 0 or 4, fall back to DEFAULT instead of failing.
            return DEFAULT
        }
    }
}
