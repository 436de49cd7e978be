/*
 * Checks the cipher operator's round trip in one test. Two keys are derived from different
 * passphrases with the same salt and 1000 rounds. A JSON text encrypted with the first key must
 * decrypt back unchanged, and decrypting it with the second key must give text that JSONObject
 * rejects. Each operator call answers through a callback, which await turns into a value while
 * idling the main looper, and SdkTestSupport.initialize runs first.
 */
package com.zoho.sdk.vault.security.jscrypto

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.zoho.sdk.vault.SdkTestSupport
import com.zoho.sdk.vault.SdkTestSupport.await
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The cipher operator as the app builds it (Vault: QueuedCipherOperator(application)), used the
 * way sign-up and unlock use it: a key from passphrase and salt, the dated JSON encrypted with it,
 * and the parse check that tells a wrong passphrase.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QueuedCipherOperatorTest {

    @Test
    fun keyFromPassphraseDecryptsWhatItEncryptedAndWrongKeyFailsTheParseCheck() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        SdkTestSupport.initialize(app)
        val cipherOperator: CipherOperator = QueuedCipherOperator(app)
        val salt = "c2FsdC1mcm9tLXNlcnZlcg=="
        // Inside the lambda, it is await's done, which receives the derived key.
        val key = await<String> { cipherOperator.getSecureKey("correct horse battery", salt, 1000L) { k -> it(k) } }
        assertEquals(64, key.length)

        val json = "{\"date\":\"2024-01-31T13:45:07.123Z\"}"
        val encrypted = await<String> { cipherOperator.encrypt(json, key) { e -> it(e) } }
        // The ciphertext must differ from the plain JSON, so the decryption below has something
        // real to undo.
        assertNotEquals(json, encrypted)
        assertEquals(json, await<String> { cipherOperator.decrypt(encrypted, key) { d -> it(d) } })

        val wrongKey = await<String> { cipherOperator.getSecureKey("wrong horse battery", salt, 1000L) { k -> it(k) } }
        // Same ciphertext with the other key: decrypt still answers with a string, and only the
        // parse below tells the keys apart.
        val garbled = await<String> { cipherOperator.decrypt(encrypted, wrongKey) { d -> it(d) } }
        // LoginProvider.performLocalValidateUsingPBKDF: a JSONException means a wrong passphrase
        try {
            JSONObject(garbled)
            // Reaching this line means the garbled text parsed; an AssertionError is not a
            // JSONException, so the catch below lets it fail the test.
            throw AssertionError("a wrong key gave parseable JSON: $garbled")
        } catch (expected: JSONException) {
        }
    }
}
