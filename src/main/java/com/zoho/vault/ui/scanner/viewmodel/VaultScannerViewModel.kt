/*
 * Holds the captures of one scanning session and turns them into a single output file. Each
 * capture is cached as JPEG files in its own folder under a shared scanner folder in the user's
 * temp directory, and stored in currentCaptures under its image index. setFilter, resetImage and
 * saveProcessedImage keep each capture's recorded crop points, rotation and filter in step with a
 * ZCropper, so that unchanged work can be reused. processAllCapturedImages then compresses the
 * captures against remainingFileSize and writes either a PDF or a single image, and deletes the
 * scanner folder. Disk and cropper work runs through bgThread, and callbacks are posted back with
 * uiThread.
 */
package com.zoho.vault.ui.scanner.viewmodel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.util.SparseArray
import androidx.lifecycle.ViewModel
import com.zoho.scanner.edgev2.crop.CroppedImageInfo
import com.zoho.scanner.edgev2.crop.ZCropper
import com.zoho.scanner.edgev2.crop.ZImageCropProgressListener.ImageCroppedListener
import com.zoho.scanner.edgev2.crop.ZImageCropProgressListener.ImageFilterListener
import com.zoho.scanner.model.ImageBitmapModel
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.extensions.nullIfEmpty
import com.zoho.sdk.vault.providers.OfflineFilesHandler
import com.zoho.sdk.vault.providers.assureFileExists
import com.zoho.sdk.vault.providers.assureFolderExists
import com.zoho.sdk.vault.providers.asCleanFileName
import com.zoho.sdk.vault.providers.inMemoryUnitsOfSISystem
import com.zoho.sdk.vault.util.Util.bgThread
import com.zoho.sdk.vault.util.Util.uiThread
import com.zoho.vault.ui.scanner.model.CurrentCapture
import georegression.struct.point.Point2D_F64
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * isDocumentScan picks the PDF or the JPEG path at each step: the output extension, the file name,
 * the page budget and the sampling bounds.
 */
class VaultScannerViewModel(val isDocumentScan: Boolean, private val offlineFilesHandler: OfflineFilesHandler) : ViewModel() {

    /**
     * Lazy, so the timestamped name is fixed and the file created on first use; every later read
     * returns the same File.
     */
    private val finalOutputFile by lazy {
        if (isDocumentScan) {
            File(usersTempFilesDir, "${System.currentTimeMillis()}.pdf").assureFileExists()
        } else {
            File(usersTempFilesDir, "${System.currentTimeMillis()}.jpg").assureFileExists()
        }
    }

    /**
     * Keyed by imageIndex rather than by position; SparseArray keeps its keys sorted, so valueAt
     * walks the captures in ascending index order.
     */
    val currentCaptures = SparseArray<CurrentCapture>()

    private val usersTempFilesDir: File
        get() = offlineFilesHandler.userFiles.vaultTempFilesDir

    private val scannerFolder: File
        get() {
            // A getter, so the folder is recreated on each access after a recursive delete; all
            // capture folders sit under it, so one delete clears them all.
            return File(usersTempFilesDir, "ZohoVaultScanner").assureFolderExists()
        }

    /**
     * The raw value is stored, and trimming, cleaning and the extension are applied on every read;
     * a blank or whitespace-only value falls back to the timestamp name.
     */
    var fileName: String = ""
        get() {
            val trimmedName = field.trim().nullIfEmpty() ?: getFileNameBasedOnTimeStamp()
            return if (isDocumentScan) {
                trimmedName.asCleanFileName.addPdfExtension()
            } else {
                trimmedName.asCleanFileName.addImageExtension()
            }
        }
    /**
     * Byte budget read by processAllCapturedImages when choosing how far to compress.
     */
    var remainingFileSize = 0L

    fun getFileNameBasedOnTimeStamp(): String {
        // The name already ends in .pdf or .jpg, so addPdfExtension or addImageExtension returns
        // it unchanged.
        return "ZV_${SimpleDateFormat("MMM_dd_HH:mm:ss", Locale.getDefault()).format(Date())}.${if (isDocumentScan) "pdf" else "jpg"}"
    }

    /**
     * Overwrites the file; the callers pass quality 100, so cached copies keep full JPEG quality
     * before any later compression.
     */
    private fun Bitmap.cacheTo(file: File, quality: Int) {
        file.outputStream().use {
            this.compress(Bitmap.CompressFormat.JPEG, quality, it)
        }
    }

    /**
     * The folder is created and both files are written before the capture is appended, so the
     * capture becomes visible only once its files exist; when croppedBitmap is null, no cropped
     * file is written.
     */
    fun saveTheCapturedImageToCache(imageIndex: Int, capturedImage: ImageBitmapModel, cropPointList: List<Point2D_F64>?, onComplete: () -> Unit) {
        bgThread {
            val imageFolderId = System.currentTimeMillis()
            val currentCapture = CurrentCapture(
                //source
                File(scannerFolder, imageFolderId.toString()).assureFolderExists(),
                //camera captured
                capturedImage.unCroppedBitmap.noCropCropPoints,
                //zcropper insitialized image
                cropPointList
            )

            capturedImage.unCroppedBitmap.cacheTo(currentCapture.sourceImage, 100)
            capturedImage.croppedBitmap?.cacheTo(currentCapture.croppedImage.file, 100)

            currentCaptures.append(imageIndex, currentCapture)
            uiThread(onComplete)
        }
    }

