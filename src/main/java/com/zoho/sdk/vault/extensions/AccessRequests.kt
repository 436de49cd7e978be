/*
 * Extension helpers over access-request models. The list getters wrap each request's requestId in
 * a new entry row, and small predicates check the current user's role. The JvmName annotation
 * exposes these functions to Java as static methods of AccessRequests.
 */
@file:JvmName("AccessRequests")

package com.zoho.sdk.vault.extensions

import com.zoho.sdk.vault.db.AccessRequest
import com.zoho.sdk.vault.db.AccessRequestAbstract
import com.zoho.sdk.vault.db.CurrentFilterFreshAccessRequestsEntry
import com.zoho.sdk.vault.db.FreshAccessRequestsEntry
import com.zoho.sdk.vault.model.AccessRequestAttributes
import com.zoho.sdk.vault.model.AccessRequestDetails

/**
 * Builds a new list in input order with one entry per request. Duplicate requests are kept, and an
 * empty input gives an empty list.
 */
val List<AccessRequest>.freshAccessRequestEntry: List<FreshAccessRequestsEntry>
    get() {
        val list = arrayListOf<FreshAccessRequestsEntry>()
        for (i in this) {
            list.add(i.freshAccessRequestEntry)
        }
        return list
    }

val AccessRequest.freshAccessRequestEntry: FreshAccessRequestsEntry
    get() {
        return FreshAccessRequestsEntry(requestId)
    }

/**
 * Works like freshAccessRequestEntry but produces entries for the current-filter table.
 */
val List<AccessRequest>.currentFilterFreshAccessRequestEntry: List<CurrentFilterFreshAccessRequestsEntry>
    get() {
        val list = arrayListOf<CurrentFilterFreshAccessRequestsEntry>()
        for (i in this) {
            list.add(i.currentFilterFreshAccessRequestEntry)
        }
        return list
    }

val AccessRequest.currentFilterFreshAccessRequestEntry: CurrentFilterFreshAccessRequestsEntry
    get() {
        return CurrentFilterFreshAccessRequestsEntry(requestId)
    }

/**
 * Prefers secretUrl. When it is null, secretName must be non-null, or the !! throws a
 * NullPointerException.
 */
val AccessRequestAbstract.initialText: String
    get() {
        return (secretUrl ?: secretName!!).initialText
    }

val AccessRequest.clone: AccessRequest
    get() {
        return copy()
    }

val AccessRequestAttributes.clone: AccessRequestAttributes
    get() {
        return copy()
    }

fun AccessRequestDetails.isMyRequest(currentUserId: Long): Boolean {
    return userId == currentUserId
}

/**
 * True when currentUserId is one of the keys of the admins map; the map's values are never
 * checked.
 */
fun AccessRequestDetails.amIApprover(currentUserId: Long): Boolean {
    return admins.keys.contains(currentUserId)
}
