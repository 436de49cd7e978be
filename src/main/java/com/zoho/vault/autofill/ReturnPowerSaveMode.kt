/*
 * Returns a fixed return-reason text for the power-save case.
 */
package com.zoho.vault.autofill

object ReturnPowerSaveMode : Function0<String> {
    override fun invoke() = "return because isPowerSaveMode == true"
}
