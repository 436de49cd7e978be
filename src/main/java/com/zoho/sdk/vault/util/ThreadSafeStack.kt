/*
 * LIFO stack over a synchronized LinkedList; pop holds the list's lock so the empty check and the
 * removal happen together, returning null when empty.
 */
package com.zoho.sdk.vault.util

import java.util.Collections
import java.util.LinkedList

class ThreadSafeStack<T> {
    private val stack = Collections.synchronizedList(LinkedList<T>())

    fun push(item: T) {
        stack.add(item)
    }

    fun pop(): T? {
        return synchronized(stack) { if (stack.isEmpty()) null else stack.removeAt(stack.size - 1) }
    }

    fun isEmpty(): Boolean {
        return stack.isEmpty()
    }
}
