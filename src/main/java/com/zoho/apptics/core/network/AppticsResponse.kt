/*
 * Turns a raw JSON reply into a success flag, a status code and a data object, with all parsing
 * done once in the init block. A body whose "result" is "success" yields SUCCESS and its "data"
 * object, "failure" maps "error_code" to a StatusCodes value, and anything else, a null body or
 * malformed JSON yields UNKNOWN_FAILURE. The companion factories build responses with no body and
 * then overwrite the flags.
 */
package com.zoho.apptics.core.network

import org.json.JSONObject

class AppticsResponse(private val rawResponse: String? = null) {

    var statusCode: StatusCodes = StatusCodes.NONE
    /**
     * Never null: stays an empty object unless a success reply carries a "data" object.
     */
    var dataJson: JSONObject = JSONObject()
        private set
        get() {
            return field
        }
    var isSuccess: Boolean = false

    init {
        try {
            rawResponse?.let { res ->
                val resObj = JSONObject(res)
                val result = resObj.optString("result")
                if (result == "success") {
                    isSuccess = true
                    statusCode = StatusCodes.SUCCESS
                    // A missing or non-object "data" field falls back to an empty object, so
                    // callers can read dataJson without null checks.
                    dataJson = resObj.optJSONObject("data") ?: JSONObject()
                } else if (result == "failure") {
                    isSuccess = false
                    // An error code that is missing or not listed below ends in the else branch,
                    // giving UNKNOWN_FAILURE.
                    statusCode = resObj.optString("error_code")?.let {
                        when (it) {
                            "INVALID_DATA" -> StatusCodes.INVALID_DATA
                            "INVALID_UUID" -> StatusCodes.INVALID_UUID
                            "INVALID_TOKEN" -> StatusCodes.REFRESH_TOKEN_EXPIRED
                            "URL_ROLLING_THROTTLES_LIMIT_EXCEEDED" -> StatusCodes.URL_THROTTLING_ERROR
                            "INVALID_ATTEMPT" -> StatusCodes.INVALID_ATTEMPT
                            "SESSION_TOKEN_EXPIRED" -> StatusCodes.SESSION_TOKEN_EXPIRED
                            else -> StatusCodes.UNKNOWN_FAILURE
                        }
                    } ?: StatusCodes.UNKNOWN_FAILURE
                } else {
                    isSuccess = false
                    statusCode = StatusCodes.UNKNOWN_FAILURE
                }
            } ?: run {
                isSuccess = false
                statusCode = StatusCodes.UNKNOWN_FAILURE
            }
        } catch (ignored: Exception) {
            isSuccess = false
            statusCode = StatusCodes.UNKNOWN_FAILURE
        }
    }

    companion object {
        /**
         * Passing no body first runs init into UNKNOWN_FAILURE, which apply then overrides;
         * dataJson stays empty.
         */
        fun dummySuccessResponse(): AppticsResponse {
            return AppticsResponse().apply {
                isSuccess = true
                statusCode = StatusCodes.SUCCESS
            }
        }

        fun apiFailureResponse(): AppticsResponse {
            return AppticsResponse().apply {
                isSuccess = false
                statusCode = StatusCodes.UNKNOWN_FAILURE
            }
        }

        fun unknownHostResponse(): AppticsResponse {
            return AppticsResponse().apply {
                isSuccess = false
                statusCode = StatusCodes.UNKNOWN_HOST
            }
        }
    }

    /**
     * Every init branch overwrites statusCode, so NONE is held only if a caller assigns it later.
     */
    enum class StatusCodes {
        NONE,
        SUCCESS,
        UNKNOWN_HOST,
        UNKNOWN_FAILURE,
        URL_THROTTLING_ERROR,
        SESSION_TOKEN_EXPIRED,
        REFRESH_TOKEN_EXPIRED,
        INVALID_UUID,
        INVALID_DATA,
        INVALID_ATTEMPT
    }
}
