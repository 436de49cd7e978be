/*
 * Renders one page of the PDF at tempFilePath into a bitmap sized for the screen. It publishes the
 * bitmap, the page position and any error message through LiveData. All renderer work runs as
 * coroutines on one executor: a single background thread, or the calling thread when
 * useInstantExecutor is true. The init block opens the file and shows defaultPageNo, and onCleared
 * queues the close on the same scope. The file descriptor, renderer and open page are shared state
 * that only those coroutines touch.
 */
package com.zoho.vault.ui.file

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.util.DisplayMetrics
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.io.File
import java.io.IOException
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

class PreviewPdfViewModel @JvmOverloads internal constructor (
        application : Application,
        private val tempFilePath : String,
        defaultPageNo : Int = 0,
        useInstantExecutor: Boolean = false) : AndroidViewModel(application) {

    /**
     * Parent job of scope; cancelling it in onCleared stops any further coroutines launched on it.
     */
    private val job = Job()
    private val executor = if (useInstantExecutor) {
        Executor { it.run() }
    } else {
        Executors.newSingleThreadExecutor()
    }

    private val scope = CoroutineScope(executor.asCoroutineDispatcher() + job)
    /**
     * Set by the close coroutine and checked after opening, so a renderer that is opened after
     * clearing has begun is closed again.
     */
    private var cleared = false

    private val _loadingErrorMessage: MutableLiveData<String> = MutableLiveData()
    val loadingErrorMessage: LiveData<String> = _loadingErrorMessage

    private val _pageBitmap: MutableLiveData<Bitmap> = MutableLiveData()
    val pageBitmap: LiveData<Bitmap> = _pageBitmap

    private val _previousEnabled: MutableLiveData<Boolean> = MutableLiveData()

    private val _nextEnabled: MutableLiveData<Boolean> = MutableLiveData()

    private val _pageInfo: MutableLiveData<Pair<Int, Int>> = MutableLiveData()
    val pageInfo: LiveData<Pair<Int, Int>> = _pageInfo

    private var fileDescriptor: ParcelFileDescriptor? = null
    private var pdfRenderer: PdfRenderer? = null
    private var currentPage: PdfRenderer.Page? = null

    /**
     * If the file is missing or unreadable, openPdfRenderer throws IOException or
     * SecurityException, and these become one generic message instead of failing the coroutine.
     */
    init {
        scope.launch {
            try {
                openPdfRenderer()
                showPage(defaultPageNo)
            } catch (ex: IOException) {
                _loadingErrorMessage.postValue("Unable to open the file.")
            } catch (ex: SecurityException) {
                _loadingErrorMessage.postValue("Unable to open the file.")
            }
            if (cleared) {
                closePdfRenderer()
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        scope.launch {
            closePdfRenderer()
            cleared = true
            job.cancel()
        }
    }

    private fun openPdfRenderer() {
        val tempFile = File(tempFilePath)
        tempFile.exists()
        // The descriptor is read-only and is kept in fileDescriptor so that closePdfRenderer can
        // release it after the renderer.
        val parcelFileDesc = ParcelFileDescriptor.open(tempFile, ParcelFileDescriptor.MODE_READ_ONLY)
        pdfRenderer = PdfRenderer(parcelFileDesc)
        fileDescriptor = parcelFileDesc
    }

    private fun showPage(index : Int) {
        // PdfRenderer allows only one open page at a time, so the previous page is closed before
        // openPage is called; the field is cleared first so it is not closed again later.
        currentPage?.let {
            currentPage = null
            it.close()
        }

        pdfRenderer?.let {
            // Use `openPage` to open a specific page in PDF.
            val page = it.openPage(index)
            currentPage = page

            // We are rendering bitmap with a specific size to avoid out of memory error.
            val displayMetrics : DisplayMetrics = getApplication<Application>().resources.displayMetrics
            val displayWidth = displayMetrics.widthPixels
            val displayHeight = displayMetrics.heightPixels

            val pageWidth = page.width
            val pageHeight = page.height

            // Scale is the smallest of MAX_SCALE, three times the fit-to-screen ratio, and the
            // ratio that keeps width times height near MAX_PIXELS. Example: a 612x792 page on a
            // 1080x2400 display gives min(1.76, 3.03)*3 = 5.29 and sqrt(8e6/484704) = 4.06, so
            // scale is 3 and the bitmap is 1836x2376. A 2000x2000 page on the same display gets
            // scale 1.41 and a bitmap of about 2828x2828.
            val scale = min(MAX_SCALE, min(min(
                    displayWidth / pageWidth.toFloat(),
                    displayHeight / pageHeight.toFloat()) * MAX_SCALE,
                    sqrt(MAX_PIXELS / (pageWidth.toFloat() * pageHeight.toFloat())))
            )

            // max(1, ...) keeps each side at least one pixel, because createBitmap rejects a zero
            // size.
            val width = max(1, (pageWidth * scale).toInt())
            val height = max(1, (pageHeight * scale).toInt())

            val transformationMatrix = Matrix()
            transformationMatrix.setScale(scale, scale)

            try {
                // Create a bitmap to store the rendered page content. This doesn't render
                // the page to bitmap, but only allocates memory for the bitmap.
                val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

                // Render the page to the bitmap.
                page.render(bmp, null, transformationMatrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)

                _pageBitmap.postValue(bmp)
            }
            catch (ex : OutOfMemoryError) {
                // Only an OutOfMemoryError from allocating or rendering is caught here, and the
                // page info below is still posted. The message adds 1 to show a one-based page
                // number.
                _loadingErrorMessage.postValue("Unable to load page ${index + 1}. Not enough memory.")
            }

            val pageCount = it.pageCount
            // The Pair holds the zero-based index and the total page count; for index 0 of 5, next
            // is enabled and previous is not.
            _pageInfo.postValue(Pair(index, pageCount))
            _previousEnabled.postValue(index > 0)
            _nextEnabled.postValue(index + 1 < pageCount)
        }
    }

    // Do a null check on `fileDescriptor` before closing it.
    private fun closePdfRenderer() {
        // Closes the page, then the renderer, then the descriptor, skipping each one that is null.
        currentPage?.close()
        pdfRenderer?.close()
        fileDescriptor?.close()
    }

    companion object {
        private const val MAX_SCALE = 3.0f
        private const val MAX_PIXELS = 8000000f // 8 mpix (=3264 x 2448)
    }
}
