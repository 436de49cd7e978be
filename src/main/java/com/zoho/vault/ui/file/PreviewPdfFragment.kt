/*
 * Shows one page of a PDF held in a temp file inside a zoomable view. getInstance stores the path
 * and page number as arguments, and onCreate reads them back. The lazily built PreviewPdfViewModel
 * is constructed from those fields, so it must not be touched before onCreate. onViewCreated
 * observes the page bitmap, loading errors and page position. It shows the page, a single blocking
 * error dialog that finishes the activity, and a "page/count" toast.
 */
package com.zoho.vault.ui.file

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.zoho.vault.R
import com.zoho.vault.extension.toast
import com.zoho.vault.util.VaultAlert
import com.zoho.vault.util.VaultUtil
import com.zoho.vault.views.ZoomView

class PreviewPdfFragment : Fragment() {

	companion object {

		fun getInstance(
			tempFilePath: String,
			pageNo: Int
		): PreviewPdfFragment = PreviewPdfFragment().apply {
			arguments = Bundle().apply {
				putString("temp_file_path", tempFilePath)
				putInt("page_number", pageNo)
			}
		}
	}

	/**
	 * ViewModel for showing the pdf page.
	 * */
	private val viewModel by lazy {
		// The factory passes the temp path and page number into PreviewPdfViewModel. The provider
		// reuses an existing instance for this fragment, so the factory runs only when none exists
		// yet.
		ViewModelProviders
			.of(this, object : ViewModelProvider.Factory {

				@Suppress("UNCHECKED_CAST")
				override fun <T : ViewModel> create(modelClass: Class<T>): T =
					PreviewPdfViewModel(requireActivity().application, tempFilePath, pageNo) as T
			})
			.get(PreviewPdfViewModel::class.java)
	}

	/**
	 * Path of the backing temp file.
	 * */
	lateinit var tempFilePath: String

	/**
	 * Page no which needed to be shown on screen.
	 * */
	private var pageNo: Int = 0

	/**
	 * Returns the page no read from the fragment arguments.
	 * */
	fun getPageNo(): Int {
		return pageNo
	}

	/**
	 * State which indicates whether the error is shown on screen with short time interval.
	 * */
	private var isErrorDialogShown = false

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		val args = requireArguments()
		args.run {
			// A missing path argument crashes here through !!, so instances should come from
			// getInstance. A missing page number reads as 0.
			tempFilePath = getString("temp_file_path", null)!!
			pageNo = getInt("page_number")
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View = inflater.inflate(R.layout.preview_pdf_fragment, container, false)

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

		val image = view.findViewById<ImageView>(R.id.image)
		// Maximum zoom is 3x in landscape and 2x otherwise.
		view.findViewById<ZoomView>(R.id.zoomView).setMaxZoom(if (VaultUtil.isLandscape()) 3f else 2f)

		viewModel.run {

			pageBitmap.observe(viewLifecycleOwner, { bitmap ->
				image.setImageBitmap(bitmap)
				pageInfo.value
			})

			loadingErrorMessage.observe(viewLifecycleOwner, { errorMsg ->

				if (!errorMsg.isNullOrBlank() && !isErrorDialogShown && isAdded) {
					// The flag is set before the dialog is shown, so further error emissions do
					// not open a second dialog on top.
					isErrorDialogShown = true

					VaultAlert.showDialog(
						requireContext(),
						message = errorMsg,
						isCancelable = false,
						positiveButtonResId = android.R.string.ok,
						onPositiveButtonClickListener = {
							if (isAdded) {
								// The isAdded check keeps requireActivity from throwing if the
								// fragment has already been detached when OK is pressed.
								requireActivity().finish()
							}
						}
					)
				}
			})

			/**
			 * Shows a toast with the current page number
			 * */
			pageInfo.observe(viewLifecycleOwner, { pageInfo ->
				val pageNo = pageInfo.first
				// pageInfo.first is a zero-based page index and second is the page count, so (0,
				// 12) is shown as "1/12".
				val pageCount = pageInfo.second
				// The toast is shown only while this fragment is resumed.
				if(this@PreviewPdfFragment.isResumed) {
					"${pageNo + 1}/$pageCount".toast()
				}
			})

			pageInfo?.value?.let { pageInfo ->
				val pageNo = pageInfo.first
				val pageCount = pageInfo.second
				"${pageNo + 1}/$pageCount".toast()
			}
		}
	}

	override fun onResume() {
		super.onResume()

		// The current position is toasted again each time the fragment resumes, if the view model
		// already has page info.
		viewModel.pageInfo?.value?.let { pageInfo ->
			val pageNo = pageInfo.first
			val pageCount = pageInfo.second
			"${pageNo + 1}/$pageCount".toast()
		}
	}
}
