@file:JvmName("ApiResponses")

package com.zoho.sdk.vault.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.MalformedJsonException
import com.zoho.sdk.vault.R
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.exceptions.IAMResponseException
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.sdk.vault.model.OperationDetail
import com.zoho.sdk.vault.model.VaultCallback
import com.zoho.sdk.vault.model.VaultResponse
import com.zoho.sdk.vault.model.handleVaultAccessErrorIfAny
import com.zoho.sdk.vault.providers.VaultErrorHandler
import com.zoho.sdk.vault.rest.ApiErrorResponse
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.rest.ApiResponse.Companion.apiErrorResponse
import com.zoho.sdk.vault.rest.ApiResponse.Companion.apiSuccessResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.sdk.vault.util.Util
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Response

/** Function used to transform VaultResponse<OperationDetail> to its operation message **/
internal fun LiveData<ApiResponse<VaultResponse<OperationDetail>>>.operationMessage(
    isWorkerThread: Boolean = true,
    onOperationSuccess: ((OperationDetail) -> Unit)? = null
): LiveData<ApiResponse<String>> {
   // The transformation dereferences the details with !!, so a success without operation details
   // throws instead of emitting a message.
   return this.map(
        onApiSuccess = { onOperationSuccess?.invoke(it) },
        isOnApiSuccessOnWorkerThread = isWorkerThread,
        transformation = { it!!.message })
}

/**
 * Function to transform a LiveData<ApiResponse<>> to new type.
 * @param isOnApiErrorOnWorkerThread true if you want to get the onApiError callback on worker thread. default its true. DON'T start any kind of UI operation if this is true, you will get `AndroidRuntimeException: Cannot create handler inside thread that has not called Looper.prepare()`
 * @param onApiError if you are interested to know api error like permissions, etc.., then start your operations here
 * @param isOnApiSuccessOnWorkerThread true if you want to get the onApiSuccess callback on worker thread. default its true. DON'T start any kind of UI operation if this is true, you will get `AndroidRuntimeException: Cannot create handler inside thread that has not called Looper.prepare()`
 * @param onApiSuccess if you are interested to do some operation when api returns a success response, start that here
 * @param transformation : Consumer to observe the LiveData<ApiResponse<VaultResponse>> Response and You have to return the output of LiveData<ApiResponse>
 */
internal fun <T, V>LiveData<ApiResponse<VaultResponse<T>>>.switchMap(
    isOnApiErrorOnWorkerThread: Boolean = true,
    onApiError: ((ApiErrorResponse<VaultResponse<T>>) -> Unit)? = null,
    isOnApiSuccessOnWorkerThread: Boolean = true,
    onApiSuccess: ((T) -> Unit)? = null,
    transformation: (ApiSuccessResponse<VaultResponse<T>>) -> ApiSuccessResponse<V>
    ): LiveData<ApiResponse<V>> {
    return this.switchMap(isOnApiErrorOnWorkerThread, onApiError, isOnApiSuccessOnWorkerThread, onApiSuccess) { apiResponse, liveData ->
        liveData.postValue(transformation(apiResponse))
    }
}

/**
 * Function to transform a LiveData<ApiResponse<>> to new type.
 * @param isOnApiErrorOnWorkerThread true if you want to get the onApiError callback on worker thread. DON'T start any kind of UI operation if this is true, you will get `AndroidRuntimeException: Cannot create handler inside thread that has not called Looper.prepare()`
 * @param onApiError if you are interested to know api error like permissions, etc.., then start your operations here
 * @param isOnApiSuccessOnWorkerThread true if you want to get the onApiSuccess callback on worker thread. DON'T start any kind of UI operation if this is true, you will get `AndroidRuntimeException: Cannot create handler inside thread that has not called Looper.prepare()`
 * @param onApiSuccess if you are interested to do some operation when api returns a success response, start that here
 * @param transformAndSetResponse consumer to have all the needed params to send the response.
 */
