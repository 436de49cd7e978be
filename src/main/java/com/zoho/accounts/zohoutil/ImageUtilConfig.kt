/*
 * Holds the Coil cache policies and a circle-crop transformation that the image loader reads
 * through the shared instance. All three cache policies start as ENABLED, and nothing in this
 * class changes them.
 */
package com.zoho.accounts.zohoutil

import android.graphics.Bitmap
import coil.request.CachePolicy
import coil.transform.CircleCropTransformation

class ImageUtilConfig {
    private var image: Bitmap? = null
    private var memoryCachePolicy: CachePolicy = CachePolicy.ENABLED
    private var diskCachePolicy: CachePolicy = CachePolicy.ENABLED
    private var networkCachePolicy: CachePolicy = CachePolicy.ENABLED
    private var imageCoordinates: HashMap<String, Int> = HashMap()

    fun setImage(bitmap: Bitmap) {
        image = bitmap
    }

    fun setImageCoordinates(map: HashMap<String, Int>) {
        this.imageCoordinates = map
    }

    fun getMemoryCachePolicy(): CachePolicy {
        return memoryCachePolicy
    }

    fun getDiskCachePolicy(): CachePolicy {
        return diskCachePolicy
    }

    fun getNetworkCachePolicy(): CachePolicy {
        return networkCachePolicy
    }

    fun getCircularImage(): CircleCropTransformation {
        return CircleCropTransformation()
    }

    companion object {
        /**
         * This single instance is created eagerly. ImageLoadingLibrary reads its cache policies
         * through it on every request, so all requests share one configuration.
         */
        val instance = ImageUtilConfig()
    }
}
