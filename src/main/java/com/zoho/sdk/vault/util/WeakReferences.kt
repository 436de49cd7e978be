/*
 * Holds objects through weak references in a copy-on-write list, so entries drop out once
 * collected and callers can iterate while others change it; reads skip cleared entries, and
 * remove, getLast and lastButN prune them.
 */
package com.zoho.sdk.vault.util

import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

internal class WeakReferences<T : Any> {
    private val list = CopyOnWriteArrayList<WeakReference<T>>()

    fun getAll(): List<T> {
        val arrayList = ArrayList<T>()
        list.forEach { it.get()?.let { it1 -> arrayList.add(it1) } }

        return arrayList
    }

    fun add(t: T) {
        // Avoiding duplicate entries
        if (list.none { it.get() == t }) {
            list.add(WeakReference(t))
        }
    }

    fun remove(t: T) {
        list.removeAll { it.get() == null || it.get() == t }
    }

    fun getLast(): T? {
        list.removeAll { it.get() == null }
        return list.asReversed().firstOrNull { it.get() != null }?.get()
    }

    fun lastButN(n: Int): T? {
        if (n <= 0) throw IllegalArgumentException("Index must be greater than 0")
        list.removeAll { it.get() == null }
        // For n = 1 with three live entries this reads index 1, the second-to-last; an n too large
        // gives null.
        return list.getOrNull(list.size - n - 1)?.get()
    }
}
