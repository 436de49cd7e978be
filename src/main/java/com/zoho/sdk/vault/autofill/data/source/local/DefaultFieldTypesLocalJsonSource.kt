/*
 * Parses the bundled raw json resource with Gson into a list of default field types on every call;
 * getInstance hands out one shared instance.
 */
package com.zoho.sdk.vault.autofill.data.source.local

import android.content.res.Resources
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.sdk.vault.R
import com.zoho.sdk.vault.autofill.data.source.DefaultFieldTypesSource
import com.zoho.sdk.vault.autofill.model.DefaultFieldTypeWithHints
import com.zoho.sdk.vault.extensions.d
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * Reads the default field types from the bundled json resource (res/raw/default_field_types.json).
 */
class DefaultFieldTypesLocalJsonSource private constructor(
    private val mResources: Resources,
    private val mGson: Gson
) : DefaultFieldTypesSource {

    override fun getDefaultFieldTypes(): List<DefaultFieldTypeWithHints>? {
        // A parameterized list type tells Gson to build DefaultFieldTypeWithHints elements; a raw
        // List type would lose the element class to erasure.
        val fieldTypeListType = TypeToken.getParameterized(List::class.java, DefaultFieldTypeWithHints::class.java).type
        var fieldTypes: List<DefaultFieldTypeWithHints>? = null
        try {
            // use closes the reader, and with it the resource stream, even when parsing fails.
            BufferedReader(InputStreamReader(mResources.openRawResource(R.raw.default_field_types), Charsets.UTF_8)).use { reader ->
                fieldTypes = mGson.fromJson<List<DefaultFieldTypeWithHints>>(reader, fieldTypeListType)
            }
        } catch (e: IOException) {
            // Only IOException is caught here and turns into a null result; other exceptions reach
            // the caller.
            d { "autofill: exception while reading the default field types: $e" }
        }
        return fieldTypes
    }

    companion object {
        private var sInstance: DefaultFieldTypesLocalJsonSource? = null

        @JvmStatic
        fun getInstance(resources: Resources, gson: Gson): DefaultFieldTypesLocalJsonSource {
            synchronized(DefaultFieldTypesLocalJsonSource::class.java) {
                // The lock lets concurrent first calls create one instance; the first call's
                // resources and Gson are kept and later arguments are ignored.
                if (sInstance == null) {
                    sInstance = DefaultFieldTypesLocalJsonSource(resources, gson)
                }
                return sInstance!!
            }
        }
    }
}
