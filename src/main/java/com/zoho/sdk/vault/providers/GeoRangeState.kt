/*
 * Immutable pair of an action code and a millisecond timestamp; equality and hash cover both
 * fields, so the same code recorded at different times counts as distinct.
 */
package com.zoho.sdk.vault.providers

class GeoRangeState(val actionCode: Int, private val timestamp: Long) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeoRangeState) return false
        return actionCode == other.actionCode && timestamp == other.timestamp
    }

    override fun hashCode(): Int {
        return actionCode * 31 + timestamp.hashCode()
    }

    override fun toString(): String {
        return "GeoRangeState(actionCode=$actionCode, timestamp=$timestamp)"
    }
}
