package com.zoho.sdk.vault.model

import android.content.Context
import android.webkit.MimeTypeMap
import com.zoho.sdk.vault.providers.assureFolderExists
import com.zoho.sdk.vault.providers.deleteAllChildren
import java.io.File

/**
 * Per-user file layout; equality uses context and zuid, so two instances for the same context and
 * user compare equal.
 */
class UserFiles (internal val context: Context, val zuid: Long) {

    companion object {

        /**
         * Returns null when the URL has no recognisable extension or the extension maps to no
         * known MIME type.
         */
        fun getMimeType(url: String): String? {
            var type: String? = null
            val extension = MimeTypeMap.getFileExtensionFromUrl(url)
            if (extension != null) {
                val mime = MimeTypeMap.getSingleton()
                type = mime.getMimeTypeFromExtension(extension)
            }
            return type;
        }
    }
    /**
     * Getters rebuild the File and re-check the folder on every access, so a folder deleted
     * elsewhere is recreated on next use.
     */
    private val vaultStore get() = File(context.filesDir, "zv_sdk_files").assureFolderExists()
    private val vaultCache get() = File(context.cacheDir, "zv_sdk_files").assureFolderExists()

    /**
     * Shared by all users and not created here; subfolders below call assureFolderExists on their
     * own path.
     */
    private val commonExportedStore get() = File(vaultStore, "common_exported_files")
    private val commonExportedCache get() = File(vaultCache, "common_exported_files")

    // ----------------  INTERNAL SPECIFIC FILES START --------------------------------------------

    private val userStore get() = File(vaultStore, zuid.toString()).assureFolderExists()
    /**
     * Keyed by zuid so each user's cache is separate and can be wiped without touching other
     * users.
     */
    private val userCache get() = File(vaultCache, zuid.toString()).assureFolderExists()

    /** Folder path: data/data/package_name/files/zv_sdk_files/[zuid]/offline_secret_files
     * used: for storing extracted selected files of secrets
     */
    val secretFilesStore get() = File(userStore, "offline_secret_files").assureFolderExists()

    /** Folder path: data/data/package_name/cache/zv_sdk_files/[zuid]/offline_secret_files
     * used: temporary storing duplicated file of secrets exposed for other apps usage
     */
    val secretFilesCache get() = File(userCache, "offline_secret_files").assureFolderExists()

    /** Folder path: data/data/package_name/cache/zv_sdk_files/common_exported_files/to_be_shared_files
     * used: temporary storing duplicated file of secrets exposed for other apps usage
     */
    val exposedVaultFilesDir get() = File(commonExportedCache, "to_be_shared_files").assureFolderExists()

    /** Folder path: data/data/package_name/files/zv_sdk_files/common_exported_files/autofill_icon_files
     * used: temporary storing duplicated file for autofill icon.
     */
    val exportedAutofillIconDir get() = File(commonExportedStore, "autofill_icon_files").assureFolderExists()

    /** Folder path: data/data/package_name/cache/zv_sdk_files/[zuid]/feedback_temp_files
     * used: temporary storing file for feedback
     */
    val feedbackTempFileDir get() = File(userCache, "feedback_temp_files").assureFolderExists()

    /** Folder path: data/data/package_name/files/zv_sdk_files/[zuid]/secret_icon_files
     * used: storing website icon of secrets
     */
    val secretIconDir get() = File(userStore, "secret_icon_files").assureFolderExists()

    /** Folder path: data/data/package_name/files/zv_sdk_files/[zuid]/secret_icon_files/svg
     * used: storing website svg icon of secrets
     */
    @Suppress("MemberVisibilityCanBePrivate")
    val svgSecretIconDir get() = File(secretIconDir, "svg").assureFolderExists()

    /** Folder path: data/data/package_name/files/zv_sdk_files/[zuid]/secret_icon_files/png
     * used: storing website PNG icon of secrets
     */
    @Suppress("MemberVisibilityCanBePrivate")
    val pngSecretIconDir get() = File(secretIconDir, "png").assureFolderExists()

    /** Folder path: data/data/package_name/files/zv_sdk_files/[zuid]/secret_icon_files/user_defined
     * used: storing User defined icon of secrets
     */
    @Suppress("MemberVisibilityCanBePrivate")
    val userDefinedSecretIconDir get() = File(secretIconDir,"user_defined").assureFolderExists()

    /** Folder path: data/data/package_name/files/zv_sdk_files/[zuid]/temp_dir
    * used: temporary storing duplicated file of secrets exposed for other apps usage
    */
    val vaultTempFilesDir get() = File(userStore, "temp_dir").assureFolderExists()
    // ----------------  INTERNAL SPECIFIC FILES END ----------------------------------------------


    @Deprecated(
        message = "wont be need unless previous folder structure was used under folder name " +
                "zoho_vault_dir"
    )
    /**
     * Removes a legacy folder layout; a no-op when the folders are absent.
     */
    internal fun deleteOldVaultSDKFileFolders() {
        val oldFilesDir = File(context.filesDir, "zoho_vault_dir")
        if (oldFilesDir.exists()) oldFilesDir.deleteRecursively()
        val oldCacheDir = File(context.cacheDir, "zoho_vault_dir")
        if (oldCacheDir.exists()) oldCacheDir.deleteRecursively()
    }

    @Deprecated(
        message = "wont be need unless previous folder structure was used under folder name " +
                "zoho_vault_dir"
    )
    /**
     * Removes the single-user layout that predates per-zuid folders; a no-op when absent.
     */
    fun deletePreMultiUserVaultSDKFileFolders() {
        val oldFilesDir = File(context.filesDir, "zoho_vault_sdk_files")
        if (oldFilesDir.exists()) oldFilesDir.deleteRecursively()
        val oldCacheDir = File(context.cacheDir, "zoho_vault_sdk_files")
        if (oldCacheDir.exists()) oldCacheDir.deleteRecursively()
    }

    /**
     * Deletes only this user's folders; the common exported folders shared by all users are kept.
     */
    fun deleteAllVaultFiles() {
        userCache.deleteRecursively()
        userStore.deleteRecursively()
    }

    @Suppress("unused")
    internal fun clearWebsiteIconsCache() {
        // Removes svg, png and user-defined icons together, since they all live under this folder.
        secretIconDir.deleteRecursively()
    }

    fun deleteExposedVaultFilesDir() {
        // Empties the folder but keeps it, so the shared-files location stays valid.
        exposedVaultFilesDir.deleteAllChildren()
    }


    /**
     * Compares context and zuid, the two values that fix every path here.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is UserFiles) return false

        if (context != other.context) return false
        if (zuid != other.zuid) return false

        return true
    }

    override fun hashCode(): Int {
        var result = context.hashCode()
        result = 31 * result + zuid.hashCode()
        return result
    }

    override fun toString(): String {
        return "UserFiles(context=$context, zuid=$zuid)"
    }
}
