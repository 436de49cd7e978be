/*
 * Recovers an enterprise encryption key in two stages: an AES-CTR decryption, keyed from the user
 * encryption key, yields an RSA private key, and that private key then decrypts the sharing key.
 * The RSA stage has two paths, chosen by key type. One takes a comma-separated hex key with hex
 * ciphertext and PKCS#1 padding. The other takes a Base64 PKCS#8 key with Base64 ciphertext and
 * OAEP SHA-256 padding. The object keeps no state, so each call builds its own Cipher and
 * KeyFactory, and calls need no order.
 */
package com.zoho.sdk.vault.security.crypto

import android.util.Base64
import com.zoho.sdk.vault.model.RsaKeyType
import java.math.BigInteger
import java.nio.charset.StandardCharsets
import java.security.KeyFactory
import java.security.PrivateKey
import java.security.spec.MGF1ParameterSpec
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.RSAPrivateCrtKeySpec
import java.util.Arrays
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource
import javax.crypto.spec.SecretKeySpec

internal object VaultCrypto {

    /**
     * The AES step always runs first because its plaintext is the RSA private key, in whichever
     * text form the chosen branch expects.
     */
    fun getEnterpriseEncryptionKey(
        sharingKey: String,
        privateKeyEncrypted: String,
        userEncryptionKey: String,
        rsaKeyType: RsaKeyType
    ) : String {
        val privateKey = aesDecrypt(privateKeyEncrypted, userEncryptionKey)
        // RSA_1024 expects the decrypted key as eight comma-separated hex fields and the sharing
        // key as hex. RSA_4096 expects Base64 for both, and its raw result bytes are read as
        // UTF-8.
        return when (rsaKeyType) {
            RsaKeyType.RSA_1024 -> rsaDecrypt(sharingKey, privateKey)
            RsaKeyType.RSA_4096 -> String(rsaDecrypt(loadPrivateKeyFromBase64(privateKey), sharingKey), Charsets.UTF_8)
        }
    }

    private fun aesDecrypt(cipherText: String, key: String): String {
        // These two checks sit outside the try, so they reach the caller as
        // IllegalArgumentException, while the later length check is wrapped as SecurityException.
        require(cipherText.isNotEmpty()) { "Ciphertext cannot be null or empty" }
        require(key.isNotEmpty()) { "Key cannot be empty" }

        return try {
            val secretKey = getSecretKey(key)
                ?: throw SecurityException("Failed to generate AES key")

            // Decode Base64 to bytes
            val decoded = Base64.decode(cipherText, Base64.NO_WRAP)
            // The decoded layout is an 8-byte nonce followed by the ciphertext. CTR adds no
            // padding, so 24 decoded bytes give 16 bytes of text, and exactly 8 bytes gives an
            // empty string.
            require(decoded.size >= 8) { "Invalid ciphertext length" }

            // Extract encrypted data after 8-byte IV prefix
            val dataToDecrypt = Arrays.copyOfRange(decoded, 8, decoded.size)

            // Build 16-byte IV from the first 8 bytes, remaining bytes stay zero
            val iv = ByteArray(16).apply {
                // With bytes 8..15 at zero, the first block uses the nonce with a zero counter,
                // and later blocks count up from there.
                System.arraycopy(decoded, 0, this, 0, 8)
            }

            val cipher = Cipher.getInstance("AES/CTR/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(iv))

            // This text is the private key string that the RSA stage parses.
            String(cipher.doFinal(dataToDecrypt), StandardCharsets.UTF_8)
        } catch (e: Exception) {
            throw SecurityException("AES decryption failed: ${e.message}", e)
        }
    }

    /**
     * Keys AES-256 with the first 32 characters and uses the first 16 as the CTR IV. It encrypts
     * one zero block, which yields the AES encryption of that IV, and then repeats those 16 bytes
     * to fill 32. It either returns a key or throws.
     */
    private fun getSecretKey(password: String): SecretKeySpec? {
        // Characters past index 31 are ignored, so a 40-character password gives the same key as
        // its first 32. Each character keeps only its low 8 bits through toByte.
        require(password.length >= 32) { "Password must be at least 32 characters long" }

        return try {
            // Convert first 32 characters of password to bytes
            val passwordBytes = ByteArray(32) { i -> password[i].code.toByte() }

            // First 16 bytes of the password serve as the IV
            val passwordHalf = ByteArray(16).apply {
                System.arraycopy(passwordBytes, 0, this, 0, 16)
            }

            // Generate key stream using AES-CTR
            val cipher = Cipher.getInstance("AES/CTR/NoPadding")
            val keySpec = SecretKeySpec(passwordBytes, "AES")
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, IvParameterSpec(passwordHalf))

            // In CTR mode, encrypting 16 zero bytes returns the first keystream block unchanged.
            val key = cipher.doFinal(ByteArray(16))

            // Expand to 32 bytes (key + key)
            val expandedKey = ByteArray(32).apply {
                // Key bytes 0..15 land at positions 0..15 and again at 16..31.
                System.arraycopy(key, 0, this, 0, key.size)
                System.arraycopy(key, 0, this, 16, key.size)
            }

            SecretKeySpec(expandedKey, "AES")
        } catch (e: Exception) {
            throw SecurityException("Key generation failed: ${e.message}", e)
        }
    }

