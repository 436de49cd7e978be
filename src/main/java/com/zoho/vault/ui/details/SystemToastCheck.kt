/*
 * Reports true when system toasts on copy are not enabled in Util.
 */
package com.zoho.vault.ui.details

import com.zoho.sdk.vault.util.Util

object SystemToastCheck : () -> Boolean {
    override fun invoke(): Boolean {
        return !Util.isSystemToastsOnCopy
    }
}
