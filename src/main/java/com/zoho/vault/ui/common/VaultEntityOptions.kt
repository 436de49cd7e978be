package com.zoho.vault.ui.common

import androidx.annotation.IntDef

/**
 * The list modes of a vault entity list: 0 view only, 1 and 2 selection only, 3 click only, 4 and
 * 5 click and selection.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.TYPE, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
@IntDef(0, 1, 2, 3, 4, 5)
annotation class VaultEntityOptions