internal fun <T, V>LiveData<ApiResponse<VaultResponse<T>>>.switchMap(
    isOnApiErrorOnWorkerThread: Boolean,
    onApiError: ((ApiErrorResponse<VaultResponse<T>>) -> Unit)?,
    isOnApiSuccessOnWorkerThread: Boolean,
    onApiSuccess: ((T) -> Unit)?,
    transformAndSetResponse: (ApiSuccessResponse<VaultResponse<T>>, MediatorLiveData<ApiResponse<V>>) -> Unit
    ): LiveData<ApiResponse<V>> {
    val mediatorLiveData = MediatorLiveData<ApiResponse<V>>()
    mediatorLiveData.addSource(this){ apiResponse ->
        apiResponse?.let { mediatorLiveData.removeSource(this) }
        when(apiResponse) {
            is ApiErrorResponse -> {
                // A background thread is used only when there is an error callback to run. Without
                // one, the error is posted directly.
                if (isOnApiErrorOnWorkerThread && onApiError != null) {
                    Util.bgThread {
                        onApiError(apiResponse)
                        // The error is posted after onApiError returns, so observers never see it
                        // before the callback has finished.
                        mediatorLiveData.postValue(apiResponse.apiErrorResponse())
                    }
                } else {
                    onApiError?.invoke(apiResponse)
                    mediatorLiveData.postValue(apiResponse.apiErrorResponse())
                }
            }
            is ApiSuccessResponse -> {
                // On the worker-thread path, onApiSuccess runs first. Only a
                // VaultResponseException it throws turns the success into an error response.
                if (isOnApiSuccessOnWorkerThread) {
                    Util.bgThread {
                        try {
                            onApiSuccess?.invoke(apiResponse.data!!.operation!!.details as T)
                        } catch(e: VaultResponseException) {
                            // The error is reported on the thread the caller asked for with
                            // isOnApiErrorOnWorkerThread, even though it arose on the success
                            // path.
                            if (isOnApiErrorOnWorkerThread) {
                                onApiError?.invoke(ApiResponse.createError(e))
                                mediatorLiveData.postValue(ApiResponse.createError(e))
                            } else {
                                Util.uiThread {
                                    onApiError?.invoke(ApiResponse.createError(e))
                                    mediatorLiveData.postValue(ApiResponse.createError(e))
                                }
                            }
                            // This skips transformAndSetResponse, so a failed onApiSuccess never
                            // also produces a success value.
                            return@bgThread
                        }
                        // The transform is switched back to the UI thread so
                        // transformAndSetResponse gets the same thread whichever path is taken.
                        Util.uiThread { transformAndSetResponse(apiResponse, mediatorLiveData) }
                    }
                } else {
                    // Here the callback and the transform run on the observer's thread, which for
                    // LiveData is the main thread. An exception is not converted to an error
                    // response on this path.
                    onApiSuccess?.invoke(apiResponse.data!!.operation!!.details as T)
                    transformAndSetResponse(apiResponse, mediatorLiveData)
                }
            }
        }
    }
    return mediatorLiveData
}

internal fun <T, V>LiveData<ApiResponse<VaultResponse<T>>>.map(
    isOnApiErrorOnWorkerThread: Boolean = true,
    onApiError: ((ApiErrorResponse<VaultResponse<T>>) -> Unit)? = null,
    isOnApiSuccessOnWorkerThread: Boolean = true,
    onApiSuccess: ((T) -> Unit)? = null,
    transformation: (T?) -> V
    ): LiveData<ApiResponse<V>> {
    return this.switchMap(isOnApiErrorOnWorkerThread, onApiError, isOnApiSuccessOnWorkerThread, onApiSuccess) {
        // The transformation receives operation.details through safe calls, so it gets null when
        // the body, operation or details is missing.
        return@switchMap it.apiSuccessResponse(transformation = { response -> transformation(response?.operation?.details) })
    }
}

/**
 * map function of LiveData to transform response to new type
 **/
internal fun <T, V>LiveData<ApiResponse<T>>.map(
    mediatorLiveData: MediatorLiveData<ApiResponse<V>> = MediatorLiveData(),
    transformation: (T) -> V
    ): LiveData<ApiResponse<V>> {
    // Unlike the VaultResponse switchMap, this source is never removed, so every later emission is
    // forwarded too. A null value matches neither branch and is dropped.
    mediatorLiveData.addSource(this) { apiResponse ->
        when(apiResponse) {
            is ApiSuccessResponse -> mediatorLiveData.postValue(apiResponse.apiSuccessResponse(transformation = transformation))
            is ApiErrorResponse -> mediatorLiveData.postValue(apiResponse.apiErrorResponse())
        }
    }
    return mediatorLiveData
}

