/*
 * Declares the Retrofit service for the vault's REST and JSON endpoints and builds the HTTP stack
 * behind it. The companion's get builds a Retrofit instance with two parts. One is a converter
 * chain where String bodies and parts become plain text and all other bodies go through Gson. The
 * other is an OkHttp client carrying HeaderInterceptor and CustomTimeoutInterceptor, plus a call
 * adapter that turns LiveData-returning methods into observable results. Endpoints mark themselves
 * with "@" pseudo-headers, and HeaderInterceptor reads and strips these to decide on authorization
 * and passphrase-sync headers. RateLimiters separately hands out one shared limiter per alias.
 */
package com.zoho.sdk.vault.rest

import androidx.lifecycle.LiveData

import com.google.common.util.concurrent.RateLimiter
import com.google.gson.JsonElement
import com.zoho.sdk.vault.db.AccessRequest
import com.zoho.sdk.vault.db.Chamber
import com.zoho.sdk.vault.db.PasswordPolicy
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.User
import com.zoho.sdk.vault.db.UserGroup
import com.zoho.sdk.vault.exceptions.IAMResponseException
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.interfaces.PassphraseCreationInfo
import com.zoho.sdk.vault.model.AccessRequestDetails
import com.zoho.sdk.vault.model.AddChamberResponse
import com.zoho.sdk.vault.model.AvailableSecret
import com.zoho.sdk.vault.model.CaptchaDigestResponse
import com.zoho.sdk.vault.model.ChamberSharingResult
import com.zoho.sdk.vault.model.CheckedOutSecret
import com.zoho.sdk.vault.model.ConsolidatedSharingDetails
import com.zoho.sdk.vault.model.DeleteSecretsDetail
import com.zoho.sdk.vault.model.DeviceDetails
import com.zoho.sdk.vault.model.EditSharingBody
import com.zoho.sdk.vault.model.ElaborateSecretSharingDetails
import com.zoho.sdk.vault.model.FileDetails
import com.zoho.sdk.vault.model.GenerateSaltResponse
import com.zoho.sdk.vault.model.LicenseDetail
import com.zoho.sdk.vault.model.LoginDetail
import com.zoho.sdk.vault.model.MasterPasswordPolicyIdDetails
import com.zoho.sdk.vault.model.OpenVaultDetails
import com.zoho.sdk.vault.model.OperationDetail
import com.zoho.sdk.vault.model.OrgEntityToUserSharing
import com.zoho.sdk.vault.model.PolicyDetails
import com.zoho.sdk.vault.model.SecretUserSharingBody
import com.zoho.sdk.vault.model.TrashEntry
import com.zoho.sdk.vault.model.UpdateTrashRequestBody
import com.zoho.sdk.vault.model.UpdatedSecretDetails
import com.zoho.sdk.vault.model.UserGroupDetail
import com.zoho.sdk.vault.model.VaultResponse
import com.zoho.sdk.vault.model.WebsiteDetails
import com.zoho.sdk.vault.providers.VaultErrorHandler
import com.zoho.sdk.vault.providers.session.SessionManager
import com.zoho.sdk.vault.util.LiveDataCallAdapterFactory
import com.zoho.sdk.vault.util.Util

import java.io.IOException
import java.lang.reflect.Type
import java.util.HashMap
import java.util.concurrent.TimeUnit

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import retrofit2.Call
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Methods returning Call must be executed or enqueued by the caller. Methods returning
 * LiveData<ApiResponse<...>> are adapted by LiveDataCallAdapterFactory with the VaultErrorHandler
 * given to get. Paths starting with "/" resolve from the host root and ignore any path in the base
 * URL, while paths without it resolve relative to the base URL, so the two forms only reach the
 * same endpoint when the base URL has no path.
 */
internal interface VaultApi {
    /**
     * The "@" header is a tag, not a real header: HeaderInterceptor removes it, and
     * NoPassphraseSyncCheck makes it skip the LastPassphraseChange and PassphraseCreated headers.
     */
    @GET("api/json/login?OPERATION_NAME=GET_LOGIN")
    @Headers("@: NoPassphraseSyncCheck")
    fun getLoginDetails(): Call<VaultResponse<LoginDetail>>

    /**
     * Same endpoint and tag as getLoginDetails, but delivered through the LiveData call adapter
     * instead of a Call.
     */
    @Headers("@: NoPassphraseSyncCheck")
    @GET("api/json/login?OPERATION_NAME=GET_LOGIN")
    fun getLoginDetailsLive(): LiveData<ApiResponse<VaultResponse<LoginDetail>>>

