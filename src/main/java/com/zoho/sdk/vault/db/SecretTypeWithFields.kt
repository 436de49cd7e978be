/*
 * Room relation that pairs one SecretType row with every SecretField row sharing its
 * secret_type_id.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import androidx.room.Embedded
import androidx.room.Relation

@Keep
data class SecretTypeWithFields(
    @Embedded
    var secretType: SecretType
) {
    /**
     * Room fills this list after construction, which is why it is lateinit rather than a
     * constructor parameter.
     */
    @Relation(parentColumn = "secret_type_id", entityColumn = "secret_type_id")
    lateinit var secretTypeFields: List<SecretField>
}
