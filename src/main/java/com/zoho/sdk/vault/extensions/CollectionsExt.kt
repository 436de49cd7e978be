/*
 * Helpers for collections: a test for whether an element is the last in a list, turning an empty
 * list into null, comma-separated text of a collection's items, and splitting a collection into
 * batches whose per-batch counts are summed.
 */
package com.zoho.sdk.vault.extensions

/**
 * A convenience method to check this element is the last element of a [ArrayList]
 */
internal infix fun <E> E.isLastElementOf(arrayList: ArrayList<E>) =
    arrayList.indexOf(this) == arrayList.size - 1

fun <E> ArrayList<E>?.nullIfEmpty(): ArrayList<E>? =
    if (this.isNullOrEmpty()) null else this

val <E> Collection<E>.asCSV: String
    get() {
        val iterator: Iterator<E> = iterator()
        if (!iterator.hasNext()) return ""
        val sb: StringBuilder = StringBuilder()
        val first = iterator.next()
        // An element that is the collection itself is printed as a placeholder, so the
        // collection's own toString is not called again from inside this loop.
        sb.append(if (first === this) "(this Collection)" else first)
        while (iterator.hasNext()) {
            sb.append(',').append(' ')
            val e = iterator.next()
            sb.append(if (e === this) "(this Collection)" else e)
        }
        return sb.toString()
    }

fun <E> Collection<E>.asCSVWithAnd(andText:String = "&"):String {
    val iterator: Iterator<E> = iterator()
    if (!iterator.hasNext()) return ""
    val sb: StringBuilder = StringBuilder()
    sb.append(iterator.next())
    while (iterator.hasNext()) {
        val e = iterator.next()
        // The final element is preceded by andText instead of a comma, so [a, b, c] gives "a, b &
        // c" and a single element gives just "a".
        if (iterator.hasNext()) {
            sb.append(',').append(' ')
        }else{
            sb.append(" $andText ")
        }
        sb.append(if (e === this) "(this Collection)" else e)
    }
    return sb.toString()
}

fun <T> Collection<T>.processInBatch(batchSize: Int = 500, sublistProcessor: (List<T>) -> Int): Int {
    var count = 0
    if(this.isNotEmpty()){
        val size = this.size
        if (size > batchSize) {
            val list = ArrayList(this)
            var from = 0
            do {
                // With 1200 items and batchSize 500, the ranges are 0-500, 500-1000 and 1000-1200,
                // because the last end is clamped to size.
                var to = from + batchSize
                if (to >= size) {
                    to = size
                }
                val sublist = list.subList(from, to)
                count += sublistProcessor(sublist)
                from = to
            } while (to < size)
        } else {
            count = sublistProcessor(this.toList())
        }
    }
    return count
}