/**
 * switchMap function of LiveData to transform response to new type
 **/
internal fun <T, V>LiveData<ApiResponse<T>>.switchMap(
    mediatorLiveData: MediatorLiveData<ApiResponse<V>>,
    transformAndSetResponse: (ApiSuccessResponse<T>, MediatorLiveData<ApiResponse<V>>)->Unit
    ): LiveData<ApiResponse<V>> {
    // This has the same forwarding rule as map. Success handling is left entirely to
    // transformAndSetResponse, which must post or set a value itself.
    mediatorLiveData.addSource(this) { apiResponse ->
        when(apiResponse) {
            is ApiSuccessResponse -> transformAndSetResponse(apiResponse, mediatorLiveData)
            is ApiErrorResponse -> mediatorLiveData.postValue(apiResponse.apiErrorResponse())
        }
    }
    return mediatorLiveData
}

/**
 * Function used to add a source directly to a MediatorLiveData. This is more like a shortcut of what we do while adding new source to MediatorLiveData
 **/
internal fun <T, V>LiveData<ApiResponse<T>>.setValueTo(
    mediatorLiveData: MediatorLiveData<ApiResponse<V>>,
    transformAndSetResponse: (ApiSuccessResponse<T>, MediatorLiveData<ApiResponse<V>>) -> Unit
    ): LiveData<ApiResponse<V>> {
    mediatorLiveData.addSource(this) { apiResponse ->
        when(apiResponse) {
            is ApiSuccessResponse -> transformAndSetResponse(apiResponse, mediatorLiveData)
            is ApiErrorResponse -> mediatorLiveData.postValue(apiResponse.apiErrorResponse())
        }
    }
    return mediatorLiveData
}

/**
 * Function to extract the success message from the VaultResponse<T>.
 * @param defaultSuccessMessage : Success message if you want to send while initializing the api call, If success message is empty from backend it will be replaced by this message
 * @param onApiError if you are interested to know api error like permissions, etc.., then start your operations here
 * @param isWorkerThread false if you want to get the onApiSuccess callback on UI thread
 * @param onApiSuccess if you are interested to do some operation when api returns a success response, start that here
 **/
internal fun <T>LiveData<ApiResponse<VaultResponse<T>>>.successMessage(
    defaultSuccessMessage: String? = null,
    isOnApiErrorOnWorkerThread: Boolean = true,
    onApiError: ((ApiErrorResponse<VaultResponse<T>>) -> Unit)? = null,
    isWorkerThread: Boolean = true,
    onApiSuccess: ((T) -> Unit)? = null
    ): LiveData<ApiResponse<String>> {
    return this.switchMap(isOnApiErrorOnWorkerThread, onApiError, isWorkerThread, onApiSuccess) {
        // Blank or null server messages are replaced. For example, a server message "" with a
        // default of "Saved" gives "Saved", and with no default it gives "".
        val successMessage: String = it.message.takeUnless { message -> message.isNullOrEmpty() } ?: defaultSuccessMessage ?: ""
        return@switchMap ApiResponse.createSuccess(successMessage, successMessage)
    }
}

/**
 * Function to transform the response into a generic ApiResponse<Any> that only carries the success message
 * @param defaultSuccessMessage : Success message if you want to send while initializing the api call, If success message is empty from backend it will be replaced by this message
 * @param onApiError if you are interested to know api error like permissions, etc.., then start your operations here
 * @param isWorkerThread false if you want to get the onApiSuccess callback on UI thread
 * @param onApiSuccess if you are interested to do some operation when api returns a success response, start that here
 **/
