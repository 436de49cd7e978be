/*
 * Holds shared constants: an annotation for integer geo-range action codes, whose companion maps a
 * code to a localized error message or an error flag, and an enum of input field types that carry
 * an optional field name.
 */
package com.zoho.sdk.vault.util

import com.zoho.sdk.vault.R
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

class Constants {

    @kotlin.annotation.Target(
        AnnotationTarget.VALUE_PARAMETER,
        AnnotationTarget.TYPE,
        AnnotationTarget.PROPERTY,
        AnnotationTarget.LOCAL_VARIABLE
    )
    /**
     * With source retention the annotation only marks Int values in source code, while its
     * companion functions stay callable at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class GeoRangeActionCode {
        companion object {

            fun getErrorMessage(geoRangeActionCode: Int?): String? {
                // Any code not listed here, including null, 123 and 124, returns null; matched
                // codes read their text through Util.applicationContext.
                return when (geoRangeActionCode) {
                    120 -> Util.applicationContext.getString(R.string.location_setting_turned_off_error_message)
                    122 -> Util.applicationContext.getString(R.string.location_outside_geo_range_error_message)
                    121 -> Util.applicationContext.getString(R.string.location_fetch_failed_error_message)
                    125 -> Util.applicationContext.getString(R.string.rationale_for_requesting_location_permission)
                    126 -> Util.applicationContext.getString(R.string.location_mocked_error_message)
                    127 -> Util.applicationContext.getString(R.string.play_service_unavailable_error_message)
                    else -> null
                }
            }

            fun isError(geoRangeActionCode: Int?): Boolean {
                return when (geoRangeActionCode) {
                    // This is the same six-code set that getErrorMessage maps, so a code counts as
                    // an error exactly when it has a message; keep both lists in step.
                    122, 121, 120, 125, 126, 127 -> true
                    else -> false
                }
            }
        }
    }

    /**
     * fieldName is null for TEXT_INPUT and VIEW_ONLY_TEXT, so callers must handle a missing name.
     */
    enum class FieldTypes(val fieldName : String? ){
        CARD_NUMBER("card_number"),
        CVV("cvv"),
        VALID_THRU("valid_thru"),
        TEXT_INPUT(null),
        VIEW_ONLY_TEXT(null);
    }

}
