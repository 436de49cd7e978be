package com.zoho.sdk.vault.providers

import com.google.common.io.Files
import com.zoho.sdk.vault.interfaces.ValueCallback
import com.zoho.sdk.vault.model.VaultKey
import com.zoho.sdk.vault.security.jscrypto.CipherOperator
import java.io.File

internal fun File.assureFolderExists() = apply {
    if (exists().not()) {
        // Parent folders are created first so mkdirs or createNewFile has a place to write.
        Files.createParentDirs(this)
        mkdirs()
    }
}

internal fun File.assureFileExists() = apply {
    if (exists().not()) {
        Files.createParentDirs(this)
        createNewFile()
    }
}

private fun File.ifLatestRenameTo(destination: File): Boolean {
    var isRenamed = false
    // Renames only when this file is strictly newer; true means a rename was attempted, not that
    // renameTo succeeded.
    if (lastModified() > destination.lastModified()){
        renameTo(destination)
        isRenamed = true
    }
    return isRenamed
}

private fun File.deleteFileIfExists(): Boolean {
    var isDeleted = false
    // Directories are never deleted here, only plain files.
    if (exists() && isFile){
        delete()
        isDeleted = true
    }
    return isDeleted
}

fun File.deleteAllChildren() {
    if (isDirectory){
        // listFiles returns null on an I/O error, which is treated as nothing to delete.
        listFiles()?.forEach {
            it.deleteRecursively()
        }
    }
}

fun Float.round(decimals: Int): Double {
    var multiplier = 1.0
    // Multiplier is 10^decimals, e.g. 3.14159.round(2) gives round(314.159)/100 = 3.14.
    repeat(decimals) { multiplier *= 10 }
    return (kotlin.math.round(this * multiplier) / multiplier).toDouble()
}

fun Double.round(decimals: Int): Double {
    var multiplier = 1.0
    repeat(decimals) { multiplier *= 10 }
    return (kotlin.math.round(this * multiplier) / multiplier).toDouble()
}


val Long.inMemoryUnitsOfSISystem: String
    get() {
        // Zero and negative sizes both show as "0 bytes".
        if (this < 1L) return "0 bytes"
        if (this == 1L) return "1 byte"
        val d = toDouble()
        // Units step by 1024, e.g. 1536 gives 1.5 KB and 1048576 gives 1.0 MB.
        if (d < 1024.0) return "$this bytes"
        else if (d < 1024.0 * 1024) return (this / 1024.0).round(2).toString() + " KB"
        else if (d < 1024.0 * 1024 * 1024) return (this / (1024.0 * 1024)).round(2).toString() + " MB"
        else return (this / (1024.0 * 1024 * 1024)).round(2).toString() + " GB"
    }

private fun String.encryptFile(cipherOperator: CipherOperator, vaultKey: VaultKey, isShareable: Boolean, valueCallback: ValueCallback<String>) {
    cipherOperator.encrypt(this, vaultKey.getSecureKey(isShareable), true, valueCallback)
}

private fun String.decryptFile(cipherOperator: CipherOperator, vaultKey: VaultKey, isShareable: Boolean, valueCallback: ValueCallback<String>) {
    cipherOperator.decrypt(this, vaultKey.getSecureKey(isShareable), true, valueCallback)
}
