// Stand-in for com.zoho.credentialprovider.fido.AssetLinkVerifier of the maker's passkey library (served nowhere):
// checks that a relying party's Digital Asset Links file (<site>/.well-known/assetlinks.json) names the calling
// app (package name and SHA-256 signing-certificate fingerprint) for sign-in credentials.
package com.zoho.credentialprovider.fido

import android.content.pm.SigningInfo
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import org.json.JSONArray

class AssetLinkVerifier(private val siteUrl: String) {

    /** Reads the site's asset links; throws on network or format errors. */
    fun fetchAssetLinks(): JSONArray {
        val connection = URL(siteUrl.trimEnd('/') + "/.well-known/assetlinks.json").openConnection() as HttpURLConnection
        connection.connectTimeout = 10_000
        connection.readTimeout = 10_000
        connection.instanceFollowRedirects = false
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IllegalStateException("assetlinks.json answered ${connection.responseCode}")
            }
            return JSONArray(connection.inputStream.bufferedReader().use { it.readText() })
        } finally {
            connection.disconnect()
        }
    }

    fun verify(callingPackage: String, signingInfo: SigningInfo): Boolean {
        val signers = if (signingInfo.hasMultipleSigners()) signingInfo.apkContentsSigners
        else signingInfo.signingCertificateHistory
        val fingerprints = signers.map { fingerprint(it.toByteArray()) }.toSet()
        val statements = fetchAssetLinks()
        for (i in 0 until statements.length()) {
            val statement = statements.getJSONObject(i)
            val relations = statement.optJSONArray("relation") ?: continue
            val relationMatches = (0 until relations.length()).any {
                relations.getString(it) == RELATION_GET_LOGIN_CREDS || relations.getString(it) == RELATION_HANDLE_ALL_URLS
            }
            val target = statement.optJSONObject("target") ?: continue
            if (!relationMatches || target.optString("namespace") != "android_app" ||
                target.optString("package_name") != callingPackage
            ) continue
            val certs = target.optJSONArray("sha256_cert_fingerprints") ?: continue
            if ((0 until certs.length()).any { certs.getString(it).uppercase() in fingerprints }) return true
        }
        return false
    }

    private fun fingerprint(cert: ByteArray): String =
        MessageDigest.getInstance("SHA-256").digest(cert).joinToString(":") { "%02X".format(it) }

    companion object {
        const val RELATION_GET_LOGIN_CREDS = "delegate_permission/common.get_login_creds"
        const val RELATION_HANDLE_ALL_URLS = "delegate_permission/common.handle_all_urls"
    }
}