    /**
     * Carries no "@" tag, so the request gets both authorization and passphrase-sync headers.
     */
    @GET("/api/json/login?OPERATION_NAME=OPEN_VAULT")
    fun getOpenVault(@Query("limit") limit: Int): Call<VaultResponse<OpenVaultDetails>>

    /**
     * Sends authPass as a query parameter, so it appears in the request URL rather than in a body.
     */
    @GET("/api/json/login?OPERATION_NAME=OPEN_VAULT")
    fun validatePassphraseAndOpenVault(@Query("limit") limit: Int, @Query("authPass") authPass: String):
            Call<VaultResponse<OpenVaultDetails>>

    /**
     * Same operation as getGetPasswordPolicies, but tagged to skip the passphrase-sync headers and
     * returned as a Call.
     */
    @Headers("@: NoPassphraseSyncCheck")
    @GET("api/json/secrets?OPERATION_NAME=GET_PASSWORD_POLICIES")
    fun getPasswordPoliciesNoPassSyncCheck(): Call<VaultResponse<PolicyDetails>>

    /**
     * Path has no leading slash, so it resolves relative to the base URL's path.
     */
    @Headers("@: NoPassphraseSyncCheck")
    @GET("api/rest/json/v1/passwordPolicies/{policyId}")
    fun getPolicyByIdNoPassSync(@Path("policyId") policyId: Long):
            LiveData<ApiResponse<VaultResponse<PasswordPolicy>>>

    /**
     * Untagged, so the passphrase-sync headers are attached.
     */
    @GET("api/json/secrets?OPERATION_NAME=GET_PASSWORD_POLICIES")
    fun getGetPasswordPolicies(): LiveData<ApiResponse<VaultResponse<PolicyDetails>>>

    @GET("/api/json/quickadd?OPERATION_NAME=GET_QUICKADD_WEBSITES")
    @Headers("@: NoPassphraseSyncCheck")
    fun getWebsitesNoPassphraseSyncCheck(
        @Query("timeStamp") timeStamp: Long?, @Query("logo")
        isLogoRequired: Boolean, @Query("logoType") logoType: String
    ): Call<VaultResponse<WebsiteDetails>>

    /**
     * The audit payload travels as a single form field, INPUT_DATA, holding a JSON string built by
     * the caller.
     */
    @POST("api/json/audit?OPERATION_NAME=M_AUDIT")
    @FormUrlEncoded
    fun audit(@Field("INPUT_DATA") auditBodyJson: String): Call<VaultResponse<JsonElement>>

    /**
     * Identical to audit apart from the tag that suppresses the passphrase-sync headers.
     */
    @POST("api/json/audit?OPERATION_NAME=M_AUDIT")
    @FormUrlEncoded
    @Headers("@: NoPassphraseSyncCheck")
    fun auditNoPassphraseCheck(@Field("INPUT_DATA") auditBodyJson: String): Call<VaultResponse<JsonElement>>

    /**
     * The PUT body is form-encoded with the sharing parameters serialized into one INPUT_DATA
     * string.
     */
    @PUT("/api/rest/json/v1/sharing/chamber/user")
    @FormUrlEncoded
    fun setChamberToUserSharing(
        @Field("INPUT_DATA") chamberShareParamsAsString: String
    ): LiveData<ApiResponse<VaultResponse<ChamberSharingResult>>>

    /**
     * Same form shape as setChamberToUserSharing, targeting user groups instead of users.
     */
    @PUT("/api/rest/json/v1/sharing/chamber/usergroup")
    @FormUrlEncoded
    fun setChamberToUserGroupBulkSharing(
        @Field("INPUT_DATA") chamberShareParamsAsString: String
    ): LiveData<ApiResponse<VaultResponse<ChamberSharingResult>>>

    /**
     * The path contains "/api/rest/json/v1/user", so CustomTimeoutInterceptor raises the read
     * timeout to 45 seconds. Passphrase, salt and iteration travel as query parameters next to the
     * fixed logtype value.
     */
    @POST("/api/rest/json/v1/user/signup?logtype=PBKDF2_AES")
    fun createPassphrase(
        @Query("passphrase") jsonEncryptedWithMasterPassword: String, @Query("salt") salt: String, @Query("iteration") iteration: Long
    ): Call<VaultResponse<JsonElement>>

