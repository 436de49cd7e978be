package com.zoho.authentication.model

import java.io.Serializable

/**
 * Result of an authentication request.
 * @property resultCode A resultCode to inform the status of request.
 * @property data A data that would be passed along with result.
 * @property message The message associated with the result.
 * @property throwable The error of the request, if any.
 */
class AppAuthenticatorResult(
    val resultCode: Int,
    val data: String?,
    val message: CharSequence?,
    private val throwable: Throwable?
) : Serializable{
    /**
     * Returns a fixed marker instead of the fields, so logging this object never prints data,
     * message or throwable.
     */
    override fun toString(): String {
        return "#APPAUTHETICATOR_RESULT#"
    }

    /**
     * Compares all four constructor values, including the private throwable, so two results are
     * equal only if they share an equal throwable.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppAuthenticatorResult) return false
        if (resultCode != other.resultCode) return false
        if (data != other.data) return false
        if (message != other.message) return false
        if (throwable != other.throwable) return false
        return true
    }

    /**
     * Uses the same fields as equals, with 0 for null, so equal results always hash alike.
     */
    override fun hashCode(): Int {
        var result = resultCode
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (throwable?.hashCode() ?: 0)
        return result
    }
}
