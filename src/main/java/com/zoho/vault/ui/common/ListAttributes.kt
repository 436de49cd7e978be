/*
 * Parcelable list settings, so they fit in a Bundle, with an optional default title.
 */
package com.zoho.vault.ui.common

import android.os.Parcelable

interface ListAttributes: Parcelable {
    val defaultScreenTitleIfAny: String?
}
