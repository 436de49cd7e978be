/*
 * Holds one access request that Gson maps to and from the JSON keys named in each SerializedName.
 * isMyRequest and isRequestForApproval have no Expose, so Gson leaves them out when it is set to
 * need that annotation. Unset values fall back to defaults: requestId 0, status NO_REQUEST and
 * secretTypeId -1.
 */
package com.zoho.sdk.vault.db

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.sdk.vault.model.RequestStatus

@Keep
data class AccessRequest(
    @Expose
    @SerializedName("request_auto_id")
    override var requestId: Long = 0,
    @Expose
    @SerializedName("reason")
    override var reason: String = "",
    @Expose
    @SerializedName("status")
    override var status: RequestStatus = RequestStatus.NO_REQUEST,
    @Expose
    @SerializedName("secretname")
    override var secretName: String? = null,
    @Expose
    @SerializedName("secreturl")
    override var secretUrl: String? = null,
    @Expose
    @SerializedName("sectype_auto_id")
    override var secretTypeId: Long = -1,
    @Expose
    @SerializedName("TIMESTAMP")
    override var timeStamp: Long? = null,
    @Expose
    @SerializedName("username")
    override var requesterName: String? = null,
    var isMyRequest: Boolean = false,
    var isRequestForApproval: Boolean = false,
    @Expose
    @SerializedName("user_auto_id")
    override var userId: Long? = null
) : AccessRequestAbstract {
    /**
     * The VaultEntity id reads requestId on every access, so it follows any change to requestId.
     */
    override val id: Long
        get() {
            return requestId
        }
}