internal fun <T>LiveData<ApiResponse<VaultResponse<T>>>.toGeneric(
    defaultSuccessMessage: String? = null,
    isOnApiErrorOnWorkerThread: Boolean = true,
    onApiError: ((ApiErrorResponse<VaultResponse<T>>) -> Unit)? = null,
    isWorkerThread: Boolean = true,
    onApiSuccess: ((T) -> Unit)? = null
    ): LiveData<ApiResponse<Any>> {
    return this.switchMap(isOnApiErrorOnWorkerThread, onApiError, isWorkerThread, onApiSuccess) {
        val successMessage: String = it.message.takeUnless { message -> message.isNullOrEmpty() } ?: defaultSuccessMessage ?: ""
        // The payload is a plain Any() placeholder. Only the message carries information.
        return@switchMap ApiResponse.createSuccess(Any(), successMessage)
    }
}

/**
 * returns details of succeessfull response
 * @param isWorkerThread false if you want to get the onApiSuccess callback on UI thread
 * @param onApiSuccess if you are interested to do some operation when api returns a success response, start that here
 **/
internal fun <T>LiveData<ApiResponse<VaultResponse<T>>>.detail(isWorkerThread: Boolean = true, onApiSuccess: ((T) -> Unit)?): LiveData<ApiResponse<T>> {
    return this.map(onApiSuccess = onApiSuccess, isOnApiSuccessOnWorkerThread = isWorkerThread) { it as T }
}

/** Function used to extract result from the ApiResponse<> which is ApiSuccessResponse<>  **/
internal fun <T>LiveData<ApiResponse<VaultResponse<T>>>.getDetail(): LiveData<ApiResponse<T>> {
    // Passing false runs the (null) success callback on the observer's thread, with no
    // worker-thread hop.
    return this.detail(false, null)
}
/** Function used to extract success message from the VaultResponse<T>  **/
internal fun <T>LiveData<ApiResponse<VaultResponse<T>>>.getSuccessMessage(): LiveData<ApiResponse<String>> {
    return this.successMessage()
}

/** Function used to get the error message from ApiErrorResponse  **/
fun <T>ApiErrorResponse<T>.getErrorMessage(): String = this.vaultResponseException.errorMessage

/**
 * Both conditions are needed: an HTTP 2xx reply and a result whose status is true. A successful
 * HTTP reply with status false counts as a failure.
 */
val <E> Response<VaultResponse<E>>?.isSuccess: Boolean
    get() {
        if (this != null && isSuccessful) {
            val result = body()?.operation?.result
            if (result != null && result.status) {
                return true
            }
        }
        return false
    }

private fun <T> Response<T>.parseError(gson: Gson): VaultResponse<JsonObject>? {
    var vaultResponseWithJsonObject: VaultResponse<JsonObject>? = null
    try {
        // Only non-2xx responses are parsed. For a 2xx response this returns null.
        if (!this.isSuccessful) {
            val errorBody = this.errorBody()
            if (errorBody != null) {
                val mediaType = errorBody.contentType()
                // A UTF-8 text/plain error body is used verbatim as the message, with empty
                // details.
                if (mediaType != null && "text" == mediaType.type && "plain" == mediaType.subtype && "UTF-8" == mediaType.charset()?.name()) {
                    val errorString = errorBody.string()
                    val result = VaultResponse.Result(message = errorString, status = false)
                    val operation = VaultResponse.Operation(result = result, details = JsonObject())
                    vaultResponseWithJsonObject = VaultResponse(operation)
                } else {
                    val mediaType = errorBody.contentType()
                    if (mediaType != null && "application" == mediaType.type && "json" == mediaType.subtype && "UTF-8" == mediaType.charset(Charsets.UTF_8)?.name()) {
                        // A UTF-8 JSON error body is parsed as a VaultResponse, so the server's
                        // own errorCode and message are kept.
                        vaultResponseWithJsonObject = gson.fromJson<VaultResponse<JsonObject>>(errorBody.string(), object : TypeToken<VaultResponse<Any>>() {

                        }.type)
                    } else {
                        // Any other content type, or a charset other than UTF-8, gets the generic
                        // localized message.
                        val result = VaultResponse.Result(message = Util.getString(R.string.error_unknown_problem_try_again_later), status = false)
                        val operation = VaultResponse.Operation(result = result, details = JsonObject())
                        vaultResponseWithJsonObject = VaultResponse(operation)
                    }
                }
            }
        }
    } catch (e: IOException) {
    }

    // This returns null when the request succeeded, there is no error body, or reading the body
    // threw an IOException.
    return vaultResponseWithJsonObject
}

