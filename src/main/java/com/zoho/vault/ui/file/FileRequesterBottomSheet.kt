/*
 * Presents a bottom sheet listing the ways a file can be requested and reports the user's choice
 * back to the hosting context. The host is captured as a FileTypeSelectionListener in onAttach,
 * the layout is inflated through the view binding, and onViewCreated builds the list of request
 * types and hands it to FileRequesterListView with a click lambda. Tapping a row forwards its type
 * to the host and then dismisses the sheet.
 */
package com.zoho.vault.ui.file

import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuidToArgument
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.zoho.vault.databinding.FragmentFileRequesterBottomSheetBinding
import com.zoho.vault.model.FileRequestType
import com.zoho.vault.model.FileRequestType.FILE_TYPE_ANY
import com.zoho.vault.model.FileRequestType.FILE_TYPE_CAPTURE
import com.zoho.vault.model.FileRequestType.FILE_TYPE_IMAGE
import com.zoho.vault.model.FileRequestType.FILE_TYPE_SCAN_DOCUMENT
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.common.VaultBaseBottomSheetDialogFragment

class FileRequesterBottomSheet : VaultBaseBottomSheetDialogFragment() {

	private lateinit var binding: FragmentFileRequesterBottomSheetBinding
	private lateinit var fileTypeSelectionCallback: FileTypeSelectionListener

	companion object {

		fun getInstance(zuid: Long): FileRequesterBottomSheet =
			FileRequesterBottomSheet().addZuidToArgument(zuid)
	}

	override val fragmentName: String get() = "FileRequesterBottomSheet"

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// The cast throws if the host context does not implement FileTypeSelectionListener, so any
		// screen showing this sheet must implement it.
		fileTypeSelectionCallback = (context as FileTypeSelectionListener)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// binding is lateinit and onViewCreated reads it, so it has to be assigned here first.
		binding = FragmentFileRequesterBottomSheetBinding.inflate(layoutInflater, container, false)
		return binding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Any-file and image are always offered. Capture and scan are added only when the device
		// reports a camera, so the list holds either two or four entries.
		val fileTypes = mutableListOf<FileRequestType>()
		fileTypes.add(FILE_TYPE_ANY)
		fileTypes.add(FILE_TYPE_IMAGE)

		val packageManager = requireContext().packageManager
		if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
			fileTypes.add(FILE_TYPE_CAPTURE)
			fileTypes.add(FILE_TYPE_SCAN_DOCUMENT)
		}

		binding.fileRequestTypeList.run {
			layoutManager = LinearLayoutManager(context)
			adapter = FileRequesterListView(fileTypes, getFileRequestTypeItemClickListener())
		}
	}

	/**
	 * The selection is reported before dismiss, so the host receives exactly one type per tap and
	 * the sheet closes afterwards.
	 */
	private fun getFileRequestTypeItemClickListener(): (fileRequestType: FileRequestType) -> Unit =
		{ fileType ->
			fileTypeSelectionCallback.onFileTypeSelected(fileType)
			dismiss()
		}
}