    /**
     * Same 45-second read timeout as createPassphrase, because the path is under
     * /api/rest/json/v1/user. All nine values are query parameters, and none is nullable.
     */
    @POST("/api/rest/json/v1/user/createorg?logtype=PBKDF2_AES")
    fun createOrg(
        @Query("passphrase") jsonEncryptedWithMasterPassword: String, @Query("salt") salt: String, @Query("iteration") iteration: Long,
        @Query("orgName") orgName: String, @Query("edition") edition: String, @Query("hipdigest") captchaDigest: String,
        @Query("hiptext") captchaUserInput: String, @Query("mktlastsource") marketingLastSource: String,
        @Query("mktreferralurl") marketingReferralUrl: String
    ): Call<VaultResponse<JsonElement>>

    /**
     * Tagged both NoPassphraseSyncCheck and NoAuth, so no Authorization header is added and a
     * missing OAuth token does not abort it. The path is under /api/rest/json/v1/user, so it also
     * gets the 45-second read timeout.
     */
    @GET("/api/rest/json/v1/user/captcha")
    @Headers("@: NoPassphraseSyncCheck", "@: NoAuth")
    fun getGetCaptchaDigest(): LiveData<ApiResponse<VaultResponse<CaptchaDigestResponse>>>

    /**
     * Same endpoint as getAvailableSecrets, without the passphrase-sync headers.
     */
    @GET("/api/rest/json/v1/secrets/availablesecrets")
    @Headers("@: NoPassphraseSyncCheck")
    fun getAvailableSecretsNoPassSync(): Call<VaultResponse<List<AvailableSecret>>>

    @GET("/api/rest/json/v1/secrets/availablesecrets")
    fun getAvailableSecrets(): Call<VaultResponse<List<AvailableSecret>>>

    /**
     * The secret is sent as a JSON string in the INPUT_DATA form field, and the response is parsed
     * as a single Secret.
     */
    @FormUrlEncoded
    @POST("/api/rest/json/v2/secrets")
    fun addSecretLive(@Field("INPUT_DATA") secretJson: String): LiveData<ApiResponse<VaultResponse<Secret>>>

    /**
     * Paged by pageNum and rowPerPage. Each nullable filter that is null is omitted from the
     * query, so passing all nulls requests an unfiltered page.
     */
    @GET("/api/rest/json/v1/secrets")
    fun getSecrets(
        @Query("isAsc") isAsc: Boolean,
        @Query("pageNum") pageNum: Int,
        @Query("rowPerPage") rowPerPage: Int,
        @Query("secretName") secretName: String?,
        @Query("filter") filter: String?,
        @Query("secretType") secretTypeId: Long?,
        @Query("chamberId") chamberId: Long?
    ): Call<VaultResponse<List<Secret>>>

    @GET("/api/rest/json/v1/secrets/{secretid}")
    fun getSecret(@Path("secretid") secretId: Long): LiveData<ApiResponse<VaultResponse<Secret>>>

    /**
     * The EditSharingBody is serialized by the Gson converter, because GsonStringConverterFactory
     * only handles String.
     */
    @PUT("/api/rest/json/v1/sharing/secret/all/{secretId}")
    fun editSharing(
        @Path("secretId") secretId: Long,
        @Body editSharingBody: EditSharingBody
    ): LiveData<ApiResponse<VaultResponse<JsonElement>>>

    /**
     * isPasskeyDeleted defaults to null, and Retrofit leaves null form fields out, so the
     * passkeyDeleted field is only sent when the caller passes a value.
     */
    @FormUrlEncoded
    @PUT("/api/rest/json/v2/secrets/{secretId}")
    fun updateSecretLive(
        @Path("secretId") secretId: Long,
        @Field("INPUT_DATA") secretJson: String,
        @Field("passkeyDeleted") isPasskeyDeleted: Boolean? = null
    ): LiveData<ApiResponse<VaultResponse<Secret>>>

    /**
     * File data goes in the FILEDATA field as a JSON array string rather than under INPUT_DATA.
     */
    @FormUrlEncoded
    @PUT("/api/rest/json/v1/secrets/sharing/updatefile/{secretId}")
    fun updateSecretFilesForSharing(
        @Path("secretId") secretId: Long,
        @Field("FILEDATA") filesJsonArray: String
    ): Call<VaultResponse<JsonElement>>