    fun setFilter(imageIndex: Int, zCropper: ZCropper, filterId: Int, listener: ImageFilterListener) {
        zCropper.setConvert(filterId, object : ImageFilterListener {
            override fun imageFilterSuccess() {
                // Updated only after the cropper reports success, so a failed filter leaves the
                // previous value in place.
                currentCaptures[imageIndex].userColorFilter = filterId
                listener.imageFilterSuccess()
            }

            override fun imageFilterFailed() {
                listener.imageFilterFailed()
            }
        })
    }

    fun rotate90AntiClockwise(imageIndex: Int, zCropper: ZCropper) {
        zCropper.rotate90AntiClockwise()
        zCropper.onLayoutChanged()
    }

    /**
     * Filter value 1 is the unfiltered state that saveProcessedImage and processAllCapturedImages
     * test for; the cropped file is left as is, and the record is reset to rotation 0, filter 1
     * and the initial points.
     */
    fun resetImage(imageIndex: Int, zCropper: ZCropper) {
        zCropper.resetImage()
        currentCaptures[imageIndex].run {
            userColorFilter = 1
            croppedImage.imageRotationInDegrees = 0
            croppedImage.colorFilter = 1
            croppedImage.cropPointList = initialCropPoints
        }
    }

    /**
     * Chooses one of three outcomes: the untouched source, a cached crop whose record matches, or
     * a new saveCrop. Point lists are compared by their toString text. Example: an untouched
     * 1000x800 capture has rotation 0, corners (0,0),(1000,0),(1000,800),(0,800) and filter 1, so
     * it takes the source path.
     */
    fun saveProcessedImage(imageIndex: Int, zCropper: ZCropper, onCropInProgress: () -> Any, imageCroppedListener: ImageCroppedListener) {
        bgThread {
            currentCaptures[imageIndex].run {
                val croppedImageInfo = zCropper.cropAttr
                //no crop and no filter applied
                if (croppedImageInfo.rotatedDegree == 0 &&
                    croppedImageInfo.cropPoints.toString() == noCropCropPoints.toString() &&
                    userColorFilter == 1
                ) {
                    croppedImageInfo.savedPath = sourceImage.absolutePath
                    // processAllCapturedImages uses the cropped file only if it exists, so
                    // deleting it makes that step fall back to sourceImage.
                    croppedImage.file.delete()
                    uiThread {
                        imageCroppedListener.imageCroppedSuccess(croppedImageInfo)
                    }
                } else if (croppedImage.file.exists() &&
                    croppedImage.file.length() > 0 &&
                    croppedImageInfo.rotatedDegree == croppedImage.imageRotationInDegrees &&
                    croppedImageInfo.cropPoints.toString() == croppedImage.cropPointList.toString() &&
                    userColorFilter == croppedImage.colorFilter &&
                    croppedImage.file.exists()
                ) {
                    croppedImageInfo.savedPath = croppedImage.file.absolutePath
                    uiThread {
                        imageCroppedListener.imageCroppedSuccess(croppedImageInfo)
                    }
                } else {
                    uiThread {
                        onCropInProgress()
                    }
                    // Makes sure the cropped file exists before the cropper is asked to save.
                    croppedImage.file.assureFileExists()

                    zCropper.saveCrop(object : ImageCroppedListener {
                        override fun imageCroppedSuccess(croppedImageInfo: CroppedImageInfo) {
                            // The record changes only on success, so a repeat call with the same
                            // settings takes the reuse branch; on failure the record stays as it
                            // was.
                            croppedImage.cropPointList = croppedImageInfo.cropPoints
                            croppedImage.imageRotationInDegrees = croppedImageInfo.rotatedDegree
                            croppedImage.colorFilter = userColorFilter

                            uiThread {
                                imageCroppedListener.imageCroppedSuccess(croppedImageInfo)
                            }
                        }

                        override fun imageCroppedFailed() {
                            uiThread {
                                imageCroppedListener.imageCroppedFailed()
                            }
                        }
                    })
                }
            }
        }
    }

    fun deleteTheCapturedImages(imageIndex: Int) {
        // The capture folder holds that capture's cached files, so they go with it.
        currentCaptures[imageIndex].sourceFolder.deleteRecursively()
        // remove takes the key, so the capture stored under imageIndex is removed whatever its
        // position in the array.
        currentCaptures.remove(imageIndex)
    }

