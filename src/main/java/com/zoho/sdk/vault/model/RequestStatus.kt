package com.zoho.sdk.vault.model

import androidx.annotation.Keep

/**
 * Value of request status
 */
@Keep
enum class RequestStatus(val code: Int) {

    /**
     * Initial value
     */
    NO_REQUEST(-1),
    /**
     * To request will be pending state
     */
    PENDING(1),
    /**
     * To request approved. so we have access to it.
     */
    APPROVED(2),
    /**
     * To request cancelled by owner of record
     */
    REJECTED(3),

    /**
     * To request has been checked out successfully
     */
    CHECK_OUT(4),

    /**
     * Password has been checked in
     */
    CHECK_IN(5),

    /**
     * Check in and Pending approvals would be auto cancelled after
     * Access period expired.
     */
    TIMED_OUT(6),

    /**
     * Request Cancelled by requester. i.e., current user.
     */
    CANCELLED(7),

    /**
     * Approved for later request status
     */
    APPROVED_FOR_LATER(8);

    companion object {

        /**
         * Companion function exposed as a static method so Java callers can use it.
         */
        @JvmStatic
        fun getFromCode(code: Int):RequestStatus? {
            // Linear scan over the nine entries. Each code is unique, so the first match is the
            // only match.
            for (key in values()){
                if (key.code == code){
                    return key
                }
            }
            // Unknown codes give null rather than NO_REQUEST, so callers must handle the null case
            // themselves.
            return null
        }
    }

}
