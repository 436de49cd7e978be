/*
 * Builds Coil image requests for a URL, enqueues them, and reports the results through a
 * PhotoFetchCallback. The public getImage overloads pass through a chain of private
 * getImageRequestBuilder overloads. A base builder sets the data, the cache policies from
 * ImageUtilConfig.instance, the cache keys, the listener and the target. A header overload then
 * adds HTTP headers, and the transformation overload sets the transformation again. load installs
 * a newly built loader as Coil's singleton before enqueuing, and the clearCache methods act on
 * whatever loader Coil.imageLoader returns.
 */
package com.zoho.accounts.zohoutil.coillib

import android.content.Context
import android.graphics.Bitmap
import coil.Coil
import coil.ImageLoader
import coil.memory.MemoryCache
import coil.request.ImageRequest
import coil.transform.Transformation
import com.zoho.accounts.zohoutil.ImageUtilConfig

class ImageLoadingLibrary() {
    fun getImage(
        context: Context,
        img: ImageData,
        header: HashMap<String,String>,
        trans: Transformation,
        photoFetchCallback: PhotoFetchCallback,
        cacheName: String,
        forceFetch: Boolean
    ) {
        // Resolves to the private overload that takes the transformation in fourth position. That
        // overload passes it on as non-null, so the request gets the Transformed listener and
        // target.
        load(
            context,
            getImageRequestBuilder(
                context,
                img,
                header,
                trans,
                photoFetchCallback,
                cacheName,
                forceFetch
            )
        )
    }
    fun getImage(
        context: Context,
        img: ImageData,
        header: HashMap<String,String>,
        photoFetchCallback: PhotoFetchCallback,
        cacheName: String,
        forceFetch: Boolean
    ) {
        // Passes null for the transformation, so the chain picks the Default listener and target
        // and sets no transformation. cacheName, not the URL, becomes the cache key.
        load(
            context,
            getImageRequestBuilder(
                context,
                img,
                header,
                photoFetchCallback,
                cacheName,
                null,
                forceFetch
            )
        )
    }
    private fun getImageRequestBuilder(
        context: Context,
        img: ImageData,
        header: HashMap<String, String>,
        transformation: Transformation,
        photoFetchCallback: PhotoFetchCallback,
        cacheName: String,
        forceFetch: Boolean
    ): ImageRequest.Builder {
        val imageRequestBuilder = getImageRequestBuilder(
            context,
            img,
            header,
            photoFetchCallback,
            cacheName,
            transformation,
            forceFetch
        )
        // Coil's transformations() replaces the whole list, so the request still carries just this
        // one transformation.
        imageRequestBuilder.transformations(transformation)
        return imageRequestBuilder

    }

    private fun getImageRequestBuilder(
        context: Context,
        img: ImageData,
        header: HashMap<String, String>,
        photoFetchCallback: PhotoFetchCallback,
        cacheName: String,
        transformation: Transformation?,
        forceFetch: Boolean,
    ): ImageRequest.Builder {
        // Builds the base request first and then adds every header to it. With an empty map, the
        // base builder comes back unchanged.
        return getImageRequestBuilder(
            header,
            getImageRequestBuilder(
                context,
                img,
                photoFetchCallback,
                cacheName,
                transformation,
                forceFetch
            )
        )
    }

    fun getImage(context: Context, img: ImageData, photoFetchCallback: PhotoFetchCallback) {
        load(context, getImageRequestBuilder(context, img, photoFetchCallback))
    }

    private fun getImageRequestBuilder(
        header: HashMap<String, String>,
        imageBuilder: ImageRequest.Builder
    ): ImageRequest.Builder {
        for (header in header.entries) {
            imageBuilder.addHeader(header.key, header.value)
        }
        return imageBuilder
    }

