/*
 * Holds a SurfaceView and starts a CameraSource only once two things have happened: start has been
 * called and the surface exists. Whichever of the two happens second triggers the start. stop
 * stops the source and forgets it.
 */
package com.zoho.vault.mlkit.camera

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import java.io.IOException

/**
 * Layout that shows the camera preview on a surface; the camera starts once the surface exists.
 */
class CameraSourcePreview(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Created with the layout; the surface callback is registered before the view is added, so
     * surfaceCreated is not missed.
     */
    private val surfaceView: SurfaceView = SurfaceView(context).apply {
        holder.addCallback(SurfaceCallback())
        this@CameraSourcePreview.addView(this)
    }
    /**
     * Set by start and cleared once the camera has started, so a recreated surface does not start
     * the camera again without a new start call.
     */
    private var startRequested = false
    private var surfaceAvailable = false
    private var cameraSource: CameraSource? = null

    @Throws(IOException::class)
    fun start(cameraSource: CameraSource) {
        this.cameraSource = cameraSource
        startRequested = true
        // Starts now if the surface already exists; otherwise surfaceCreated does it.
        startIfReady()
    }

    fun stop() {
        // Only stops the camera; the frame processor stays with the source until its release is
        // called.
        cameraSource?.stop()
        cameraSource = null
        startRequested = false
    }

    @Throws(IOException::class)
    private fun startIfReady() {
        if (startRequested && surfaceAvailable) {
            cameraSource?.start(surfaceView.holder)
            startRequested = false
        }
    }

    private inner class SurfaceCallback : SurfaceHolder.Callback {
        override fun surfaceCreated(surface: SurfaceHolder) {
            surfaceAvailable = true
            try {
                startIfReady()
            } catch (e: IOException) {
                android.util.Log.e("CameraSourcePreview", "Could not start camera source.", e)
            }
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

        override fun surfaceDestroyed(surface: SurfaceHolder) {
            surfaceAvailable = false
        }
    }
}
