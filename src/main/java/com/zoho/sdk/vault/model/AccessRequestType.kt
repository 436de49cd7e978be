/*
 * Enumerates the two access request kinds, MY_REQUEST and REQUESTS_FOR_APPROVAL.
 */
package com.zoho.sdk.vault.model

enum class AccessRequestType {
    MY_REQUEST,
    REQUESTS_FOR_APPROVAL
}
