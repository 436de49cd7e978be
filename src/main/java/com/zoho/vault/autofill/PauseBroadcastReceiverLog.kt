/*
 * Returns a text that names the given pause package, built only when invoked.
 */
package com.zoho.vault.autofill

class PauseBroadcastReceiverLog(private val pausePackage: String) : Function0<String> {
    override fun invoke() = "pauseBroadcastReceiver $pausePackage"
}
