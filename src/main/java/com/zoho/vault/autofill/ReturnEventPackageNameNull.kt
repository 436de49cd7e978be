/*
 * Returns a fixed return-reason text for a null event package name.
 */
package com.zoho.vault.autofill

object ReturnEventPackageNameNull : Function0<String> {
    override fun invoke() = "return because eventPackageName == null"
}
