/*
 * Returns a fixed return-reason text for a failed event-source fetch.
 */
package com.zoho.vault.autofill

object ReturnEventSourceException : Function0<String> {
    override fun invoke() = "return because of exception while fetching event source"
}