    /**
     * Unlike the cacheName overloads, this one keys both caches by the image URL. Calling
     * clearCache(context, url) with that same URL therefore removes its entries.
     */
    private fun getImageRequestBuilder(context: Context, img: ImageData, photoFetchCallback: PhotoFetchCallback): ImageRequest.Builder {
        return ImageRequest.Builder(context)
            .data(img.imageUrl)
            .memoryCachePolicy(ImageUtilConfig.instance.getMemoryCachePolicy())
            .diskCachePolicy(ImageUtilConfig.instance.getDiskCachePolicy())
            .networkCachePolicy(ImageUtilConfig.instance.getNetworkCachePolicy())
            .memoryCacheKey(img.imageUrl)
            .diskCacheKey(img.imageUrl)
            .listener(PhotoFetchListener(photoFetchCallback))
            .target(
                PhotoFetchTarget(photoFetchCallback)
            )
    }

    private fun getImageRequestBuilder(
        context: Context,
        img: ImageData,
        photoFetchCallback: PhotoFetchCallback,
        cacheName: String,
        transformation: Transformation?,
        forceFetch: Boolean
    ): ImageRequest.Builder {
        val imageRequestBuilder: ImageRequest.Builder
        // A non-null transformation selects the Transformed listener and target, and null selects
        // the Default pair. Both targets receive forceFetch.
        if(transformation != null) {
            imageRequestBuilder = ImageRequest.Builder(context)
                .data(img.imageUrl)
                .transformations(transformation)
                .memoryCachePolicy(ImageUtilConfig.instance.getMemoryCachePolicy())
                .diskCachePolicy(ImageUtilConfig.instance.getDiskCachePolicy())
                .networkCachePolicy(ImageUtilConfig.instance.getNetworkCachePolicy())
                .memoryCacheKey(cacheName)
                .diskCacheKey(cacheName)
                .listener(TransformedPhotoFetchListener(photoFetchCallback))
                .target(TransformedPhotoFetchTarget(photoFetchCallback, forceFetch))
        } else {
            imageRequestBuilder = ImageRequest.Builder(context)
                .data(img.imageUrl)
                .memoryCachePolicy(ImageUtilConfig.instance.getMemoryCachePolicy())
                .diskCachePolicy(ImageUtilConfig.instance.getDiskCachePolicy())
                .networkCachePolicy(ImageUtilConfig.instance.getNetworkCachePolicy())
                .memoryCacheKey(cacheName)
                .diskCacheKey(cacheName)
                .listener(DefaultPhotoFetchListener(photoFetchCallback))
                .target(DefaultPhotoFetchTarget(photoFetchCallback, forceFetch))
        }
        return imageRequestBuilder
    }

    private fun load(context: Context, ib: ImageRequest.Builder) {
        // respectCacheHeaders(false) makes Coil's disk cache ignore the server's HTTP
        // cache-control headers. A new loader is built and made global on every call, replacing
        // the previous one.
        val imageLoader = ImageLoader.Builder(context)
            .respectCacheHeaders(false)
            .build()
        Coil.setImageLoader(imageLoader)
        imageLoader.enqueue(ib.build())
    }

    /**
     * Receives the outcome of a request: a bitmap, which may be null, on completion, or an
     * ImageErrorCodes value on failure.
     */
    interface PhotoFetchCallback {
        fun photoFetchComplete(bitmap: Bitmap?, isProfileChanged: Boolean)

        fun photoFetchFailed(error: ImageErrorCodes)
    }

    /**
     * Removes one entry by key from both caches. The key must match the one the request used: the
     * cacheName, or the URL for the three-argument getImage. Exceptions from each removal are
     * swallowed separately, so a disk failure still lets the memory removal run.
     */
    fun clearCache(context: Context, urlWithZuid:String){
        val imageLoader = Coil.imageLoader(context)
        try {
            imageLoader?.diskCache?.remove(urlWithZuid)
        }catch (e:Exception){ }
        try {
            imageLoader?.memoryCache?.remove(MemoryCache.Key(urlWithZuid))}
        catch (e:Exception){}
    }

    /**
     * Empties the memory cache and then the disk cache of the current global loader. Each step has
     * its own try, so one failing does not stop the other.
     */
    fun clearCache(context: Context){
        val imageLoader = Coil.imageLoader(context)
        try {
            imageLoader?.memoryCache?.clear()
        }catch (e:Exception){ }
        try {
            imageLoader?.diskCache?.clear()}
        catch (e:Exception){}
    }
}
