/*
 * Returns true when the constructor flag is set or Util.isSystemToastsOnCopy is true at call time;
 * a true flag short-circuits the Util read.
 */
package com.zoho.vault.autofill

import com.zoho.sdk.vault.util.Util

internal class ToastOnCopyCheck(private val isToastEvenWhenSystemToasts: Boolean) : () -> Boolean {
    override fun invoke(): Boolean {
        return isToastEvenWhenSystemToasts || Util.isSystemToastsOnCopy
    }
}
