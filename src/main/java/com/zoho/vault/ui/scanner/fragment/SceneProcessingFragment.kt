/*
 * Processes the capture at one index. The crop view loads the source image with its stored crop
 * points, rotation and filter, and writes its output to the capture's cropped image file. Filter,
 * rotate and reset go through the view model together with the crop view and this index. Done
 * first stores the typed file name in the view model, which carries it to the next page and to the
 * result, and then saves. Only a successful save moves the host on.
 */
package com.zoho.vault.ui.scanner.fragment

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.zoho.scanner.edgev2.crop.CroppedImageInfo
import com.zoho.scanner.edgev2.crop.ZCropper
import com.zoho.scanner.edgev2.crop.ZImageCropProgressListener
import com.zoho.scanner.edgev2.filter.ImageSegmentation
import com.zoho.sdk.vault.extensions.d
import com.zoho.vault.R
import com.zoho.vault.databinding.FragmentSceneProcessingBinding
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.common.VaultBaseFragment
import com.zoho.vault.ui.scanner.model.VaultScannerFragmentActionListener
import com.zoho.vault.ui.scanner.viewmodel.VaultScannerViewModel
import georegression.struct.point.Point2D_F32

/**
 * Processing screen of the scanner: shows one cached capture of the activity's [VaultScannerViewModel] in the
 * scanner's crop view ([ZCropper]) with its crop points, a filter strip, rotate and reset. Done saves the processed
 * image and tells the host through [VaultScannerFragmentActionListener.onImageProcessingComplete].
 */
internal class SceneProcessingFragment : VaultBaseFragment() {

    override val fragmentName = "SceneProcessingFragment"

    /**
     * The same activity-scoped instance the activity and the capturing screen use, found without a
     * factory.
     */
    private val scannerViewModel: VaultScannerViewModel by lazy {
        ViewModelProvider(requireActivity()).get(VaultScannerViewModel::class.java)
    }

    /**
     * requireArguments throws if none were set; createInstance always sets the index, which must
     * be below the count of cached captures.
     */
    private val imageIndex: Int
        get() = requireArguments().getInt(ARG_IMAGE_INDEX)

    private var binding: FragmentSceneProcessingBinding? = null

    /**
     * Null once the view is destroyed; the button handlers then do nothing.
     */
    private var zCropper: ZCropper? = null

