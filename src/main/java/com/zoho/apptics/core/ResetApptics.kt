/*
 * Declares suspending reset operations, including one that runs only after a DC switch.
 */
package com.zoho.apptics.core

internal interface ResetApptics {
    suspend fun reset()
    suspend fun resetIfDCSwitched()
}