    @POST("/api/rest/json/v1/chambers")
    @FormUrlEncoded
    fun addChamber(@Field("INPUT_DATA") newFolderInfoJson: String): LiveData<ApiResponse<VaultResponse<AddChamberResponse>>>

    /**
     * Deletes one chamber by id. Bulk deletion goes through deleteChambers.
     */
    @DELETE("/api/rest/json/v1/chambers/{chamberId}")
    fun deleteChamber(@Path("chamberId") folderId: Long): LiveData<ApiResponse<VaultResponse<JsonElement>>>

    /**
     * POST to the chamber path edits the chamber and returns an AddChamberResponse, while
     * editChamberAppendSecrets uses PUT on the same path and returns the Chamber.
     */
    @POST("/api/rest/json/v1/chambers/{chamberId}")
    @FormUrlEncoded
    fun editChamber(
        @Path("chamberId") folderId: Long,
        @Field("INPUT_DATA") editedFolderInfoJson: String
    ): LiveData<ApiResponse<VaultResponse<AddChamberResponse>>>

    @PUT("/api/rest/json/v1/chambers/{chamberId}")
    @FormUrlEncoded
    fun editChamberAppendSecrets(
        @Path("chamberId") folderId: Long,
        @Field("INPUT_DATA") editedFolderInfoJson: String
    ): LiveData<ApiResponse<VaultResponse<Chamber>>>

    /**
     * Paged like getSecrets, with only a nullable name filter, which is omitted when null.
     */
    @GET("/api/rest/json/v1/secrets/trashedsecrets")
    fun getTrashedSecrets(
        @Query("isAsc") isAsc: Boolean,
        @Query("pageNum") pageNum: Int,
        @Query("rowPerPage") rowPerPage: Int,
        @Query("secretName") secretName: String?
    ): Call<VaultResponse<List<Secret>>>

    /**
     * The Gson-serialized UpdateTrashRequestBody is sent as the PUT body, and one TrashEntry comes
     * back per affected secret.
     */
    @PUT("/api/rest/json/v1/secrets")
    fun updatedTrash(@Body updateTrashRequestBody: UpdateTrashRequestBody): LiveData<ApiResponse<VaultResponse<List<TrashEntry>>>>

    @DELETE("/api/rest/json/v1/secrets/emptytrash")
    fun emptyTrash(): LiveData<ApiResponse<VaultResponse<DeleteSecretsDetail>>>

    @HTTP(method = "DELETE", path = "/api/rest/json/v1/secrets", hasBody = true)
    @FormUrlEncoded
    fun deleteSecrets(@Field("secretIds") secretIdsJsonArray: String): LiveData<ApiResponse<VaultResponse<DeleteSecretsDetail>>>

    @HTTP(method = "DELETE", path = "/api/rest/json/v1/chambers/bulkdelete", hasBody = true)
    @FormUrlEncoded
    fun deleteChambers(
        @Field("INPUT_DATA") deleteChambersBody: String,
        @Field("delSecret") deleteSecrets: Boolean = false
    ): LiveData<ApiResponse<VaultResponse<JsonElement>>>

    /**
     * Pages by a start index, sid, rather than a page number. The path has no leading slash, so it
     * is relative to the base URL.
     */
    @GET("api/rest/json/v2/chambers")
    fun getChambers(
        @Query("sid") startIndex: Int, @Query("isAsc") isAscending: Boolean,
        @Query("rowPerPage") rowPerPage: Int,
        @Query("chamberName") chamberName: String?
    ): Call<VaultResponse<List<Chamber>>>

    /**
     * LiveData variant of getOrgUserGroups. Both paths contain "/api/rest/json/v1/user", so both
     * get the 45-second read timeout.
     */
    @GET("/api/rest/json/v1/user/groups")
    fun getOrgUserGroupsLive(): LiveData<ApiResponse<VaultResponse<List<UserGroup>>>>

    @GET("/api/rest/json/v1/user/groups")
    fun getOrgUserGroups(): Call<VaultResponse<List<UserGroup>>>

    @GET("/api/rest/json/v1/sharing/secret/user/{secretId}")
    fun getOrgUsersForSecretSharingLive(
        @Path("secretId") secretId: Long
    ): LiveData<ApiResponse<VaultResponse<OrgEntityToUserSharing>>>

