// Stand-in for the maker's image-loading helper (part of its sign-in SDK, not available): why a photo
// could not be shown.
package com.zoho.accounts.zohoutil.coillib

enum class ImageErrorCodes {
    /** The request failed (no server, no photo, HTTP error, undecodable image). */
    REQUEST_FAILED,

    /** The request was cancelled before it finished. */
    REQUEST_CANCELLED
}
