/*
 * Maps each value of the SDK's access, sharing, request and filter enums to a string resource and
 * resolves it with Util.getString. Each when lists every constant without an else, so a constant
 * added to one of these enums stops compilation until it gets a label here. Every property is
 * named javaName, except RequestStatus, whose label property is status.
 */
@file:JvmName("Texts")

package com.zoho.sdk.vault.extensions

import com.zoho.sdk.vault.R
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.sdk.vault.model.AccessRequestType
import com.zoho.sdk.vault.model.RequestStatus
import com.zoho.sdk.vault.model.SecretFilter
import com.zoho.sdk.vault.model.SharingDirection
import com.zoho.sdk.vault.model.SharingLevel
import com.zoho.sdk.vault.util.Util

/**
 * Display names of the SDK's enums, read from the SDK's string resources.
 */
val AccessLevel.javaName: String
    get() = Util.getString(
        when (this) {
            AccessLevel.DENY_ACCESS -> R.string.access_level_access_denied
            AccessLevel.MANAGE -> R.string.access_level_manage
            AccessLevel.ONE_CLICK -> R.string.access_level_one_click
            AccessLevel.VIEW -> R.string.access_level_view
            AccessLevel.MODIFY -> R.string.access_level_modify
            AccessLevel.NOT_ASSIGNED -> R.string.access_level_not_assigned
        }
    )

val SharingLevel.javaName: String
    get() = Util.getString(
        when (this) {
            // Levels with different prefixes but the same suffix share one label: S2U_VIEW,
            // S2UG_VIEW, C2U_VIEW and C2UG_VIEW all give access_level_view, the same resource
            // AccessLevel.VIEW uses.
            SharingLevel.S2U_DENY_ACCESS, SharingLevel.C2U_DENY_ACCESS -> R.string.access_level_access_denied
            SharingLevel.S2U_MANAGE, SharingLevel.S2UG_MANAGE, SharingLevel.C2U_MANAGE, SharingLevel.C2UG_MANAGE -> R.string.access_level_manage
            // The AUTOLOGIN levels reuse the one-click resource that AccessLevel.ONE_CLICK shows.
            SharingLevel.S2U_AUTOLOGIN, SharingLevel.S2UG_AUTOLOGIN, SharingLevel.C2U_AUTOLOGIN, SharingLevel.C2UG_AUTOLOGIN -> R.string.access_level_one_click
            SharingLevel.S2U_VIEW, SharingLevel.S2UG_VIEW, SharingLevel.C2U_VIEW, SharingLevel.C2UG_VIEW -> R.string.access_level_view
            SharingLevel.S2U_MODIFY, SharingLevel.S2UG_MODIFY, SharingLevel.C2U_MODIFY, SharingLevel.C2UG_MODIFY -> R.string.access_level_modify
            // OUTSIDE_SHARING is the only sharing level with no AccessLevel counterpart, so it
            // gets its own resource.
            SharingLevel.OUTSIDE_SHARING -> R.string.outsider_sharing
            SharingLevel.NOT_ASSIGNED -> R.string.access_level_not_assigned
        }
    )

val SharingDirection.javaName: String
    get() = Util.getString(
        when (this) {
            // SHARED_BY_ME and SHARED_TO_ME here use different resources from the SecretFilter
            // constants of the same names below.
            SharingDirection.SHARED_BY_ME -> R.string.sharing_direction_shared_by_me
            SharingDirection.SHARED_TO_ME -> R.string.sharing_direction_shared_to_me
            SharingDirection.UNSHARED -> R.string.sharing_direction_unshared
        }
    )

val AccessRequestType.javaName: String
    get() = Util.getString(
        when (this) {
            // Both request types reuse common_ strings rather than resources made for this enum.
            AccessRequestType.MY_REQUEST -> R.string.common_my_requests
            AccessRequestType.REQUESTS_FOR_APPROVAL -> R.string.common_requests_for_approval
        }
    )

/**
 * Each of the thirteen filters has its own secret_filter_ resource, and no two filters share a
 * label.
 */
val SecretFilter.javaName: String
    get() = Util.getString(
        when (this) {
            SecretFilter.ALL -> R.string.secret_filter_all
            SecretFilter.FAVOURITE -> R.string.secret_filter_favourite
            SecretFilter.SHARED_BY_ME -> R.string.secret_filter_shared_by_me
            SecretFilter.SHARED_TO_ME -> R.string.secret_filter_shared_to_me
            SecretFilter.ALL_SHARED -> R.string.secret_filter_all_shared
            SecretFilter.OWNED_BY_ME -> R.string.secret_filter_owned_by_me
            SecretFilter.RECENTLY_USED -> R.string.secret_filter_recently_used
            SecretFilter.MOST_USED -> R.string.secret_filter_most_used
            SecretFilter.RECENTLY_ADDED -> R.string.secret_filter_recently_added
            SecretFilter.PERSONAL -> R.string.secret_filter_personal
            SecretFilter.ENTERPRISE -> R.string.secret_filter_enterprise
            SecretFilter.TRASHED -> R.string.secret_filter_trashed
            SecretFilter.PASSKEY -> R.string.secret_filter_passkey
        }
    )

/**
 * Display text of an access request's status.
 */
val RequestStatus.status: String
    get() = Util.getString(
        when (this) {
            // NO_REQUEST and TIMED_OUT have labels like the other statuses, so every status can be
            // shown as text.
            RequestStatus.NO_REQUEST -> R.string.request_status_no_request
            RequestStatus.PENDING -> R.string.request_status_pending
            RequestStatus.APPROVED -> R.string.request_status_approved
            RequestStatus.REJECTED -> R.string.request_status_rejected
            RequestStatus.CHECK_OUT -> R.string.request_status_check_out
            RequestStatus.CHECK_IN -> R.string.request_status_check_in
            RequestStatus.TIMED_OUT -> R.string.request_status_timed_out
            RequestStatus.CANCELLED -> R.string.request_status_cancelled
            RequestStatus.APPROVED_FOR_LATER -> R.string.request_status_approved_for_later
        }
    )
