/*
 * Filters for listing access requests, made Parcelable so they can be passed between Android
 * components.
 */
package com.zoho.sdk.vault.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.zoho.sdk.vault.interfaces.BaseAttributes
import kotlinx.parcelize.Parcelize

/**
 * isSearch takes its default from searchString only at construction. Passing searchString = "abc"
 * gives isSearch = true, but a later assignment to searchString does not change it.
 */
@Keep
@Parcelize
data class AccessRequestAttributes(
    var isRequestForApproval: Boolean = false,
    var requestStatus: RequestStatus? = null,
    override var searchString: String? = null,
    override var isSearch: Boolean = searchString != null,
    override var isOnline: Boolean = true,
    override var pageCount: Int = 0
) : Parcelable, BaseAttributes
