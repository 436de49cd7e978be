/*
 * Converts the autofill list columns to and from comma-joined text, with the IntList and
 * StringList wrappers giving Room distinct types to convert. Reading inverts writing, e.g. [2, 5]
 * is stored as "2,5" and read back as [2, 5]. Null or empty text reads as an empty list, and text
 * that is not an int throws NumberFormatException.
 */
package com.zoho.sdk.vault.autofill.data.source.local.db

import androidx.room.TypeConverter

/**
 * Room type converters of the autofill database: lists of ints and strings are stored as one
 * comma-separated TEXT column.
 */
object Converters {

    @JvmStatic
    @TypeConverter
    fun storedStringToIntList(storedString: String?): IntList {
        val ints = if (storedString.isNullOrEmpty()) emptyList() else storedString.split(",").map { it.toInt() }
        return IntList(ints)
    }

    @JvmStatic
    @TypeConverter
    fun intListToStoredString(intList: IntList?): String? = intList?.ints?.joinToString(",")

    @JvmStatic
    @TypeConverter
    fun storedStringToStringList(storedString: String?): StringList {
        val strings = if (storedString.isNullOrEmpty()) emptyList() else storedString.split(",")
        return StringList(strings)
    }

    @JvmStatic
    @TypeConverter
    fun stringListToStoredString(stringList: StringList?): String? = stringList?.strings?.joinToString(",")

    class IntList(val ints: List<Int>)

    class StringList(val strings: List<String>)
}
