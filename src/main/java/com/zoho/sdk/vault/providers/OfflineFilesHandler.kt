/*
 * Keeps a user's files on disk: offline copies of secret attachments, secret and website icons,
 * copies exposed to other apps through FileProvider, and attachments picked by the user.
 * Attachment content is a data-URL string encrypted with the vault key through CipherOperator and
 * decrypted by callback. Offline copies store the FileData JSON with that content still encrypted,
 * wrapped again by the StreamingAead from KeyHandle. Each secret has a stored and a cached folder,
 * and getSecretFile moves a copy between them when a location is requested. Oversized raster
 * images are downsampled and then compressed at the highest JPEG quality that a binary search
 * finds under the remaining size.
 */
package com.zoho.sdk.vault.providers

import com.google.common.io.Files
import com.zoho.sdk.vault.interfaces.ValueCallback
import com.zoho.sdk.vault.model.VaultKey
import com.zoho.sdk.vault.security.jscrypto.CipherOperator
import java.io.File
import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import android.util.Base64
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.crypto.tink.StreamingAead
import com.zoho.sdk.vault.R
import com.zoho.sdk.vault.db.FileInfo
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.SecretValues
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.extensions.decodedString
import com.zoho.sdk.vault.extensions.identifier
import com.zoho.sdk.vault.extensions.isLastElementOf
import com.zoho.sdk.vault.extensions.toVaultApiJson
import com.zoho.sdk.vault.model.Base64Encoded
import com.zoho.sdk.vault.model.FileContent
import com.zoho.sdk.vault.model.FileData
import com.zoho.sdk.vault.model.FileDetails
import com.zoho.sdk.vault.model.NewFileInfo
import com.zoho.sdk.vault.model.UserFiles
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.sdk.vault.security.crypto.CryptoUtil
import com.zoho.sdk.vault.util.GsonUtil
import com.zoho.sdk.vault.util.Util
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.FileFilter
import java.io.FileNotFoundException
import java.io.IOException
import java.net.URLConnection
import java.security.GeneralSecurityException
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * Creates any missing parents and then the directory itself. If the path already exists, even as a
 * regular file, nothing happens. Returns the receiver so calls can be chained.
 */
internal fun File.assureFolderExists() = apply {
    if (exists().not()) {
        Files.createParentDirs(this)
        mkdirs()
    }
}

/**
 * Same pattern as assureFolderExists but ends with an empty file; an existing path is left
 * untouched.
 */
internal fun File.assureFileExists() = apply {
    if (exists().not()) {
        Files.createParentDirs(this)
        createNewFile()
    }
}

/**
 * Moves this file onto destination only when it is newer. A missing destination reports
 * lastModified 0, so any source with a real timestamp wins. Returns true whenever the rename was
 * attempted.
 */
private fun File.ifLatestRenameTo(destination: File): Boolean {
    var isRenamed = false
    if (lastModified() > destination.lastModified()){
        renameTo(destination)
        isRenamed = true
    }
    return isRenamed
}

/**
 * Returns true only when a regular file was present and delete was called; directories are left
 * alone.
 */
private fun File.deleteFileIfExists(): Boolean {
    var isDeleted = false
    if (exists() && isFile){
        delete()
        isDeleted = true
    }
    return isDeleted
}

/**
 * Empties a directory but keeps the directory itself. listFiles returns null for an unreadable
 * folder, in which case nothing is removed, and non-directories are ignored.
 */
fun File.deleteAllChildren() {
    if (isDirectory){
        listFiles()?.forEach {
            it.deleteRecursively()
        }
    }
}

/**
 * Float variant of the Double round below; multiplying by the Double multiplier already yields a
 * Double.
 */
fun Float.round(decimals: Int): Double {
    var multiplier = 1.0
    repeat(decimals) { multiplier *= 10 }
    return (kotlin.math.round(this * multiplier) / multiplier).toDouble()
}

/**
 * Scales by 10^decimals, rounds with kotlin.math.round and scales back: 3.14159.round(2) gives
 * 314.159, rounded to 314, then 3.14. Exact halves go to the even neighbour, so 2.5.round(0) is
 * 2.0.
 */
fun Double.round(decimals: Int): Double {
    var multiplier = 1.0
    repeat(decimals) { multiplier *= 10 }
    return (kotlin.math.round(this * multiplier) / multiplier).toDouble()
}


/**
 * Thresholds step by 1024 and values keep two decimals: 1536 gives "1.5 KB" and 5242880 gives "5.0
 * MB". Zero and negative values both give "0 bytes".
 */
val Long.inMemoryUnitsOfSISystem: String
    get() {
        if (this < 1L) return "0 bytes"
        if (this == 1L) return "1 byte"
        val d = toDouble()
        if (d < 1024.0) return "$this bytes"
        else if (d < 1024.0 * 1024) return (this / 1024.0).round(2).toString() + " KB"
        else if (d < 1024.0 * 1024 * 1024) return (this / (1024.0 * 1024)).round(2).toString() + " MB"
        else return (this / (1024.0 * 1024 * 1024)).round(2).toString() + " GB"
    }

/**
 * Encrypts this string with the vault key selected by isShareable; the result arrives only through
 * valueCallback.
 */