/**
 * An empty code with an empty message means success. Callers tell success from failure by that
 * pair.
 */
internal fun <E> Response<VaultResponse<E>>?.getErrorCodeAndMessage(gson: Gson): ErrorCodeMessage {
    val context = Util.applicationContext
    val defaultMessage = context.getString(R.string.error_unknown_problem_try_again_later)
    return when {
        this == null -> ErrorCodeMessage("", defaultMessage)
        isSuccessful -> {
            if (body()?.operation?.result?.status == true) {
                return ErrorCodeMessage("","")
            }
            val errorCode = body()?.operation?.result?.errorCode
            val announcement = body()?.operation?.result?.message
            // The default message is used only when both the code and the message are blank. If
            // just one is present, the server values are kept.
            if ((errorCode == null || errorCode.isBlank()) && (announcement == null || announcement.isBlank())) {
                ErrorCodeMessage("", defaultMessage)
            } else {
                ErrorCodeMessage(errorCode ?: "",
                        announcement ?: defaultMessage)
            }
        }
        else -> {
            val errorBodyResponse = parseError(gson)
            val result = errorBodyResponse?.operation?.result

            if (result != null) {
                ErrorCodeMessage(result.errorCode, result.message)
            } else {
                // When the error body could not be turned into a result, this falls back to the
                // HTTP status message and then to the generic text.
                ErrorCodeMessage("", message() ?: defaultMessage)
            }
        }
    }
}

/**
 * returns details of VaultResponse<*>
 *
 */
@JvmName("getDetails")
fun <T>Response<VaultResponse<T>>?.getDetails(): T? {
    return this?.body()?.operation?.details
}
@JvmName("getSuccessMessage")
fun <T>Response<VaultResponse<T>>?.getSuccessMessage(): String? {
    return this?.body()?.operation?.result?.takeIf { it.status }?.message
}

val Secret.hasFileAndPasswordViewAccess: Boolean
    get() = accessLevel.let { it != AccessLevel.ONE_CLICK && it != AccessLevel.DENY_ACCESS }

val Throwable?.asVaultResponseException: VaultResponseException
    get() {
        // The message is chosen in order: connection problems get the fixed connection text, then
        // an IAM exception's own message. Otherwise a later fallback is used.
        val errorMessage = if (this != null && isConnectionError()) {
            Util.getString(R.string.problem_connecting_to_server)
        } else if (this is IAMResponseException) {
            this.errorMessage
        } else {
            null
        }
        // Parsing failures are rethrown on the UI thread instead of being reported as a response error
        if (this != null && (this is JsonParseException || this is MalformedJsonException || this is IllegalArgumentException)) {
            Util.uiThread { throw this }
        }
        // The fallback goes from the chosen message, to the throwable's localized message, to the
        // generic text, so the message is never null.
        return VaultResponseException(errorMessage ?: this?.localizedMessage ?: Util.getString(R.string.error_unknown_problem_try_again_later), this, null, "", false)
    }

internal fun Throwable.isConnectionError(): Boolean = when (this) {
    is UnknownHostException,
    is SocketTimeoutException,
    is ConnectException -> true
    is IAMResponseException ->
        errorStatusCode == IAMResponseException.Cause.REQUEST_TIMEOUT || false
    is VaultResponseException -> this.throwable?.isConnectionError() ?: false

    else -> false
}

