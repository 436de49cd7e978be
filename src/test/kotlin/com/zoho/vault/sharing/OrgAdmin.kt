/*
 * Acts as the organisation's administrator for the sharing tests. Its settings go into system
 * properties before the app starts. setUpSharing reads the unlocked user's key through reflection
 * and builds that user's RSA pair. It encrypts the private key with the user's key and the
 * organisation key with the public key, then stores both through the server's org setup. It then
 * has the app re-read its open-vault state until sharing is configured. The organisation key is
 * held in the object, so every user set up in one run gets the same one.
 */
package com.zoho.vault.sharing

import com.zoho.sdk.vault.util.Vault
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.vault.AppTestSupport
import com.zoho.vault.util.VaultDelegate
import com.zoho.vault.stubs.server.VaultStandInServer
import java.security.KeyPairGenerator
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource
import javax.crypto.spec.SecretKeySpec
import java.security.spec.MGF1ParameterSpec
import org.junit.Assert.assertTrue

/**
 * The organisation's administrator, whose client (the web app) sets up sharing, which the mobile app
 * never does: for each user an RSA-4096 pair, the private key encrypted with that user's own key and
 * the organisation's key encrypted to the public key (what LicenseManager/VaultCrypto read back).
 * The user's key is read from the user's unlocked app, as the administrator's client of that user
 * would have derived it from the passphrase.
 */
object OrgAdmin {
    const val OWNER = "1000001"
    const val COLLEAGUE = "1000002"

    /** The organisation's plan and users; set before the Application (and the server) start. */
    fun enterpriseOrgSettings() {
        System.setProperty("vault.server.plan", "8016")
        // Users are comma-separated zuid:email pairs, whose ids are the OWNER and COLLEAGUE
        // constants that the tests assert after sign-in.
        System.setProperty("vault.standin.users", "$OWNER:owner@example.test,$COLLEAGUE:colleague@example.test")
    }

    /** The sign-in SDK outlives each test's Application: signs the users out of it, so that the owner signs in first again. */
    fun signOutOfSdk() {
        val sdk = VaultDelegate.INSTANCE.iamSdk
        // Users the SDK does not hold are skipped; the outcome of each logout is ignored by the
        // empty listener.
        listOf(OWNER, COLLEAGUE).forEach { zuid ->
            sdk.getUser(zuid)?.let { sdk.logoutAndRemove(it, object : IAMOAuth2SDK.OnLogoutListener {
                override fun onLogoutSuccess() {}
                override fun onLogoutFailed() {}
            }) }
        }
    }

    /**
     * Created by the first setUpSharing and reused for every later user, so all of them decrypt
     * the same organisation key.
     */
    private var enterpriseKey: String? = null

    /**
     * Searches the runtime class and then each superclass in turn, making the field accessible; a
     * name found nowhere ends in IllegalStateException.
     */
    private fun field(o: Any, name: String): Any {
        var c: Class<*>? = o.javaClass
        while (c != null) {
            c.declaredFields.find { it.name == name }?.let { it.isAccessible = true; return it.get(o) }
            c = c.superclass
        }
        error("no field $name in ${o.javaClass}")
    }

    private fun userKeyOf(vault: Vault): String = field(field(field(vault, "keyHandle"), "vaultKey"), "userEncryptionKey") as String

    /** The AES-CTR format of VaultCrypto/the crypto script: Base64(8-byte nonce + ciphertext), key from the first 32 characters. */
    private fun aesCtrEncrypt(plain: String, password: String): String {
        // Uses the first 32 characters, each character code cut to one byte; a password shorter
        // than 32 characters throws here.
        val passwordBytes = ByteArray(32) { password[it].code.toByte() }
        // Derives the real key: the 32 bytes encrypt one zero block with their own first 16 bytes
        // as the counter block. The 16-byte result, doubled, becomes the 32-byte AES key.
        val keyStream = Cipher.getInstance("AES/CTR/NoPadding").apply {
            init(Cipher.ENCRYPT_MODE, SecretKeySpec(passwordBytes, "AES"), IvParameterSpec(passwordBytes.copyOf(16)))
        }.doFinal(ByteArray(16))
        val nonce = ByteArray(8).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/CTR/NoPadding").apply {
            // The counter block is the 8 random nonce bytes followed by 8 zero bytes, so only the
            // nonce needs storing to decrypt.
            init(Cipher.ENCRYPT_MODE, SecretKeySpec(keyStream + keyStream, "AES"), IvParameterSpec(nonce + ByteArray(8)))
        }
        // The nonce comes first in the output; a 10-byte UTF-8 text gives 18 bytes before Base64.
        return Base64.getEncoder().encodeToString(nonce + cipher.doFinal(plain.toByteArray(Charsets.UTF_8)))
    }

    /** Gives the unlocked user's app its sharing keys and has it read them back (the app's own open-vault refresh). */
    fun setUpSharing(vault: Vault) {
        val userKey = userKeyOf(vault)
        // The organisation key is a run of hex digits as long as the user key, each digit drawn
        // independently.
        val orgKey = enterpriseKey ?: (1..userKey.length).map { "0123456789abcdef"[SecureRandom().nextInt(16)] }.joinToString("")
            .also { enterpriseKey = it }
        val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(4096) }.generateKeyPair()
        val privateKey = aesCtrEncrypt(Base64.getEncoder().encodeToString(pair.private.encoded), userKey)
        // OAEP uses SHA-256 for both the digest and MGF1, so the reader must use the same
        // parameters.
        val sharingKey = Base64.getEncoder().encodeToString(Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding").apply {
            init(Cipher.ENCRYPT_MODE, pair.public, OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT))
        }.doFinal(orgKey.toByteArray(Charsets.UTF_8)))
        VaultStandInServer.orgSetup().setSharingKeys(vault.zuid.toString(), privateKey, sharingKey, "RSA_4096")
        // Blocks until recallOpenVault reports either success or an error; either one ends the
        // wait.
        AppTestSupport.await<Any?> { done -> vault.licenseManager.recallOpenVault({ done(null) }, { done(it) }) }
        AppTestSupport.waitUntil { vault.currentUser.isSharingConfigurationCompleted }
        // Also waits until the enterprise key appears beside the user key, reached by the same
        // reflection path.
        AppTestSupport.waitUntil { (field(field(vault, "keyHandle"), "vaultKey").let { field(it, "enterpriseEncryptionKey") } as String).isNotEmpty() }
        assertTrue(vault.currentUser.isSharingConfigurationCompleted)
    }
}