    @GET("/api/rest/json/v1/sharing/secret/user/{secretId}")
    fun getOrgUsersForSecretSharing(@Path("secretId") secretId: Long): Call<VaultResponse<OrgEntityToUserSharing>>

    @GET("/api/rest/json/v1/sharing/chamber/user/{folderId}")
    fun getOrgUsersForFolderSharingLive(
        @Path("folderId") folderId: Long
    ): LiveData<ApiResponse<VaultResponse<OrgEntityToUserSharing>>>

    @GET("/api/rest/json/v1/sharing/chamber/user/{folderId}")
    fun getOrgUsersForFolderSharing(@Path("folderId") folderId: Long): Call<VaultResponse<OrgEntityToUserSharing>>

    @GET("/api/rest/json/v1/sharing/secret/all/{secretId}")
    fun getElaborateSecretSharingDetail(@Path("secretId") secretId: Long?):
            LiveData<ApiResponse<VaultResponse<ElaborateSecretSharingDetails>>>

    /**
     * A POST whose parameters are all in the query string, with no request body.
     */
    @POST("/api/json/secrets?OPERATION_NAME=GET_SECRET_FILES")
    fun getFileLive(@Query("secretId") secretId: Long, @Query("fileId") fileId: Long): LiveData<ApiResponse<VaultResponse<FileDetails>>>

    /**
     * A null fileId is dropped from the query, unlike in getFileLive, where fileId is required.
     */
    @POST("/api/json/secrets?OPERATION_NAME=GET_SECRET_FILES")
    fun getFile(@Query("secretId") secretId: Long, @Query("fileId") fileId: Long?): Call<VaultResponse<FileDetails>>

    @GET("/api/rest/json/v1/secrets/sharing/details/{secretId}")
    fun getConsolidatedSecretSharingDetail(@Path("secretId") secretId: Long?):
            LiveData<ApiResponse<VaultResponse<ConsolidatedSharingDetails>>>

    /**
     * "/api/rest/json/v1/usergroup/..." contains "/api/rest/json/v1/user" as a substring, so this
     * call also gets the 45-second read timeout.
     */
    @GET("/api/rest/json/v1/usergroup/{userGroupId}")
    fun getUsersOfUserGroup(@Path("userGroupId") userGroupId: Long): LiveData<ApiResponse<VaultResponse<UserGroupDetail>>>

    @PUT("/api/rest/json/v1/sharing/secret/users/bulkshare")
    fun setSecretToUserSharingLive(@Body secretToUsersSharingBody: SecretUserSharingBody):
            LiveData<ApiResponse<VaultResponse<UpdatedSecretDetails>>>

    @PUT("/api/rest/json/v1/sharing/secret/usergroups/bulkshare")
    fun setSecretToUserGroupSharingLive(@Body secretToUsersSharingBody: SecretUserSharingBody):
            LiveData<ApiResponse<VaultResponse<UpdatedSecretDetails>>>

    /**
     * Tagged NoAuth only, so it needs no OAuth token but still carries the passphrase-sync
     * headers, and it gets the 45-second timeout.
     */
    @GET("/api/rest/json/v1/user/salt")
    @Headers("@: NoAuth")
    fun generateSalt(): Call<VaultResponse<GenerateSaltResponse>>

    /**
     * Path is under /api/rest/json/v1/user, so the 45-second read timeout applies.
     */
    @GET("/api/rest/json/v1/user/{userId}")
    fun getOrgUser(@Path("userId") userId: Long): Call<VaultResponse<User>>

    @Multipart
    @POST("/api/rest/json/v1/sharing/secret/outsider/{secretId}")
    fun shareToOutsider(
        @Path("secretId") secretId: Long?, @Part("email") email: String, @Part("max_allowed_time") maxAllowedTime:
        String, @Part("message") message: String,
        @Part("iteration") iteration: String, @Part("salt") salt: String, @Part("keyAuth") keyAuth: String,
        @Part("file") files: String
    ): LiveData<ApiResponse<VaultResponse<Secret>>>

    /**
     * deviceDetails is not a String, so it falls through to the Gson converter and is sent as
     * JSON. A null screenshot part is skipped, leaving a three-part request.
     */
    @Multipart
    @POST("/api/rest/json/v1/feedback/send")
    fun sendFeedback(
        @Part("subject") subject: String,
        @Part("devicedetails") deviceDetails: DeviceDetails, @Part("feedback") feedback: String,
        @Part screenshot: MultipartBody.Part?
    ): LiveData<ApiResponse<VaultResponse<JsonElement>>>