internal fun <T>Response<VaultResponse<T>>?.isSuccess(vaultErrorHandler: VaultErrorHandler,
                                            onSuccess: (T?) -> Unit, onError: (vaultResponseException: VaultResponseException) -> Unit) {
        if (!isSuccess) {
        val errorCodeMessage = this.getErrorCodeAndMessage(vaultErrorHandler.gson)
        // This may replace the message for license or access errors. A non-null result marks the
        // exception as a license error.
        val vaultAccessErrorInfo = handleVaultAccessErrorIfAny(errorCodeMessage.errorCode, errorCodeMessage.errorMessage, vaultErrorHandler)
        var errorMessage = vaultAccessErrorInfo?.errorMessage
        if (errorMessage == null) {
            // A blank server message is replaced so the exception never carries an empty message.
            if (errorCodeMessage.errorMessage.isBlank()) {
                errorMessage = Util.getString(R.string.error_unknown_problem_try_again_later)
            } else {
                errorMessage = errorCodeMessage.errorMessage
            }
        }
        // errorCode is the HTTP status. It is null when there was no response at all.
        onError.invoke(VaultResponseException(errorMessage, null, httpErrorCode = this?.code(), vaultErrorCode = errorCodeMessage.errorCode, isVaultError = vaultAccessErrorInfo != null, isVaultAccessError = vaultAccessErrorInfo?.isAccessDenied ?: false))
    } else {
        // The details may be null even on success.
        onSuccess.invoke(this.getDetails())
    }
}

/**
 * onError is optional. When it is null, failures are silently dropped after VaultCallback has
 * processed them.
 */
internal fun <T>Call<VaultResponse<T>>.enqueue(vaultErrorHandler: VaultErrorHandler, onSuccess: (T?) -> Any?, onError: ((vaultResponseException: VaultResponseException) -> Any?)?) {
    enqueue(object : VaultCallback<T>(vaultErrorHandler) {
        override fun onError(vaultResponseException: VaultResponseException) {
            onError?.invoke(vaultResponseException)
        }

        override fun onSuccess(detail: T) {
            onSuccess.invoke(detail)
        }

    })
}

internal fun <T>Call<VaultResponse<T>>.onSuccess(vaultErrorHandler: VaultErrorHandler, onSuccess: (T?) -> Any?) {
    enqueue(vaultErrorHandler, onSuccess, null)
}

internal fun <T>LiveData<ApiResponse<T>>.observerForEverOnUiThread(
    onSuccess: (ApiSuccessResponse<T>) -> Unit, onError: (VaultResponseException) -> Unit) {
    // observeForever must be called on the main thread, so the call is moved there when needed.
    if (isMainThread()) {
        observerAndUpdate(this, onSuccess, onError)
    } else {
        Util.uiThread {
            observerAndUpdate(this@observerForEverOnUiThread, onSuccess, onError)
        }
    }
}

private fun <T>observerAndUpdate(liveData: LiveData<ApiResponse<T>>, onSuccess: (ApiSuccessResponse<T>) -> Unit, onError: (VaultResponseException) -> Unit) {
    liveData.observeForever(object : Observer<ApiResponse<T>> {
        override fun onChanged(apiResponse: ApiResponse<T>) {
            // The observer is removed before dispatching, so it handles exactly one value and is
            // not left attached.
            liveData.removeObserver(this)
            when(apiResponse) {
                is ApiSuccessResponse -> onSuccess.invoke(apiResponse)
                is ApiErrorResponse -> onError.invoke(apiResponse.vaultResponseException)
            }
        }
    })
}

internal suspend inline fun <T, V>LiveData<ApiResponse<T>>.observerSuspended(crossinline transformation: (ApiSuccessResponse<T>) -> V): Result<V> = run {
    // Observing runs on Dispatchers.Main because observeForever requires the main thread.
    return@run withContext(Dispatchers.Main) {
        suspendCoroutine<Result<V>> { cont ->
            val observer = object : Observer<ApiResponse<T>> {
                override fun onChanged(apiResponse: ApiResponse<T>) {
                    // Removing the observer first ensures the continuation is resumed only once. A
                    // second emission would otherwise resume it again and throw.
                    this@observerSuspended.removeObserver(this)
                    when(apiResponse) {
                        is ApiSuccessResponse -> cont.resume(Result.success(transformation(apiResponse)))
                        is ApiErrorResponse -> cont.resume(Result.failure(apiResponse.vaultResponseException))
                    }
                }
            }
            // The coroutine stays suspended until the LiveData emits a success or an error. Any
            // other value leaves it waiting.
            this@observerSuspended.observeForever(observer)
        }
    }
}