    private val actionListener: VaultScannerFragmentActionListener?
        get() = activity as? VaultScannerFragmentActionListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSceneProcessingBinding.inflate(inflater, container, false)
        val cropper = ZCropper(requireContext())
        binding.imageCropViewContainer.addView(cropper, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The activity only passes indices it has cached. The stored crop points are doubles and
        // are turned into float points for the crop view, and a null list stays null.
        val currentCapture = scannerViewModel.currentCaptures[imageIndex]
        // The cropper writes the processed image to the capture's cropped image file.
        cropper.setImageToCrop(
            currentCapture.sourceImage.absolutePath,
            currentCapture.croppedImage.file.absolutePath,
            currentCapture.croppedImage.cropPointList?.map { Point2D_F32(it.x.toFloat(), it.y.toFloat()) }?.toMutableList(),
            currentCapture.croppedImage.imageRotationInDegrees,
            currentCapture.userColorFilter,
            object : ZImageCropProgressListener.ImageLoadedListener {
                // Load results are only logged.
                override fun imageLoadedSuccess() {
                    d { "Image $imageIndex loaded for processing" }
                }

                override fun imageLoadedFailed(message: String?) {
                    d { "Image $imageIndex could not be loaded: $message" }
                }
            },
            true
        )
        zCropper = cropper

        // Starts from the name already in the view model, so a name typed on an earlier page shows
        // here.
        binding.toolbarLayout.titleEditText.setText(scannerViewModel.fileName)
        binding.toolbarLayout.toolbar.inflateMenu(R.menu.common_menu_with_a_tick)
        binding.toolbarLayout.toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.commonDoneTick) {
                scannerViewModel.fileName = binding.toolbarLayout.titleEditText.text.toString()
                saveProcessedImage()
            }
            // Every menu item click is reported as handled.
            true
        }

        showFilterPreviews(binding, currentCapture.sourceImage.absolutePath)
        // The filters button toggles the strip; a tap outside hides it, as does a filter that
        // applies.
        binding.filtersButton.setOnClickListener { binding.filterStripOutsideArea.isVisible = !binding.filterStripOutsideArea.isVisible }
        binding.filterStripOutsideArea.setOnClickListener { it.isVisible = false }
        binding.originalPreview.setOnClickListener { applyFilter(ImageSegmentation.IMAGE_ORIGINAL) }
        binding.greyPreview.setOnClickListener { applyFilter(ImageSegmentation.IMAGE_GREY) }
        binding.bwPreview.setOnClickListener { applyFilter(ImageSegmentation.IMAGE_OPEN_CV_BW) }
        // Rotation and reset go through the view model with the crop view, for this capture's
        // index.
        binding.rotateButton.setOnClickListener { zCropper?.let { scannerViewModel.rotate90AntiClockwise(imageIndex, it) } }
        binding.resetButton.setOnClickListener { zCropper?.let { scannerViewModel.resetImage(imageIndex, it) } }
        this.binding = binding
        return binding.root
    }

    /**
     * Small copies of the capture, as is and through the strip's filters.
     */
    private fun showFilterPreviews(binding: FragmentSceneProcessingBinding, sourcePath: String) {
        // inSampleSize 8 decodes at one eighth of each side, e.g. 4000 x 3000 becomes 500 x 375;
        // if the file cannot be decoded, no previews are shown.
        val thumbnail = BitmapFactory.decodeFile(sourcePath, BitmapFactory.Options().apply { inSampleSize = 8 }) ?: return
        val imageSegmentation = ImageSegmentation().apply { setBitmap(thumbnail) }
        binding.originalPreview.setImageBitmap(thumbnail)
        // Each filter writes into the same bitmap, so the first is copied.
        binding.greyPreview.setImageBitmap(imageSegmentation.setConvertImage(ImageSegmentation.IMAGE_GREY).copy(Bitmap.Config.ARGB_8888, false))
        // The last filter's output can keep the shared bitmap, since no later filter writes into
        // it.
        binding.bwPreview.setImageBitmap(imageSegmentation.setConvertImage(ImageSegmentation.IMAGE_OPEN_CV_BW))
    }

    private fun applyFilter(filterId: Int) {
        // Skipped when the view is gone.
        val cropper = zCropper ?: return
        scannerViewModel.setFilter(imageIndex, cropper, filterId, object : ZImageCropProgressListener.ImageFilterListener {
            override fun imageFilterSuccess() {
                binding?.filterStripOutsideArea?.isVisible = false
            }

            override fun imageFilterFailed() {
                d { "Filter $filterId could not be applied" }
            }
        })
    }

    private fun saveProcessedImage() {
        val cropper = zCropper ?: return
        // The first lambda disables the bottom toolbar; only a failed save enables it again, and a
        // success hands control to the host.
        scannerViewModel.saveProcessedImage(imageIndex, cropper, { binding?.bottomToolBar?.isEnabled = false },
            object : ZImageCropProgressListener.ImageCroppedListener {
                override fun imageCroppedSuccess(croppedImageInfo: CroppedImageInfo) {
                    actionListener?.onImageProcessingComplete()
                }

                override fun imageCroppedFailed() {
                    d { "Image $imageIndex could not be saved" }
                    binding?.bottomToolBar?.isEnabled = true
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        zCropper = null
        binding = null
    }

    companion object {
        private const val ARG_IMAGE_INDEX = "image_index"

        /**
         * The arguments carry the capture index and the zuid.
         */
        fun createInstance(zuid: Long, imageIndex: Int): SceneProcessingFragment {
            val sceneProcessingFragment = SceneProcessingFragment()
            val arguments = bundleOf(ARG_IMAGE_INDEX to imageIndex)
            with(VaultAppScreen) { arguments.addZuid(zuid) }
            sceneProcessingFragment.arguments = arguments
            return sceneProcessingFragment
        }
    }
}
