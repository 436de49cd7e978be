/*
 * Process-wide holder of a PackageManager, created on the first request through getInstance.
 */
package com.zoho.sdk.vault.autofill.data.source.local

import android.content.pm.PackageManager

/**
 * Holder of the package manager used to relate an app to the web sites it declares through
 * Digital Asset Links. One instance per process.
 */
class DigitalAssetLinksRepository private constructor(val packageManager: PackageManager) {

    companion object {
        private var sInstance: DigitalAssetLinksRepository? = null

        @JvmStatic
        fun getInstance(packageManager: PackageManager): DigitalAssetLinksRepository {
            synchronized(DigitalAssetLinksRepository::class.java) {
                // The lock lets concurrent first calls create one instance; later calls return it
                // and ignore their packageManager argument.
                if (sInstance == null) {
                    sInstance = DigitalAssetLinksRepository(packageManager)
                }
                return sInstance!!
            }
        }
    }
}
