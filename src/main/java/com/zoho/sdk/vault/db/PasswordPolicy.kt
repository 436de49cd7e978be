/*
 * Describes a password rule both as a row in the Room table password_policy and as a Gson model.
 * Each exposed field reads either its upper-case key or the snake_case alternate, and output uses
 * the upper-case key. Column names match those keys, except for isEnabled, minimumLength,
 * maximumLength and numberOfSpecialCharacters, which keep their property names.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
@Entity(
    tableName = "password_policy"
)
data class PasswordPolicy  (
    @PrimaryKey(autoGenerate = false)
    @Expose
    @SerializedName("PASSWDRULE_AUTO_ID")
    @ColumnInfo(name = "PASSWDRULE_AUTO_ID")
    var id: Long = -1,
    @Expose
    @SerializedName("ISDEFAULT")
    @ColumnInfo(name = "ISDEFAULT")
    var isDefault: Boolean = false,
    @Expose
    @SerializedName("STATUS")
    var isEnabled: Boolean = true,


    @Ignore
    override var passwordLength: Int = -1,

    @Expose
    @SerializedName(value = "MINLENGTH", alternate = ["min_length"])
    override var minimumLength: Int = -1,
    @Expose
    @SerializedName(value = "MAXLENGTH", alternate = ["max_length"])
    override var maximumLength: Int = Int.MAX_VALUE,
    @Expose
    @SerializedName(value = "NUMOFSPCLCHAR", alternate = ["no_of_special_characters"])
    override var numberOfSpecialCharacters: Int = -1,
    @Expose
    @SerializedName(value = "BEGINWITHLETTER", alternate = ["start_with_alphabet"])
    @ColumnInfo(name = "BEGINWITHLETTER")
    override var isEnforceStartWithAlphabet: Boolean = false,
    @Expose
    @SerializedName(value = "REQMIXEDCASE", alternate = ["enforce_mixed_case"])
    @ColumnInfo(name = "REQMIXEDCASE")
    override var isEnforceMixedCase: Boolean = false,
    @Expose
    @SerializedName(value = "REQNUMERALS", alternate = ["enforce_numerals"])
    @ColumnInfo(name = "REQNUMERALS")
    override var isEnforceNumeric: Boolean = false,
    @Expose
    @SerializedName(value = "REQSPCLCHAR", alternate = ["enforce_special_characters"])
    @ColumnInfo(name = "REQSPCLCHAR")
    override var isEnforceSpecialCharacters: Boolean = false,
    @Expose
    @SerializedName(value = "NOTREQCHARS", alternate = ["characters_not_allowed"])
    @ColumnInfo(name = "NOTREQCHARS")
    override var charactersNotAllowed: String = "",

    @Expose
    @SerializedName(value = "PASSWDRULEDESC", alternate = ["policy_description"])
    @ColumnInfo(name = "PASSWDRULEDESC")
    var description: String = "",
    @Expose
    @SerializedName(value = "PASSWDRULENAME", alternate = ["policy_name"])
    @ColumnInfo(name = "PASSWDRULENAME")
    var name: String = "",
    @Expose
    @SerializedName(value = "PASSWORDAGE", alternate = ["password_age"])
    @ColumnInfo(name = "PASSWORDAGE")
    var passwordAge: Int = -1,

    ) : PasswordPolicyAttributes {
    companion object
}
