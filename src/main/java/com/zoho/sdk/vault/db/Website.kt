/*
 * Room entity for the websites table that Gson also maps to and from JSON. Every field except
 * logoUrl carries Expose and a SerializedName, so logoUrl stays local-only whenever Gson is set to
 * honor Expose. The logo is held as a Base64Encoded string.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.model.Base64Encoded

/**
 * websiteId is the primary key and defaults to an empty string, so two rows left at that default
 * share one key.
 */
@Entity(tableName = "websites")
@Keep
data class Website(

        @Expose
        @ColumnInfo(name = SQLConstants.WEBSITE_ID)
        @SerializedName(value = "websiteId")
        @PrimaryKey
        var websiteId: String = "",

        @Expose
        @ColumnInfo(name = SQLConstants.WEBSITE_NAME)
        @SerializedName(value = "name")
        var name: String? = null,

        @Expose
        @ColumnInfo(name = SQLConstants.WEBSITE_DESCRIPTION)
        @SerializedName(value = "description")
        var description: String? = null,

        @Expose
        @ColumnInfo(name = SQLConstants.WEBSITE_LOGO)
        @SerializedName(value = "logo")
        var logo: Base64Encoded<String>? = null,

        @ColumnInfo(name = SQLConstants.WEBSITE_LOGO_URL)
        var logoUrl: String? = null,

        @Expose
        @ColumnInfo(name = SQLConstants.WEBSITE_LOGIN_URL)
        @SerializedName(value = "url")
        var loginUrl: String = "",

)
