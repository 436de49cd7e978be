/*
 * Insert-or-update helpers for Room DAOs insert each entity first and then update the ones whose
 * insert returns -1; the public variants run both steps in one Room transaction.
 */
package com.zoho.sdk.vault.extensions

import androidx.room.RoomDatabase
import com.zoho.sdk.vault.db.BaseDao
import com.zoho.sdk.vault.model.Base64Encoded

/**
 * upset - Insert or update
 *
 */

fun <T : Any> BaseDao<T>.upset(roomDatabase: RoomDatabase, entities: List<T>) {
    roomDatabase.runInTransaction {
        upsetNoTransaction(entities)
    }
}

fun <T : Any> BaseDao<T>.upset(roomDatabase: RoomDatabase, entity: T) {
    roomDatabase.runInTransaction {
        upsetNoTransaction(entity)
    }
}

internal fun <T : Any> BaseDao<T>.upsetNoTransaction(entities: List<T>) {
    upsetNoTransaction(entities, ::insertIfNew, ::updateIfExists)
}

internal fun <T : Any> BaseDao<T>.upsetNoTransaction(entities: List<T>, inserter: (List<T>) -> List<Long>, updater: (List<T>) -> Any?) {
    val inserResList : List<Long> = inserter(entities)
    val updateList : MutableList<T> = mutableListOf()
    // Insert results are matched to entities by position, so the inserter must return one result
    // per entity, in order.
    inserResList.forEachIndexed { index, i ->
        if (i == -1L) {
            updateList.add(entities[index])
        }
    }
    if(updateList.isNotEmpty()){
        updater(updateList)
    }
}

internal fun <T : Any> BaseDao<T>.upsetNoTransaction(entity: T) {
    val insertRes : Long = insertIfNew(entity)
    if (insertRes == -1L) {
        updateIfExists(entity)
    }
}

internal fun Iterable<String>.joinWithOROperator(searchSelectionBuilder:StringBuilder){
   // With ["a = ?", "b = ?"], this appends "(a = ? OR b = ? ) " to the builder.
   joinTo(searchSelectionBuilder, separator = "OR ", prefix = "(", postfix = ") ") {"$it "}
}


internal val Base64Encoded<String>.identifier: String
    get() {
        return encodedValue.hashCode().toString()
    }
