// Stand-in for the Apptics SDK's com.zoho.apptics.common.AppticsTrackingState (the maker's consent states).
package com.zoho.apptics.common

enum class AppticsTrackingState {
    NO_TRACKING,
    ONLY_CRASH_TRACKING_WITHOUT_PII,
    ONLY_USAGE_TRACKING_WITHOUT_PII,
    USAGE_AND_CRASH_TRACKING_WITHOUT_PII,
    ONLY_CRASH_TRACKING_WITH_PII,
    ONLY_USAGE_TRACKING_WITH_PII,
    USAGE_AND_CRASH_TRACKING_WITH_PII,
    UNKNOWN;

    fun isUsageTrackingEnabled(): Boolean = this == ONLY_USAGE_TRACKING_WITHOUT_PII || this == USAGE_AND_CRASH_TRACKING_WITHOUT_PII ||
            this == ONLY_USAGE_TRACKING_WITH_PII || this == USAGE_AND_CRASH_TRACKING_WITH_PII

    fun isCrashTrackingEnabled(): Boolean = this == ONLY_CRASH_TRACKING_WITHOUT_PII || this == USAGE_AND_CRASH_TRACKING_WITHOUT_PII ||
            this == ONLY_CRASH_TRACKING_WITH_PII || this == USAGE_AND_CRASH_TRACKING_WITH_PII
}
