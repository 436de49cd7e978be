// Stand-in for the screen recorder SDK's errors (com.zoho.quartz.core.exception.ErrorCode, QuartzException).
package com.zoho.quartz.core.exception

enum class ErrorCode { RECORDING_NOT_SUPPORTED, NETWORK_ERROR, UNKNOWN }

class QuartzException(val errorCode: ErrorCode) : Exception(errorCode.name)
