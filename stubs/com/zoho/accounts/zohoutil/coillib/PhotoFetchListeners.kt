// Stand-in for the maker's image-loading helper (part of its sign-in SDK, not available): the Coil
// listeners and targets that ImageLoadingLibrary attaches to each request. The target hands the
// loaded bitmap to the caller's PhotoFetchCallback; the listener reports failures.
package com.zoho.accounts.zohoutil.coillib

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.target.Target

open class PhotoFetchListener(private val callback: ImageLoadingLibrary.PhotoFetchCallback) : ImageRequest.Listener {
    override fun onError(request: ImageRequest, result: ErrorResult) {
        callback.photoFetchFailed(ImageErrorCodes.REQUEST_FAILED)
    }

    override fun onCancel(request: ImageRequest) {
        callback.photoFetchFailed(ImageErrorCodes.REQUEST_CANCELLED)
    }
}

/** Reports the loaded photo; [isProfileChanged] tells whether it was fetched afresh (a forced fetch). */
open class PhotoFetchTarget(
    private val callback: ImageLoadingLibrary.PhotoFetchCallback,
    private val isProfileChanged: Boolean = false
) : Target {
    override fun onSuccess(result: Drawable) {
        callback.photoFetchComplete(result.toBitmap(), isProfileChanged)
    }
}

class DefaultPhotoFetchListener(callback: ImageLoadingLibrary.PhotoFetchCallback) : PhotoFetchListener(callback)

class DefaultPhotoFetchTarget(callback: ImageLoadingLibrary.PhotoFetchCallback, forceFetch: Boolean) :
    PhotoFetchTarget(callback, forceFetch)

class TransformedPhotoFetchListener(callback: ImageLoadingLibrary.PhotoFetchCallback) : PhotoFetchListener(callback)

class TransformedPhotoFetchTarget(callback: ImageLoadingLibrary.PhotoFetchCallback, forceFetch: Boolean) :
    PhotoFetchTarget(callback, forceFetch)
