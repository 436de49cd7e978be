package com.zoho.sdk.vault.model

import androidx.annotation.Keep
import com.zoho.sdk.vault.db.CustomColumnField

// todo: why are using custom column entry and custom data with same structure?
@Keep
public data class CustomData(
        val fields: ArrayList<CustomColumnField>
)
