/*
 * Sealed base for chamber-sharing variants, each identified by a chamber id, a chamber name and a
 * list of personnel.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.zoho.sdk.vault.db.Personnel

@Keep
sealed class ChamberSharing(open val chamberId: Long, open val chamberName: String, open val personnel: List<Personnel>) {
    /**
     * As written, equality does not check the concrete subclass, so any two variants with the same
     * id, name and personnel compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChamberSharing) return false

        if (chamberId != other.chamberId) return false
        if (chamberName != other.chamberName) return false
        if (personnel != other.personnel) return false

        return true
    }

    override fun hashCode(): Int {
        var result = chamberId.hashCode()
        result = 31 * result + chamberName.hashCode()
        result = 31 * result + personnel.hashCode()
        return result
    }


}