    /**
     * LiveData twin of getLicenseDetails. Both skip the passphrase-sync headers.
     */
    @GET("/api/rest/json/v1/license")
    @Headers("@: NoPassphraseSyncCheck")
    fun getLicenseDetailsLive(): LiveData<ApiResponse<VaultResponse<List<LicenseDetail>>>>

    @GET("/api/rest/json/v1/license")
    @Headers("@: NoPassphraseSyncCheck")
    fun getLicenseDetails(): Call<VaultResponse<List<LicenseDetail>>>

    /**
     * Relative path with no leading slash, tagged to skip the passphrase-sync headers.
     */
    @GET("api/rest/json/v1/passwordPolicies/masterpasswordpolicy")
    @Headers("@: NoPassphraseSyncCheck")
    fun getMasterPasswordPolicyIdNoPassSync():
            LiveData<ApiResponse<VaultResponse<MasterPasswordPolicyIdDetails>>>

    /**
     * The access request parameters are serialized by the caller into the INPUT_DATA form field of
     * a PUT.
     */
    @FormUrlEncoded
    @PUT("/api/rest/json/v1/accesscontrol/requestaccess/{secretId}")
    fun requestAccess(
        @Path("secretId") secretId: Long,
        @Field("INPUT_DATA") accessRequestParams: String
    ): LiveData<ApiResponse<VaultResponse<OperationDetail>>>

    /**
     * Favourites are updated through the older operation-name endpoint, with the JSON payload in
     * INPUT_DATA.
     */
    @FormUrlEncoded
    @POST("api/json/secrets?OPERATION_NAME=FAVORITES")
    fun updateFavourites(@Field("INPUT_DATA") favouritesBodyJson: String): Call<VaultResponse<JsonElement>>

    /**
     * A null requestStatus or secretName is omitted, so leaving both null lists requests of every
     * status.
     */
    @GET("/api/rest/json/v1/accesscontrol/allrequests")
    fun getAccessRequestedByMe(
        @Query("isAsc") isAsc: Boolean, @Query("pageNum") pageNum: Int, @Query("rowPerPage") rowPerPage: Int,
        @Query("secretName") secretName: String?, @Query("status") requestStatus: Int?
    ): Call<VaultResponse<List<AccessRequest>>>

    /**
     * Same query shape as getAccessRequestedByMe, against the admin-requests endpoint.
     */
    @GET("/api/rest/json/v1/accesscontrol/adminrequests")
    fun getAccessRequestsForApproval(
        @Query("isAsc") isAsc: Boolean, @Query("pageNum") pageNum: Int, @Query("rowPerPage") rowPerPage: Int,
        @Query("secretName") secretName: String?, @Query("status") requestStatus: Int?
    ): Call<VaultResponse<List<AccessRequest>>>

    @GET("/api/rest/json/v1/accesscontrol/request/{requestId}")
    fun getAccessRequestDetails(@Path("requestId") requestId: Long):
            LiveData<ApiResponse<VaultResponse<AccessRequestDetails>>>

    /**
     * PUT with no body. The request id in the path is the whole input.
     */
    @PUT("/api/rest/json/v1/accesscontrol/cancel/{requestId}")
    fun cancelPendingAccessRequest(
        @Path("requestId") requestId: Long
    ): LiveData<ApiResponse<VaultResponse<OperationDetail>>>

    @DELETE("/api/rest/json/v1/accesscontrol/request/{requestId}")
    fun deleteMyAccessRequest(
        @Path("requestId") requestId: Long
    ): LiveData<ApiResponse<VaultResponse<JsonElement>>>

    /**
     * Approve and reject share one shape: a request id in the path plus INPUT_DATA parameters.
     */
    @PUT("/api/rest/json/v1/accesscontrol/approve/{requestId}")
    @FormUrlEncoded
    fun approvePendingAccessRequest(
        @Path("requestId") requestId: Long,
        @Field("INPUT_DATA") accessRequestParams: String
    ): LiveData<ApiResponse<VaultResponse<OperationDetail>>>

    @PUT("/api/rest/json/v1/accesscontrol/reject/{requestId}")
    @FormUrlEncoded
    fun rejectPendingAccessRequest(
        @Path("requestId") requestId: Long,
        @Field("INPUT_DATA") accessRequestParams: String
    ): LiveData<ApiResponse<VaultResponse<OperationDetail>>>