private fun String.encryptFile(cipherOperator: CipherOperator, vaultKey: VaultKey, isShareable: Boolean, valueCallback: ValueCallback<String>) {
    cipherOperator.encrypt(this, vaultKey.getSecureKey(isShareable), true, valueCallback)
}

private fun String.decryptFile(cipherOperator: CipherOperator, vaultKey: VaultKey, isShareable: Boolean, valueCallback: ValueCallback<String>) {
    cipherOperator.decrypt(this, vaultKey.getSecureKey(isShareable), true, valueCallback)
}

@Suppress("BlockingMethodInNonBlockingContext")
class OfflineFilesHandler(
    internal val userFiles: UserFiles,
    internal val keyHandle: KeyHandle
) {

    internal val context: Context get() = userFiles.context

    val zuid: Long get() = userFiles.zuid

    /**
     * Fetched from KeyHandle on every access, so a changed or removed file key in preferences is
     * picked up before each read or write.
     */
    private val streamingAead: StreamingAead
        get() {
            return keyHandle.getFileStreamingAead()
        }

    /**
     * Creates the file and its parents when missing, then writes byteArray through the
     * StreamingAead with the file name minus extension as associated data. For a path ending in
     * /34 that is "34", the file id, so a copy only decrypts under the same name. Moving it
     * between the stored and cached folders keeps that name.
     */
    private fun writeFile(
        file: File,
        byteArray: ByteArray
    ) {
        if (!file.exists()) {
            Files.createParentDirs(file)
            file.createNewFile()
        }

        with(CryptoUtil) {
            streamingAead.saveToEncryptedFile(
                file,
                byteArray,
                file.nameWithoutExtension
            )
        }
    }

    /**
     * Decrypts with the same associated data as writeFile. A damaged file, or one stored under
     * another name, fails with IOException or GeneralSecurityException, which getOfflineFile
     * treats as corruption.
     */
    private fun readFile(file: File): ByteArray {
        return with(CryptoUtil) { streamingAead.readFromEncryptedFile(file, file.nameWithoutExtension) }
    }


    /**
     * Decrypts the first file of an API response with the vault key and passes the parsed content
     * on. With isSaveFile set, the decryption callback also writes the FileData JSON, whose
     * content is still vault-key encrypted, under the StreamingAead. isSaveInStoredFolder picks
     * the stored or cached folder and may move an existing copy, as described at getSecretFile.
     */
    internal fun processFileContentFromAPI(
        secretId: Long,
        fileId: Long,
        isSaveFile: Boolean,
        isSaveInStoredFolder: Boolean?,
        apiResponse: ApiSuccessResponse<FileDetails>,
        valueCallback: ValueCallback<FileContent>
    ) {
        // Only the first entry is used; a null data field or an empty list throws here.
        val fileData = apiResponse.data!!.files[0]

        val encryptedFileContent = fileData.encryptedFile
        val isShareable = fileData.isShared

        encryptedFileContent.decryptFile(
            keyHandle.cipherOperator,
            keyHandle.vaultKey,
            isShareable
        ) {
            if (isSaveFile) {
                val apiJson = fileData.toVaultApiJson()
                @Suppress("BlockingMethodInNonBlockingContext")
                writeFile(getSecretFile(secretId, fileId, isSaveInStoredFolder), apiJson.toByteArray())
            }
            valueCallback.onReceiveValue(parseFileContent(it!!, fileData.fileName))
        }
    }

    /**
     * Re-encrypts every file from its current key, chosen by its own isShared, to the key for
     * newIsShareable, nesting a decryption and an encryption callback per file. Entries join the
     * list in the order their callbacks finish.
     */
    internal fun decryptTheFiles(
        newIsShareable: Boolean,
        files: ArrayList<FileData>,
        onSuccess: (ArrayList<FileDetails.FileDataNoIsShared>) -> Unit
    ) {
        val editableFileInfoList = arrayListOf<FileDetails.FileDataNoIsShared>()

        for(firstFileData in files) {
            firstFileData.encryptedFile.decryptFile(
                keyHandle.cipherOperator,
                keyHandle.vaultKey,
                firstFileData.isShared
            ) {
                it!!.encryptFile(
                    keyHandle.cipherOperator,
                    keyHandle.vaultKey,
                    newIsShareable
                ) { encryptedFile ->
                    editableFileInfoList.add(
                        FileDetails.FileDataNoIsShared(
                            encryptedFile!!,
                            firstFileData.fileId,
                            firstFileData.fileName,
                            firstFileData.fieldName,
                            firstFileData.fileSize
                        )
                    )
                    // The list is handed over from the callback of the element that
                    // isLastElementOf matches, so an empty files list never reaches onSuccess.
                    if (firstFileData.isLastElementOf(files)) {
                        onSuccess(editableFileInfoList)
                    }
                }
            }
        }
    }

    /**
     * Expects decrypted content shaped like "data:text/plain;base64,<payload>". The mime type is
     * the text between "data:" and ";base64", and everything after "base64," is Base64-decoded
     * into the bytes. Content without those markers makes find return null, and the !! throws.
     */
    private fun parseFileContent(
        decryptedFileContent: String,
        fileName: String
    ): FileContent {
        val cleanFileName = fileName.asCleanFileName

        val mimeType = Regex("(?<=data:).*(?=;base64)").find(decryptedFileContent)!!.groupValues[0]
        val base64decodedContent = Regex("(?<=base64,).*").find(decryptedFileContent)!!.groupValues[0].toByteArray()
        val fileData = Base64.decode(base64decodedContent, Base64.DEFAULT)

        return FileContent(mimeType, fileData, cleanFileName)
    }




    /**
     * The layout is <secretFilesStore or secretFilesCache>/<secretId>/<fileId>: each secret has
     * one folder per location, and each attachment is one file named by its id.
     */
    private fun getSecretFolder(
        secretId: Long,
        isStoredFile: Boolean
    ) = File(
        (if (isStoredFile) userFiles.secretFilesStore else userFiles.secretFilesCache),
        secretId.toString()
    )

    private fun getFileForSecretFile(
        secretId: Long,
        fileId: Long,
        isStoredFile: Boolean
    ) = File(
        getSecretFolder(secretId, isStoredFile),
        fileId.toString()
    )

    private fun getStoredSecretFile(secretId: Long, fileId: Long) =
        getFileForSecretFile(secretId, fileId, true)

    private fun getCachedSecretFile(secretId: Long, fileId: Long) =
        getFileForSecretFile(secretId, fileId, false)

    /**
     * Picks the path for one attachment and, when a location is requested, moves an existing copy
     * there. With null nothing moves: stored wins if it exists, otherwise the cached path is
     * returned even if no file is there. With true, a lone cached copy is renamed into the stored
     * folder; if both exist, the cached one replaces the stored one only when newer, and any
     * cached leftover is then deleted. Example: cached at time 200 and stored at 100, so the
     * cached copy becomes the stored one. False mirrors this toward the cache.
     */
    private fun getSecretFile(
        secretId: Long,
        fileId: Long,
        isSaveInStoredFolder: Boolean?
    ): File {
        val storedSecretFile = getStoredSecretFile(secretId, fileId)
        val cachedSecretFile = getCachedSecretFile(secretId, fileId)
        val isStoredFileExists = storedSecretFile.exists()
        val isCachedFileExists = cachedSecretFile.exists()
        return if (isSaveInStoredFolder == null) {
            when {
                isStoredFileExists -> storedSecretFile
                else -> cachedSecretFile
            }
        } else if (isSaveInStoredFolder) {
            when {
                isCachedFileExists -> {
                    when {
                        !isStoredFileExists -> cachedSecretFile.renameTo(storedSecretFile)
                        else -> {
                            d { "both stored(${storedSecretFile.lastModified()})  and cached file${storedSecretFile.lastModified()} exists" }
                            cachedSecretFile.ifLatestRenameTo(storedSecretFile)
                            cachedSecretFile.delete()
                        }
                    }
                }
            }
            storedSecretFile
        } else {
            when {
                isStoredFileExists -> {
                    when {
                        !isCachedFileExists -> storedSecretFile.renameTo(cachedSecretFile)
                        else -> {
                            d { "both stored(${storedSecretFile.lastModified()})  and cached file${storedSecretFile.lastModified()} exists" }
                            storedSecretFile.ifLatestRenameTo(cachedSecretFile)
                            storedSecretFile.delete()
                        }
                    }
                }
            }
            cachedSecretFile
        }
    }

    /**
     * Uses the null mode so a check never moves files; the result is true if either the stored or
     * the cached copy exists.
     */
    internal fun isFileCachedForOffline(secretId: Long, fileId: Long) =
        getSecretFile(secretId, fileId, null).exists()

    /**
     * Reads the local copy, removes the StreamingAead layer and parses the FileData JSON, then
     * decrypts the vault-key layer and posts the parsed content. The LiveData is returned before
     * that callback fires, and results and the three handled errors are posted with postValue.
     */
    fun getOfflineFile(
        secretId: Long,
        fileId: Long
    ): LiveData<ApiResponse<FileContent>> {
        val fileDataLiveData = MutableLiveData<ApiResponse<FileContent>>()

        val file = getSecretFile(secretId, fileId, null)
        try {
            val decryptedData = readFile(file)

            val fileData = GsonUtil.getPrimaryGson().fromJson(
                String(decryptedData, Charsets.UTF_8),
                FileData::class.java
            )

            fileData.encryptedFile.decryptFile(
                keyHandle.cipherOperator,
                keyHandle.vaultKey,
                fileData.isShared
            ) { decryptedFileContent ->
                val fileContent = parseFileContent(decryptedFileContent!!, fileData.fileName)
                fileDataLiveData.postValue(ApiResponse.createSuccess(fileContent, null))
            }
        } catch (e: FileNotFoundException) {
            // FileNotFoundException extends IOException, so its catch has to stay ahead of the
            // IOException one. A missing file is reported as not cached, and nothing is deleted.
            val errorMessage = context.getString(R.string.file_not_cached_for_offline_use)
            fileDataLiveData.postValue(ApiResponse.createError(VaultResponseException(errorMessage)))
        } catch (e: IOException) {
            // A file that cannot be read or authenticated is deleted, so isFileCachedForOffline no
            // longer reports it as cached.
            file.deleteFileIfExists()
            val errorMessage = context.getString(R.string.error_offline_cached_file_corrupt)
            fileDataLiveData.postValue(ApiResponse.createError(VaultResponseException(errorMessage)))
        } catch (e: GeneralSecurityException) {
            file.deleteFileIfExists()
            val errorMessage = context.getString(R.string.error_offline_cached_file_corrupt)
            fileDataLiveData.postValue(ApiResponse.createError(VaultResponseException(errorMessage)))
        }

        return fileDataLiveData
    }

    /**
     * Writes the plain bytes to the exposed folder and returns a content URI for them. The folder
     * is emptied first, so only the latest exposed file stays there. The authority string must
     * match a FileProvider declared in the app manifest.
     */
    fun getExposedFileUri(
        context: Context,
        byteArray: ByteArray,
        fileName: String
    ): Uri {
        userFiles.exposedVaultFilesDir.deleteAllChildren()

        val cleanFileName = fileName.asCleanFileName

        val exposedFile = File(userFiles.exposedVaultFilesDir, cleanFileName)
        exposedFile.outputStream().use {
            it.write(byteArray)
        }
        exposedFile.deleteOnExit()
        return FileProvider.getUriForFile(
            context,
            "${context.packageName}.openwithfileproviderfromzohovaultsdk",
            exposedFile
        )
    }

    /**
     * Deletes every child of folder whose name, read as a Long, is not in exceptList; a null
     * exceptList deletes all children. A child whose name is not numeric makes toLong throw
     * NumberFormatException.
     */
    private fun deleteFilesOtherThan(folder: File, exceptList: List<Long>?) {
        if (!folder.exists()) {
            return
        }
        val obsoleteFiles = folder.listFiles(FileFilter { file ->
            file?.name?.let { name ->
                exceptList?.contains(name.toLong()) != true
            } ?: false
        })

        obsoleteFiles?.forEach {
            it.deleteRecursively()
        }
    }


    /**
     * Trims the stored and cached folders of each listed secret to the file ids it still has;
     * folders of secrets not in the list stay as they are.
     */
    internal fun deleteObsoleteOfflineFiles(secrets: List<SecretValues<*>>) {
        secrets.forEach { secretInfo ->
            val currentFilesInfo = secretInfo.filesInfo?.map { it.fileId }
            deleteFilesOtherThan(getSecretFolder(secretInfo.secretId, true), currentFilesInfo)
            deleteFilesOtherThan(getSecretFolder(secretInfo.secretId, false), currentFilesInfo)
        }
    }

    fun deleteFilesOfSecret(secretId: Long) {
        deleteFilesOfSecrets(listOf(secretId))
    }

    /**
     * For each FileInfo, takes the first recently attached file with the same fieldName and writes
     * its already encrypted content, with the given isShareable flag, as a FileData JSON copy.
     * FileInfo entries with no matching attachment are skipped.
     */
    fun cacheTheFiles(
        files: Set<FileInfo>,
        recentlyAttachedFiles: List<NewFileInfo>,
        isShareable: Boolean,
        isSaveInStoredFolder: Boolean?
    ) {
        files.forEach { fileInfo ->
            recentlyAttachedFiles.find {
                it.fieldName == fileInfo.fieldName
            }?.let {
                val apiJson = FileData(
                    it.encryptedFile,
                    fileInfo.fileId,
                    isShareable,
                    fileInfo.fileName,
                    fileInfo.fieldName,
                    fileInfo.fileSize
                ).toVaultApiJson()
                @Suppress("BlockingMethodInNonBlockingContext")
                writeFile(
                    getSecretFile(fileInfo.secretId, fileInfo.fileId, isSaveInStoredFolder),
                    apiJson.toByteArray()
                )
            }
        }
    }

    /**
     * Removes both the stored and the cached folder of each secret, with all attachments inside.
     */
    fun deleteFilesOfSecrets(secretIds: List<Long>) {
        secretIds.forEach {
            getSecretFolder(it, true).let { secretFolder ->
                if (secretFolder.exists()) {
                    secretFolder.deleteRecursively()
                }
            }
            getSecretFolder(it, false).let { secretFolder ->
                if (secretFolder.exists()) {
                    secretFolder.deleteRecursively()
                }
            }
        }
    }

    private fun insertUserDefinedSecretIcon(secretId: Long, logo: Base64Encoded<String>){
        insertIcon(
            secretId,
            logo.identifier,
            logo,
            false,
        )
    }

    /**
     * Icon folders of all given secrets are deleted first, so a secret that now has no logo loses
     * its old icon. Logos whose encodedValue is the literal "undefined" are skipped. For the
     * others, the icon is written under logo.identifier, and logoIdentifier is set to it whatever
     * insertIcon returns.
     */
    fun insertSecretIconsAndSetLogoIdentifier(secrets: Collection<Secret>) {
        val secretIds = ArrayList<Long>(secrets.size)
        secrets.forEach {
            secretIds.add(it.secretId)
        }
        deleteSecretIcons(secretIds)

        val iconSecrets = arrayListOf<Secret>()

        secrets.forEach { secret ->
            secret.userDefinedLogo?.let { logo ->
                if (logo.encodedValue != "undefined") {
                    iconSecrets.add(secret)
                }
            }
        }

        iconSecrets.forEach { secret ->
            val logo = secret.userDefinedLogo!!
            insertUserDefinedSecretIcon(secret.secretId, logo)
            secret.logoIdentifier = logo.identifier
        }
    }

    /**
     * Website icons share one folder per format and are named "<websiteId>.svg" or
     * "<websiteId>.png"; a second call with the same id overwrites the file.
     */
    fun insertWebsiteIcon(websiteId: String, logo: Base64Encoded<String>, isSvg: Boolean) {
        insertIcon(
            null,
            if (isSvg) "$websiteId.svg" else "$websiteId.png",
            logo,
            isSvg,
        )
    }

    /**
     * A non-null secretId writes into that secret's folder; otherwise isSvg chooses the svg or png
     * folder. On the secret and png paths the content is sniffed, and a null guess or
     * "application/xml" returns false without writing; the svg path writes without a check.
     * Returns true once the icon is saved.
     */
    private fun insertIcon(secretId: Long?, fileName: String, logo: Base64Encoded<String>, isSvg: Boolean):Boolean  {
        val decodedString = logo.decodedString
        if (secretId != null) {
            val isIcon = decodedString.guessContentTypeFromStream().let { IconMimeType ->
                IconMimeType != null && IconMimeType != "application/xml"
            }

            if(!isIcon) return false

            // mkdir creates only the last level, so userDefinedSecretIconDir has to exist already
            // for the write below to succeed.
            val customSecretIconsFolder = File(userFiles.userDefinedSecretIconDir, secretId.toString()).apply {
                mkdir()
            }
            saveIcon(
                fileName,
                decodedString,
                customSecretIconsFolder
            )
        } else if (isSvg) {
            saveIcon(
                fileName,
                decodedString,
                userFiles.svgSecretIconDir
            )
        } else{
            val isIcon = decodedString.guessContentTypeFromStream().let { IconMimeType ->
                IconMimeType != null && IconMimeType != "application/xml"
            }

            if(!isIcon) return false

            saveIcon(
                fileName,
                decodedString,
                userFiles.pngSecretIconDir
            )
        }
        return true
    }

    /**
     * Writes the bytes under the cleaned name, replacing any existing file.
     */
    private fun saveIcon(
        fileName: String,
        byteArray: ByteArray,
        directory: File
    ) {
        val cleanFileName = fileName.asCleanFileName
        val fileSvg = File(
            directory,
            cleanFileName
        )
        fileSvg.outputStream().use {
            it.write(byteArray)
        }
    }

    /**
     * guessContentTypeFromStream reads the first bytes and needs a stream that supports mark and
     * reset, which ByteArrayInputStream does.
     */
    private fun ByteArray.guessContentTypeFromStream() =
        ByteArrayInputStream(this).use { inputStream ->
            URLConnection.guessContentTypeFromStream(inputStream)
        }


    /**
     * For id 17 and isSvg true this gives "17.svg", the same name insertWebsiteIcon uses.
     */
    internal fun getWebsiteIconName(websiteId: Long, isSvg: Boolean) =
        "$websiteId${if (isSvg) ".svg" else ".png"}"

    fun getUserDefinedSecretIconFile(secretId: Long, logoIdentifier: String): File {
        return getIcon(
            secretId = secretId,
            fileName = logoIdentifier,
            isSvg = false
        )
    }

    fun getUserDefinedSecretIconUrl(secretId: Long, logoIdentifier: String): String {
        return "file:///" + getUserDefinedSecretIconFile(secretId, logoIdentifier).absolutePath
    }

    /**
     * A zero-length file is reported as no icon.
     */
    fun hasUserDefinedSecretIcon(secretId: Long, logoIdentifier: String): Boolean {
        return getIcon(
            secretId = secretId,
            fileName = logoIdentifier,
            isSvg = false
        ).let {
            return@let it.exists() && it.length() > 0
        }
    }

    internal fun getIcon(
        secretId: Long?,
        fileName: String,
        isSvg: Boolean
    ): File {
        val cleanFileName = fileName.asCleanFileName
        return File(getIconsFolder(secretId, isSvg), cleanFileName)
    }

    /**
     * Uses the same folder choice as insertIcon: a secretId selects its own folder whatever isSvg
     * says.
     */
    internal fun getIconsFolder(secretId: Long?, isSvg: Boolean): File {
        return if (secretId != null) {
            File(userFiles.userDefinedSecretIconDir, secretId.toString())
        } else if (isSvg) {
            userFiles.svgSecretIconDir
        } else {
            userFiles.pngSecretIconDir
        }
    }


    internal fun deleteSecretIcons(secretIds: List<Long>) {
        secretIds.forEach { secretId ->
            val secretIconFolder = File(userFiles.userDefinedSecretIconDir, secretId.toString())
            if(secretIconFolder.exists()) {
                secretIconFolder.deleteRecursively()
            }
        }
    }

    fun deleteAllVaultFiles() {
        userFiles.deleteAllVaultFiles()
    }

    fun clearWebsiteIconsCache() {
        userFiles.clearWebsiteIconsCache()
    }

    /**
     * Copies file into the exported autofill folder under the same name only when no non-empty
     * copy is there yet, so an existing copy is reused even if the source changed. The returned
     * URI uses the "<package>.autofilliconfiles" authority, which needs a matching FileProvider in
     * the manifest.
     */
    fun getExposedUriForFile(context: Context, file: File): Uri {
        val exposedIconFile = File(
            userFiles.exportedAutofillIconDir,
            file.name
        )

        if (!exposedIconFile.exists() || exposedIconFile.length() <= 0) {
            exposedIconFile.createNewFile()
            file.copyTo(exposedIconFile, true)
        }

        exposedIconFile.deleteOnExit()
        return FileProvider.getUriForFile(
            context,
            "${context.packageName}.autofilliconfiles",
            exposedIconFile
        )
    }

    /**
     * deleteRecursively also removes the folder itself, unlike deleteAllChildren.
     */
    fun deleteAllExposedAutofillIcons() {
        userFiles.exportedAutofillIconDir.deleteRecursively()
    }

    fun clearTemporarySecretFileCache() {
        userFiles.vaultTempFilesDir.deleteRecursively()
    }


    /**
     * Resolves file details from the picked URI; when that fails, it calls executeOnFileNotFound
     * on the caller's thread and returns. The rest runs on a background thread. A file within the
     * remaining size, a file-type field, and non-image or SVG content go to
     * cacheIfFileSizeLessThanMaxLimit, while an oversized raster image is downscaled and
     * recompressed to JPEG. Example: with 1,000,000 bytes left, a 3,000,000-byte PNG in an image
     * field is compressed, but the same PNG in a file-type field is passed on uncompressed.
     * onImageCompressionInProgress runs on the background thread, and completion callbacks run on
     * the UI thread.
     */
    fun prepareFileAttachment(
        fieldName: String,
        isFileType: Boolean,
        contentUriFromFilePicker: Uri,
        contentResolver: ContentResolver,
        onImageCompressionInProgress: () -> Unit,
        onFileAttachmentComplete: (NewFileInfo) -> Unit,
        executeOnFileNotFound: () -> Unit,
        remainingFileSize: Long
    ) {
        val newFileInfo = NewFileInfo.getNewFileInfo(contentUriFromFilePicker, contentResolver, fieldName) ?: run {
            executeOnFileNotFound()
            return
        }

        Util.bgThread {
            if (newFileInfo.fileSize > remainingFileSize) {
                if (isFileType) {
                    cacheIfFileSizeLessThanMaxLimit(
                        newFileInfo, contentResolver, contentUriFromFilePicker, this,
                        onFileAttachmentComplete
                    )
                } else if (newFileInfo.fileMimeType.contains("image") && !newFileInfo.fileMimeType.contains("svg")) {
                    onImageCompressionInProgress()
                    // Quality 100 keeps the full 1024 by 1280 reference bounds. The source lambda
                    // reopens the URI for each decode, since sampling decodes twice.
                    val bitmap = compressBitmapBySampling(100) { bitmapOptions ->
                        contentResolver.openInputStream(contentUriFromFilePicker).use { inputStream ->
                            BitmapFactory.decodeStream(inputStream, null, bitmapOptions)
                        }
                    }

                    // isForceLossy is false, so quality 100 is tried first.
                    val compressedJPEGByteArray = compressToLossyJPEG(bitmap, remainingFileSize, false)
                    bitmap.recycle()
                    val compressedFile = File(
                        userFiles.vaultTempFilesDir,
                        "${System.currentTimeMillis()}.jpg"
                    )
                    compressedFile.outputStream().use {
                        it.write(compressedJPEGByteArray)
                    }

                    // The attachment now points at the temporary JPEG, and its size is the
                    // compressed size.
                    newFileInfo.filePath = compressedFile.absolutePath
                    newFileInfo.fileSize = compressedJPEGByteArray.size.toLong()
                    Util.uiThread {
                        onFileAttachmentComplete(newFileInfo)
                    }
                } else {
                    cacheIfFileSizeLessThanMaxLimit(
                        newFileInfo, contentResolver, contentUriFromFilePicker, this,
                        onFileAttachmentComplete
                    )

                }
            } else {
                cacheIfFileSizeLessThanMaxLimit(
                    newFileInfo, contentResolver, contentUriFromFilePicker, this,
                    onFileAttachmentComplete
                )
            }
        }
    }

    private fun cacheIfFileSizeLessThanMaxLimit(
        newFileInfo: NewFileInfo,
        contentResolver: ContentResolver,
        contentUriFromFilePicker: Uri,
        offlineFilesHandler: OfflineFilesHandler,
        onFileAttachmentComplete: (NewFileInfo) -> Unit
    ) {
        // Files up to 2 MiB are copied into the temporary folder before being handed over
        if (newFileInfo.fileSize <= 2097152L) {
            // The !! throws if the resolver returns no stream. The copy is named with the current
            // time and a .jpg suffix whatever its content. Larger files keep the filePath
            // NewFileInfo already had.
            contentResolver.openInputStream(contentUriFromFilePicker)!!.use { inputStream ->
                val cacheFile = File(
                    offlineFilesHandler.userFiles.vaultTempFilesDir,
                    "${System.currentTimeMillis()}.jpg"
                )
                cacheFile.outputStream().use {
                    inputStream.copyTo(it)
                }
                newFileInfo.filePath = cacheFile.absolutePath
                Util.uiThread {
                    onFileAttachmentComplete(newFileInfo)
                }
            }
        } else {
            Util.uiThread {
                onFileAttachmentComplete(newFileInfo)
            }
        }
    }

    /**
     * Returns the quality-100 JPEG bytes (99 when isForceLossy) if they fit remainingFileSize;
     * otherwise it tries 99 and then searches qualities. The ratio is the remaining size as a
     * percentage of the quality-99 size. Example: 500,000 bytes left and 1,800,000 at quality 99
     * give 27.8, so the search runs from 50 to 98. The result is not guaranteed to fit: see the
     * early return below and the fallback in compressWithOptimumQuality.
     */
    fun compressToLossyJPEG(
        bitmap: Bitmap,
        remainingFileSize: Long,
        isForceLossy: Boolean
    ): ByteArray {

        val qualityHigh = if (isForceLossy) 99 else 100
        val bitmapByteArray = performJpegCompression(bitmap, qualityHigh)

        var compressedImageByteArray = bitmapByteArray

        if (bitmapByteArray.size > remainingFileSize) {
            if (qualityHigh != 99) {
                compressedImageByteArray = performJpegCompression(bitmap, 99, bitmapByteArray.size)
            }
            if (compressedImageByteArray.size > remainingFileSize) {
                val size99 = compressedImageByteArray.size
                val fileSizeRatio = remainingFileSize * 100.0 / size99

                var initialMinQualityByteArray: Pair<Int, ByteArray>? = null

                // Below 11 percent, quality 50 is tried first; for example, 100,000 bytes left of
                // 1,000,000 gives 10. If quality 50 still does not fit, its bytes are returned as
                // they are. If it fits, it becomes the known lower result and the search is capped
                // at 74.
                val maxQualitySupported = if (fileSizeRatio < 11) {
                    compressedImageByteArray = performJpegCompression(bitmap, 50, size99)
                    if (compressedImageByteArray.size >= remainingFileSize) {
                        d { "max compression percentage: ${(compressedImageByteArray.size * 100f / size99).toDouble().round(2)}" }
                        return compressedImageByteArray
                    }
                    initialMinQualityByteArray = 50 to compressedImageByteArray
                    74
                } else {
                    98
                }

                // A ratio above 50 starts the search at 74, otherwise at 50.
                val resultPair = compressWithOptimumQuality(
                    bitmap,
                    if (fileSizeRatio > 50) 74 else 50,
                    maxQualitySupported,
                    remainingFileSize.toInt(),
                    size99,
                    initialMinQualityByteArray
                )

                compressedImageByteArray = resultPair.second
            }
        }
        return compressedImageByteArray
    }

    // Binary search for the highest JPEG quality whose output does not exceed the size limit
    private fun compressWithOptimumQuality(
        bitmap: Bitmap,
        minQualitySupported: Int,
        maxQualitySupported: Int,
        remainingFileSize: Int,
        oldBitmapByteArraySize: Int?,
        initialMinQualityByteArray: Pair<Int, ByteArray>?
    ): Pair<Int, ByteArray> {
        var maxQuality = maxQualitySupported
        var minQuality = minQualitySupported
        var minQualityPair = initialMinQualityByteArray

        // The midpoint is rounded up so that setting minQuality to it always moves the range; with
        // floor, min 60 and max 61 would test 60 forever. Example from 50 to 98: 74 too big sets
        // max 73, then 62 smaller sets min 62, and so on until min equals max. An exact size match
        // returns at once.
        while (minQuality != maxQuality) {
            val quality = ceil((maxQuality + minQuality) / 2.0).toInt()

            val compressedImageByteArray = performJpegCompression(bitmap, quality, oldBitmapByteArraySize)

            when {
                compressedImageByteArray.size == remainingFileSize -> {
                    return quality to compressedImageByteArray
                }

                compressedImageByteArray.size > remainingFileSize -> maxQuality = quality - 1

                compressedImageByteArray.size < remainingFileSize -> {
                    minQualityPair = quality to compressedImageByteArray
                    minQuality = quality
                }
            }
        }
        // The last quality that came out smaller is returned. If none did, minQuality is
        // compressed again, and the result may still be over the limit.
        return minQualityPair ?: (minQuality to performJpegCompression(bitmap, minQuality, oldBitmapByteArraySize))
    }

    /**
     * Encodes the bitmap as JPEG at quality and logs the size; when a reference size is given, it
     * also logs the size as a percentage of it.
     */
    private fun performJpegCompression(
        bitmap: Bitmap,
        quality: Int,
        oldBitmapByteArraySize: Int? = null
    ): ByteArray {
        return ByteArrayOutputStream().use {
            bitmap.compress(
                Bitmap.CompressFormat.JPEG,
                quality,
                it
            )

            val compressedImageByteArray = it.toByteArray()
            d { "file size after JPEG compression quality $quality: ${compressedImageByteArray.size.toLong().inMemoryUnitsOfSISystem}" }
            if (oldBitmapByteArraySize != null) d { "JPEG compression quality $quality, ratio: ${(compressedImageByteArray.size * 100.0 / oldBitmapByteArraySize).round(2)}%" }
            compressedImageByteArray
        }
    }

    // Decodes the image at a sample size close to the reference bounds and scales it onto a new bitmap
    @Throws(OutOfMemoryError::class)
    fun compressBitmapBySampling(
        quality: Int = 100,
        referenceMaxWidth: Float = 1024f,
        referenceMaxHeight: Float = 1280f,
        getBitmapFromSource: (BitmapFactory.Options) -> Bitmap?
    ): Bitmap {
        // quality scales the target bounds: 0..100 maps to a factor of 0.25..1.0, so quality 0
        // targets 256 by 320 and quality 100 targets 1024 by 1280.
        require(quality in 0..100) { "quality must be 0..100" }

        val qualityRatio = (quality * 0.75f / 100) + 0.25f
        var maxWidth = referenceMaxWidth * qualityRatio
        var maxHeight = referenceMaxHeight * qualityRatio

        var actualWidth: Float
        var actualHeight: Float

        val optionsWithoutBitMap =
            BitmapFactory.Options().apply { inJustDecodeBounds = true }

        // With inJustDecodeBounds set, BitmapFactory fills outWidth and outHeight without
        // producing pixels and returns null, so the safe call skips recycle.
        getBitmapFromSource(optionsWithoutBitMap).apply {
            actualWidth = optionsWithoutBitMap.outWidth.toFloat()
            actualHeight = optionsWithoutBitMap.outHeight.toFloat()
            this?.recycle()
        }

        // The bounds are narrowed to the image's aspect ratio, or set to the image's own size if
        // it already fits. Example: a 4000 by 3000 image against 1024 by 1280 has ratio 1.33,
        // above 0.8, so maxHeight becomes 1024 / 4000 * 3000 = 768 and the target is 1024 by 768.
        val widthHeightRatio = actualWidth / actualHeight
        val maxRatio = maxWidth / maxHeight
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            when {
                widthHeightRatio < maxRatio -> {
                    maxWidth = (maxHeight / actualHeight) * actualWidth
                }

                widthHeightRatio > maxRatio -> {
                    maxHeight = (maxWidth / actualWidth) * actualHeight
                }

                else -> {}
            }
        } else {
            maxHeight = actualHeight
            maxWidth = actualWidth
        }

        val options = BitmapFactory.Options()
        // For that example the sample size is 4, so the second decode returns about 1000 by 750.
        options.inSampleSize = calculateInSampleSizeForCompression(
            actualWidth,
            actualHeight,
            maxWidth,
            maxHeight
        )
        options.inJustDecodeBounds = false
        options.inPurgeable = true
        options.inInputShareable = true
        options.inTempStorage = ByteArray(16 * 1024)

        // The !! throws if the source cannot decode the image.
        val bitmap = getBitmapFromSource(options)!!
        val scaledBitmap = Bitmap.createBitmap(
            maxWidth.roundToInt(),
            maxHeight.roundToInt(),
            Bitmap.Config.ARGB_8888
        )
        // After the real decode, outWidth and outHeight hold the sampled size, so the ratios scale
        // it to the target: 1024 / 1000 = 1.024 in the example. Scaling around the centre while
        // drawing the bitmap centred makes it fill the new bitmap.
        val ratioX = maxWidth / options.outWidth
        val ratioY = maxHeight / options.outHeight
        val middleX = maxWidth / 2.0f
        val middleY = maxHeight / 2.0f

        val scaleMatrix = Matrix()
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY)

        val canvas = Canvas(scaledBitmap)
        canvas.setMatrix(scaleMatrix)
        canvas.drawBitmap(
            bitmap,
            middleX - bitmap.width / 2,
            middleY - bitmap.height / 2,
            Paint(Paint.FILTER_BITMAP_FLAG)
        )
        bitmap.recycle()
        d { "compressing, quality = $quality, bitmapSize = ${scaledBitmap.byteCount.toLong().inMemoryUnitsOfSISystem}" }
        return scaledBitmap
    }

    /**
     * Starts from the rounded smaller ratio of actual to required size, or 1 if the image fits,
     * then raises it until the sampled pixel count is at most twice the target. Example:
     * 12,000,000 pixels at size 4 give 750,000, below 1,572,864, so 4 stays. BitmapFactory itself
     * rounds values that are not a power of two down to one.
     */
    private fun calculateInSampleSizeForCompression(
        actualImageWidth: Float,
        actualImageHeight: Float,
        requiredWidth: Float,
        requiredHeight: Float
    ): Int {
        val inSampleSize = if (actualImageHeight > requiredHeight || actualImageWidth > requiredWidth) {
            minOf(
                actualImageHeight / requiredHeight,
                actualImageWidth / requiredWidth
            ).roundToInt()
        } else {
            1
        }

        val totalPixels = actualImageWidth * actualImageHeight
        val targetPixels = requiredWidth * requiredHeight * 2

        var inSampleSizePower = inSampleSize

        while ((totalPixels / (inSampleSizePower * inSampleSizePower).toFloat()) > targetPixels) {
            inSampleSizePower += 1
        }

        return inSampleSizePower
    }

    fun deleteExposedVaultFilesDir() {
        userFiles.deleteExposedVaultFilesDir()
    }

    fun getUsersTempFilesDir() = userFiles.vaultTempFilesDir

}
