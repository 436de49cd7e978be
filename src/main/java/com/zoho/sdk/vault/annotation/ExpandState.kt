/*
 * Source-retained IntDef that lets lint restrict annotated ints to the three ExpandConstants
 * codes; it is not kept at runtime.
 */
package com.zoho.sdk.vault.annotation

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
@IntDef(
    value = [
        ExpandConstants.COLLAPSED,
        ExpandConstants.STATUS_UNKNOWN,
        ExpandConstants.EXPANDED,
    ],
)
annotation class ExpandState
