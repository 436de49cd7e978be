/*
 * Keeps one scan engine, built with the application context the first time the object is used, and
 * starts it when asked, logging only a successful init. It also pulls typed points out of an image
 * model.
 */
package com.zoho.vault.ui.scanner.util

import android.content.Context
import com.zoho.scanner.listeners.RecognizerInitListener
import com.zoho.scanner.zocr.ZohoScanEngine
import com.zoho.sdk.vault.extensions.d
import com.zoho.vault.util.VaultDelegate
import com.zoho.scanner.model.ImageBitmapModel
import georegression.struct.point.Point2D_F64

object VaultScannerUtil {
    private val applicationContext: Context = VaultDelegate.INSTANCE.applicationContext
    private lateinit var zohoScanEngine: ZohoScanEngine

    /**
     * This runs on first access to the object, so startZohoScanEngine never sees the lateinit
     * engine unset.
     */
    init {
        initializeZohoScanEngine()
    }

    private fun initializeZohoScanEngine() {
        zohoScanEngine = ZohoScanEngine.createInstance(applicationContext, null, null)
    }

    fun startZohoScanEngine(context: Context) {
        zohoScanEngine.startEngine(context,
            object : RecognizerInitListener {
                override fun onInitSuccess(message: String?) {
                    d { "zohoScanEngine Started Successfully, message: $message" }
                }
            })
    }
}

/**
 * This is null both when pointList is null and when it holds no Point2D_F64 items, so callers have
 * one case to check.
 */
val ImageBitmapModel.point2D_F64List: List<Point2D_F64>?
    get() = this.pointList?.filterIsInstance<Point2D_F64>()?.takeIf { it.isNotEmpty() }
