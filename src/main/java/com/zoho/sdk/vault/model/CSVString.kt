/*
 * Holds a set of strings parsed from and printed as comma-separated text, so duplicates and blank
 * items vanish and the output order is sorted.
 */
package com.zoho.sdk.vault.model

import android.text.TextUtils

import androidx.annotation.Keep

import java.text.Normalizer

@Keep
data class CSVString(var value: HashSet<String> = HashSet()) {
    companion object {
        @JvmStatic
        fun fromString(csvString: String): CSVString {
            // Trims each piece and drops empties, so " a, ,b,a" yields the set {a, b}.
            val stringArray: List<String> = csvString.split(",").map { it.trim() }.filter { it.isNotEmpty() }
            val hashSet: HashSet<String> = stringArray.toHashSet()
            return CSVString(hashSet)
        }
    }

    /**
     * Sorts by NFD form, so "é" sorts between "e" and "f".
     */
    fun toSortedArray() = value.sortedBy {
        Normalizer.normalize(it, Normalizer.Form.NFD)
    }

    override fun toString(): String {
        val stringArray = toSortedArray()
        return TextUtils.join(",", stringArray)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CSVString
        return value.toSet() == other.value.toSet()
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }
}