    private fun rsaDecrypt(ciphertextHex: String, privateKeyCsv: String): String {
        return try {
            // Empty ciphertext returns an empty string before the key is parsed at all.
            if (ciphertextHex.isEmpty()) return ""

            val parts = privateKeyCsv.split(',')
            // Fields are read in RSAPrivateCrtKeySpec order: modulus, public exponent, private
            // exponent, p, q, d mod (p-1), d mod (q-1), q^-1 mod p. Fields past the eighth are
            // ignored. A failed check throws IllegalStateException, which is rethrown below as
            // SecurityException.
            check(parts.size >= 8) { "Invalid RSA private key format, expected 8 parts, got ${parts.size}" }

            // Parse RSA private key components
            val modulus = BigInteger(1, convertHexToBytes(parts[0]))
            // Signum 1 keeps each value positive even when the top byte is 0x80 or more, so "ff"
            // reads as 255, not -1.
            val publicExponent = BigInteger(1, convertHexToBytes(parts[1]))
            val privateExponent = BigInteger(1, convertHexToBytes(parts[2]))
            val primeP = BigInteger(1, convertHexToBytes(parts[3]))
            val primeQ = BigInteger(1, convertHexToBytes(parts[4]))
            val primeExponentP = BigInteger(1, convertHexToBytes(parts[5]))
            val primeExponentQ = BigInteger(1, convertHexToBytes(parts[6]))
            val crtCoefficient = BigInteger(1, convertHexToBytes(parts[7]))

            // Create RSA private key spec
            val keySpec = RSAPrivateCrtKeySpec(
                modulus, publicExponent, privateExponent,
                primeP, primeQ, primeExponentP, primeExponentQ, crtCoefficient
            )

            val keyFactory = KeyFactory.getInstance("RSA")
            val privateKey = keyFactory.generatePrivate(keySpec)

            // Decrypt using RSA/ECB/PKCS1Padding
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.DECRYPT_MODE, privateKey)

            // The whole ciphertext goes through one doFinal, so it must fit in a single RSA block
            // for this modulus.
            val decrypted = cipher.doFinal(convertHexToBytes(ciphertextHex))
            String(decrypted, Charsets.UTF_8)
        } catch (e: Exception) {
            throw SecurityException("RSA decryption failed: ${e.message}", e)
        }
    }

    private fun convertHexToBytes(hexString: String): ByteArray {
        // An empty string matches and yields an empty array, which BigInteger(1, ...) reads as
        // zero.
        require(hexString.matches(Regex("[0-9A-Fa-f]*"))) { "Invalid hex string" }

        var hex = hexString
        // Add leading zero if odd length
        if (hex.length % 2 != 0) {
            // Left-padding keeps the numeric value: "abc" becomes "0abc", which gives bytes 0x0A
            // and 0xBC.
            hex = "0$hex"
        }

        val byteLength = hex.length / 2
        // Each pair is parsed as 0..255 and then narrowed, so "ff" becomes byte -1 with the same
        // bit pattern.
        return ByteArray(byteLength) { i ->
            hex.substring(i * 2, i * 2 + 2).toInt(16).toByte()
        }
    }

    private fun loadPrivateKey(privateKeyBytes: ByteArray): PrivateKey {
        require(privateKeyBytes.isNotEmpty()) { "Private key bytes cannot be empty" }

        try {
            // Expects DER-encoded PKCS#8 bytes, and any key factory failure is wrapped as
            // SecurityException.
            val keySpec = PKCS8EncodedKeySpec(privateKeyBytes)
            val keyFactory = KeyFactory.getInstance("RSA")
            return keyFactory.generatePrivate(keySpec)
        } catch (e: Exception) {
            throw SecurityException("Failed to load private key: ${e.message}", e)
        }
    }

    private fun loadPrivateKeyFromBase64(base64Key: String): PrivateKey {
        require(base64Key.isNotEmpty()) { "Base64 key cannot be empty" }

        try {
            // A Base64 failure arrives as IllegalArgumentException and is reported as bad
            // encoding. A SecurityException from loadPrivateKey falls to the general branch and is
            // wrapped again.
            val keyBytes = base64Key.decodeBase64()
            return loadPrivateKey(keyBytes)
        } catch (e: IllegalArgumentException) {
            throw IllegalArgumentException("Invalid Base64 encoding in key", e)
        } catch (e: Exception) {
            throw SecurityException("Failed to load private key: ${e.message}", e)
        }
    }

    /**
     * The only caller relies on the true default, so the PKCS#1 branch runs only when a caller
     * passes false.
     */
    private fun rsaDecrypt(
        privateKey: PrivateKey,
        base64CipherText: String,
        useOaepSha256: Boolean = true
    ): ByteArray {
        require(base64CipherText.isNotEmpty()) { "Ciphertext cannot be empty" }

        try {
            val encryptedBytes = base64CipherText.decodeBase64()
            require(encryptedBytes.isNotEmpty()) { "Decoded ciphertext is empty" }

            val cipher = if (useOaepSha256) {
                Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding").apply {
                    // The explicit spec fixes the MGF1 digest to SHA-256 as well, instead of
                    // leaving it to the provider's default for this transformation name.
                    init(
                        Cipher.DECRYPT_MODE, privateKey, OAEPParameterSpec(
                            "SHA-256",
                            "MGF1",
                            MGF1ParameterSpec.SHA256,
                            PSource.PSpecified.DEFAULT
                        )
                    )
                }
            } else {
                Cipher.getInstance("RSA/ECB/PKCS1Padding").apply {
                    init(Cipher.DECRYPT_MODE, privateKey)
                }
            }

            return cipher.doFinal(encryptedBytes)
        } catch (e: IllegalArgumentException) {
            // Any IllegalArgumentException in the try, including the empty-decoded check, is
            // reported here as a Base64 problem.
            throw IllegalArgumentException("Invalid Base64 encoding in ciphertext", e)
        } catch (e: Exception) {
            throw SecurityException("RSA decryption failed: ${e.message}", e)
        }
    }
}

/**
 * Android's Base64.decode throws IllegalArgumentException on malformed input, and the callers
 * above catch it by that type.
 */
private fun String.decodeBase64(): ByteArray = Base64.decode(this, Base64.NO_WRAP)