    fun processAllCapturedImages(onImageCompressionInProgress: () -> Unit, onComplete: (outputFilePath: String) -> Unit) {
        bgThread {
            // Each capture is processed in turn: a photo's one image, or the pages of a document,
            // one PDF page each.
            val outputImageFilePaths = ArrayList<String>()
            for (captureIndex in 0 until currentCaptures.size()) {
                val currentCapture = currentCaptures.valueAt(captureIndex)
                val mFile =
                    if (currentCapture.croppedImage.file.exists()) currentCapture.croppedImage.file else currentCapture.sourceImage
                // For a document scan the pages may use half of remainingFileSize, which leaves room
                // for the PDF wrapper around them. Example: 4,000,000 remaining gives two pages an image
                // budget of 1,000,000 each.
                val suggestedSize = if (isDocumentScan) remainingFileSize / 2 / currentCaptures.size() else remainingFileSize
                // A photo already within budget is used as is; a document page is always
                // recompressed.
                val outputImageFilePath = if (!isDocumentScan && mFile.length() <= suggestedSize) {
                    mFile.absolutePath
                } else {
                    uiThread(onImageCompressionInProgress)
                    val outputImageFile = currentCapture.compressedImage

                    // Pages are sampled within 794x1123 bounds and photos within 1024x1280 before
                    // JPEG compression.
                    val decodedImageAsRequired = offlineFilesHandler.compressBitmapBySampling(
                        quality = 100,
                        referenceMaxWidth = if (isDocumentScan) 794f else 1024f,
                        referenceMaxHeight = if (isDocumentScan) 1123f else 1280f
                    ) {
                        BitmapFactory.decodeFile(mFile.path, it)
                    }

                    // The third argument is true when any filter other than 1 was applied.
                    val sizeReducedByteArray = offlineFilesHandler.compressToLossyJPEG(decodedImageAsRequired, suggestedSize, currentCapture.userColorFilter != 1)
                    // The bitmap is no longer needed once its bytes have been produced.
                    decodedImageAsRequired.recycle()
                    outputImageFile.outputStream().use {
                        it.write(sizeReducedByteArray)
                    }
                    outputImageFile.absolutePath
                }
                outputImageFilePaths.add(outputImageFilePath)
            }

            if (isDocumentScan) {
                finalOutputFile.assureFileExists()
                writeImageToPdf(outputImageFilePaths, finalOutputFile)
                d {
                    "image size: ${outputImageFilePaths.sumOf { File(it).length() }.inMemoryUnitsOfSISystem}, " +
                            "pdf size: ${finalOutputFile.length().inMemoryUnitsOfSISystem}"
                }
            } else {
                // Reading finalOutputFile here triggers its lazy creation, then the photo's output
                // file is moved onto it.
                File(outputImageFilePaths[0]).renameTo(finalOutputFile)
            }

            // finalOutputFile sits in usersTempFilesDir, outside the scanner folder, so it
            // survives this delete.
            scannerFolder.deleteRecursively()
            uiThread {
                onComplete(finalOutputFile.absolutePath)
            }
        }
    }

    /**
     * Each page takes its bitmap's pixel size and is numbered index + 1; the white paint fills the
     * page before the image is drawn.
     */
    private fun writeImageToPdf(filePaths: ArrayList<String>, destinationFile: File) {
        val paint = Paint()
        paint.color = Color.WHITE
        val pdfDocument = PdfDocument()

        for ((index, imagePath) in filePaths.withIndex()) {
            val bmp = BitmapFactory.decodeFile(imagePath)
            val pageInfo = PdfDocument.PageInfo.Builder(bmp.width, bmp.height, index + 1).create()
            val page = pdfDocument.startPage(pageInfo)
            val canvas = page.canvas
            canvas.drawPaint(paint)
            canvas.drawBitmap(bmp, 0f, 0f, null)
            pdfDocument.finishPage(page)
            bmp.recycle()
        }

        destinationFile.outputStream().use {
            pdfDocument.writeTo(it)
        }
        // Closed only after writeTo, since the document's pages are needed until it is written.
        pdfDocument.close()
    }

    override fun onCleared() {
        super.onCleared()
        // Clears the cached captures if the ViewModel is dropped before processing finishes.
        scannerFolder.deleteRecursively()
    }

    companion object
}

/**
 * Full-frame corners clockwise from top-left; saveProcessedImage compares them as text with the
 * cropper's points to detect an uncropped image.
 */
internal val Bitmap.noCropCropPoints: List<Point2D_F64>
    get() {
        return listOf(
            Point2D_F64(0.0, 0.0),
            Point2D_F64(this.width.toDouble(), 0.0),
            Point2D_F64(this.width.toDouble(), this.height.toDouble()),
            Point2D_F64(0.0, this.height.toDouble())
        )
    }

internal fun String.addImageExtension(): String {
    // Case-insensitive: "scan.JPEG" is kept, while "scan.png" becomes "scan.png.jpg".
    return if (this.endsWith(".jpg", ignoreCase = true) || this.endsWith(".jpeg", ignoreCase = true))
        this
    else
        "$this.jpg"
}

internal fun String.addPdfExtension(): String {
    // "Report.PDF" is kept; "report" becomes "report.pdf".
    return if (this.endsWith(".pdf", ignoreCase = true))
        this
    else
        "$this.pdf"
}