    /**
     * Checkout is keyed by request id, while checkIn is keyed by secret id and forceCheckIn by
     * request id.
     */
    @PUT("/api/rest/json/v1/accesscontrol/checkout/{requestId}")
    fun checkout(
        @Path("requestId") requestId: Long
    ): LiveData<ApiResponse<VaultResponse<CheckedOutSecret>>>

    @PUT("/api/rest/json/v1/accesscontrol/checkin/{secretId}")
    fun checkIn(
        @Path("secretId") secretId: Long
    ): LiveData<ApiResponse<VaultResponse<OperationDetail>>>

    @PUT("/api/rest/json/v1/accesscontrol/forcecheckin/{requestId}")
    fun forceCheckIn(
        @Path("requestId") requestId: Long
    ): LiveData<ApiResponse<VaultResponse<OperationDetail>>>

    companion object {
        // Builds the logo URL by string concatenation, so serviceUrl's string form must end in "/"
        // for the path to join cleanly.
        @Throws(IAMResponseException::class)
        internal fun getFaviconUrl(serviceUrl: HttpUrl, websiteId: Long) = "${serviceUrl}" +
                "api/json/quickadd?OPERATION_NAME=GET_QUICKADD_LOGO&website_id=$websiteId"

        // Operator form lets callers write VaultApi[url, handler]. Every call builds a new
        // Retrofit instance and OkHttp client, so nothing is shared between instances.
        operator fun get(serviceUrl: HttpUrl, vaultErrorHandler: VaultErrorHandler): VaultApi {
            return getRetrofit(serviceUrl, vaultErrorHandler).create(VaultApi::class.java)
        }


        // Retrofit asks converter factories in registration order. Placing
        // GsonStringConverterFactory first makes String bodies and parts plain text, and every
        // other type reaches Gson. The session manager and Gson come from the error handler, so
        // the headers and parsing follow that handler's session.
        private fun getRetrofit(serviceUrl: HttpUrl, vaultErrorHandler: VaultErrorHandler): Retrofit {
            val sessionManager = vaultErrorHandler.sessionManager
            val gson = vaultErrorHandler.gson
            val httpHeaderInterceptor = HeaderInterceptor(sessionManager)
            val customTimeoutInterceptor = CustomTimeoutInterceptor()
            val httpBuilder = OkHttpClient.Builder()
            return Retrofit.Builder().baseUrl(serviceUrl)
                .addConverterFactory(GsonStringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(TLS1Point2SocketFactory.enableTls2IfNeeded(httpBuilder).apply {
                    // Logging is added before the two interceptors below, and OkHttp runs
                    // application interceptors in the order they were added.
                    LoggingInterceptor.addLoggingIfNeeded(httpClient = this)
                    if (!interceptors().contains(httpHeaderInterceptor)) {
                        // HeaderInterceptor is added before CustomTimeoutInterceptor, so the
                        // timeout check sees the request after tags are stripped and headers are
                        // added.
                        addInterceptor(httpHeaderInterceptor)
                    }
                    if (!interceptors().contains(customTimeoutInterceptor)) {
                        addInterceptor(customTimeoutInterceptor)
                    }
                }.build())
                .addCallAdapterFactory(LiveDataCallAdapterFactory(vaultErrorHandler))
                .build()
        }

        // For an input containing "preaccounts", that text becomes "prestore" and "/" is appended.
        // Every other input has each "accounts" replaced by "store" and "/" appended. If the
        // result does not parse as an HTTP URL, the !! throws.
        fun getPaymentsServiceUrl(accountsUrl: String): HttpUrl {
            return when {
                accountsUrl.contains("preaccounts") -> {
                    (accountsUrl.replace("preaccounts", "prestore") + "/").toHttpUrlOrNull()!!
                }

                accountsUrl.contains("localzoho") -> {
                    (accountsUrl.replace("accounts", "store") + "/").toHttpUrlOrNull()!!
                }

                else -> {
                    (accountsUrl.replace("accounts", "store") + "/").toHttpUrlOrNull()!!
                }
            }
        }

        // Returning null for non-String types tells Retrofit to try the next factory, which is
        // Gson. Form fields and query values use string converters and are not affected by this
        // factory.
        class GsonStringConverterFactory : Converter.Factory() {
            override fun requestBodyConverter(
                type: Type,
                parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>, retrofit: Retrofit
            ): Converter<*, RequestBody>? {
                if (type == String::class.java) {
                    return Converter<String, RequestBody> { RequestBody.create(MEDIA_TYPE, it) }
                }
                return null
            }

            companion object {
                private val MEDIA_TYPE = "text/plain".toMediaTypeOrNull()
            }
        }
    }

    /**
     * Matching is by substring on the full URL, so "/api/rest/json/v1/user/salt" and
     * "/api/rest/json/v1/usergroup/5" both get a 45-second read timeout. withReadTimeout changes
     * the timeout for that chain only, and every other request keeps the client's default.
     */
    class CustomTimeoutInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request: Request = chain.request()

            val response = if (request.url.toString().contains("/api/rest/json/v1/user")) {
                chain
                    .withReadTimeout(45, TimeUnit.SECONDS)
                    .proceed(request)
            } else {
                chain.proceed(request)
            }

            return response
        }
    }

    class HeaderInterceptor(private val sessionManager: SessionManager) : Interceptor {

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            // Runs on every request passing through the client, including tagged ones, before any
            // header is inspected.
            sessionManager.notifyUserActiveIfInForeground("header Interceptor")
            val request: Request = chain.request()

            // A method can carry several tags in one @Headers list, such as NoPassphraseSyncCheck
            // and NoAuth together, so all "@" values are collected. Removing the header keeps the
            // tags from being sent to the server.
            val apiTagValues = request.headers.values("@")
            val requestBuilder = request.newBuilder().removeHeader("@")

            val isNonZohoApi = apiTagValues.contains("NonZohoApi")
            // Requests with the tag checked here are forwarded with only the "@" tags removed: no
            // client headers, no authorization and no passphrase headers.
            if (!isNonZohoApi) {
                requestBuilder.addHeader("requestFrom", "vaultmobilenative").addHeader("versionCode", Util.versionCode.toString())
                    .addHeader("languageTag", Util.getAppLanguageTag()).addHeader("vaultSdkVersion", Util.vaultSdkVersionInt.toString())
                    .addHeader("User-Agent", Util.userAgent)
                if (!apiTagValues.contains("NoAuth")) {
                    val oAuthToken = Util.getOAuthToken(zuid = sessionManager.zuid)
                    if (oAuthToken != null) {
                        // The login time is recorded only when a token is actually present and
                        // about to be attached.
                        sessionManager.setLoginTimeIfNotSet()
                        requestBuilder.addHeader("Authorization", "Zoho-oauthtoken $oAuthToken")
                    } else {
                        // Query parameters may carry secrets, so only the path is logged
                        d { "OAuth token null while calling ${chain.call().request().url.encodedPath}" }
                        // Throwing here aborts the call before any network traffic; the exception
                        // message, like the debug log, keeps to the path.
                        throw IOException("OAuth token null while calling ${chain.call().request().url.encodedPath}")
                    }
                }

                // Both timestamps are read from the session manager on each request. A value of 0
                // is sent as an empty header value rather than "0", and 42 would be sent as "42".
                if (!apiTagValues.contains("NoPassphraseSyncCheck")) {
                    val passphraseLastModifiedTime = passphraseCreationInfo.passphraseLastModifiedTime

                    requestBuilder.addHeader(
                        "LastPassphraseChange",
                        if (passphraseLastModifiedTime == 0L) "" else passphraseLastModifiedTime.toString()
                    )
                    val passphraseCreationTime = passphraseCreationInfo.passphraseCreationTime
                    requestBuilder.addHeader("PassphraseCreated", if (passphraseCreationTime == 0L) "" else passphraseCreationTime.toString())
                }
            }
            return chain.proceed(requestBuilder.build())
        }

        /**
         * A getter rather than a stored field, so each access reflects the session manager's
         * current passphrase info.
         */
        private val passphraseCreationInfo: PassphraseCreationInfo
            get() = sessionManager.passphraseCreationInfo
    }

    /**
     * Limiters are created lazily, one per alias. Repeated calls with the same alias return the
     * same instance, so callers sharing an alias share one rate.
     */
    class RateLimiters {
        private val rateLimiters = HashMap<String, RateLimiter>()
        fun getRateLimiter(alias: String): RateLimiter {
            // 0.83333 is passed to Guava's RateLimiter.create as the permits-per-second rate.
            return rateLimiters.getOrPut(alias) { RateLimiter.create(0.83333) }
        }
    }
}
