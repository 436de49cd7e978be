// Stand-in for com.zoho.authentication.activities.AuthenticationActivity of the maker's app-lock SDK (served nowhere).
// AppAuthenticator starts it with the extras read below. It hosts the app's PinBaseFragment / FingerprintBaseFragment
// subclass (rebuilt from its class name), androidx BiometricPrompt, or the keyguard's confirm-credential screen;
// on setup it stores the secret encrypted under the key tag (PersistenceUtil + EncryptionUtil: PIN-derived key, or an
// Android keystore key for the device modes), on login it gives the secret back, and it answers with an
// AppAuthenticatorResult in "com.zoho.authentication.intentExtraForResult".
// The device parts (fingerprint sensor, biometric prompt, keyguard, keystore) are whatever the platform offers.
package com.zoho.authentication.activities

import android.app.KeyguardManager
import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.os.Bundle
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.util.Base64
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.zoho.authentication.R
import com.zoho.authentication.fragments.FingerprintBaseFragment
import com.zoho.authentication.fragments.PinBaseFragment
import com.zoho.authentication.model.AppAuthenticatorResult
import com.zoho.authentication.model.EncryptedObject
import com.zoho.authentication.model.PinParameters
import com.zoho.authentication.util.AppAuthenticator
import com.zoho.authentication.util.AuthenticationMode
import com.zoho.authentication.util.EncryptionUtil
import com.zoho.authentication.util.ErrorCode
import com.zoho.authentication.util.PersistenceUtil
import javax.crypto.Cipher

class AuthenticationActivity : FragmentActivity(), PinBaseFragment.Callback, FingerprintBaseFragment.Callback {

    private lateinit var mode: AuthenticationMode
    private var isLogin = false
    private var requestCode = 0
    private var secretToStore: String? = null
    private lateinit var keyTag: String
    private lateinit var persistence: PersistenceUtil
    private lateinit var encryptionUtil: EncryptionUtil
    private var cipher: Cipher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        val extras = intent.extras ?: Bundle()
        mode = AuthenticationMode.fromString(
            extras.getString(EXTRA_MODE) ?: AuthenticationMode.NO_SECONDARY_AUTH_MODE_SELECTED.toString()
        )
        isLogin = extras.getBoolean(EXTRA_IS_LOGIN)
        requestCode = extras.getInt(EXTRA_REQUEST_CODE)
        secretToStore = extras.getString(EXTRA_SECRET)
        keyTag = extras.getString(EXTRA_KEY_TAG) ?: ""
        persistence = PersistenceUtil(application, keyTag)
        encryptionUtil = EncryptionUtil.Builder(persistence).build()

        // The fragment sets the activity's theme, which has to happen before super.onCreate.
        val pinFragment = if (mode == AuthenticationMode.PIN_CODE)
            newFragment(extras.getString(EXTRA_PIN_FRAGMENT)) as PinBaseFragment else null
        val fingerprintFragment = if (mode == AuthenticationMode.FINGERPRINT)
            newFragment(extras.getString(EXTRA_FINGERPRINT_FRAGMENT)) as FingerprintBaseFragment else null
        pinFragment?.setBackgroundActivityTheme(this)
        fingerprintFragment?.setBackgroundActivityTheme(this)
        super.onCreate(savedInstanceState)

        // A dismissed dialog or a back press answers "cancelled by the user".
        setResult(RESULT_CANCELED, resultIntent(ErrorCode.AUTHENTICATION_USER_CANCELED.code, null, null, null))
        // The dialogs retain their instance across configuration changes.
        if (savedInstanceState != null) return

        if (!isLogin && mode != AuthenticationMode.NO_SECONDARY_AUTH_MODE_SELECTED && secretToStore.isNullOrEmpty()) {
            finishWithError(ErrorCode.USER_INPUT_INVALID, getString(R.string.error_trying_to_save_empty_secret), null)
            return
        }
        when (mode) {
            AuthenticationMode.PIN_CODE -> showPin(pinFragment!!)
            AuthenticationMode.FINGERPRINT -> showFingerprint(fingerprintFragment!!)
            AuthenticationMode.BIOMETRICS -> showBiometricPrompt(extras)
            AuthenticationMode.CONFIRM_CREDENTIALS -> showConfirmCredential(extras)
            AuthenticationMode.NO_SECONDARY_AUTH_MODE_SELECTED -> {
                setNoSecondaryLogin()
                finishWithSuccess(null)
            }
        }
    }

    private fun newFragment(className: String?): Any = Class.forName(className!!).getDeclaredConstructor().newInstance()

    //region PIN
    private fun showPin(fragment: PinBaseFragment) {
        fragment.setStage(if (isLogin) PinBaseFragment.Stage.LOGIN else PinBaseFragment.Stage.SIGN_UP)
        fragment.setPersistence(persistence)
        fragment.setIsLogin(isLogin)
        fragment.setRequestCode(requestCode)
        val transaction = fragmentManager.beginTransaction()
        fragment.setCustomAnimations(transaction)
        if (fragment.isShowAsDialog) fragment.show(transaction, FRAGMENT_TAG)
        else transaction.add(android.R.id.content, fragment, FRAGMENT_TAG).commit()
    }

    override fun onNewPinSetup(pin: String, pinParameters: PinParameters) {
        try {
            val encrypted = encryptionUtil.encryptWithPin(secretToStore, pin)
            val pinSalt = Base64.encodeToString(encryptionUtil.salt, Base64.DEFAULT).trim()
            val values = HashMap<String, String>()
            values[KEY_HASHED_PIN] = EncryptionUtil.hashSecret(pin + pinSalt)
            values[KEY_PIN_SALT] = pinSalt
            values[KEY_SECRET_KEY_SALT] = encrypted.salt
            values[KEY_SECRET] = encrypted.encryptedPassphrase
            values[KEY_IV] = encrypted.encrypterIV
            values["minPinLengthExtrasTag"] = pinParameters.minPinLength.toString()
            values["maxPinLengthExtrasTag"] = pinParameters.maxPinLength.toString()
            values["pinErrorCountThresholdExtrasTag"] = pinParameters.pinMaxAllowdErrorWithoutWarning.toString()
            values["pinErrorCountMaxExtrasTag"] = pinParameters.pinMaxAllowedErrorWithWarning.toString()
            values["pinMaxErrorTimeOutCountAllowed"] = pinParameters.pinMaxAllowedErrorWithTimeoutWarning.toString()
            values[KEY_AUTH_MODE] = AuthenticationMode.PIN_CODE.toString()
            persistence.dropAllSecrets()
            persistence.putStringInBulk(values)
            finishWithSuccess(null)
        } catch (e: Exception) {
            finishWithError(ErrorCode.EXCEPTION, getString(R.string.passphrase_save_failed), e)
        }
    }

    override fun onPinAuthenticated(pin: String) {
        try {
            val secret = encryptionUtil.decryptWithPin(storedSecret(), pin)
            if (secret == null) {
                finishWithError(ErrorCode.PERSISTENCE_ERROR, getString(R.string.secret_not_saved_properly_encrypted_passphrase_empty), null)
                return
            }
            AppAuthenticator.dINSTANCE.resetWaitTimeOutForPIN(persistence)
            finishWithSuccess(secret)
        } catch (e: Exception) {
            finishWithError(ErrorCode.KEY_CORRUPT, getString(R.string.error_key_corrupt), e)
        }
    }

    override fun onPinError(errorCode: ErrorCode, errorMessage: String?, error: Throwable?) {
        // An invalidated PIN keeps its dialog up until the user acknowledges it; closing the dialog finishes.
        setResult(RESULT_CANCELED, resultIntent(errorCode.code, null, errorMessage, error))
        if (errorCode != ErrorCode.PIN_INVALIDATED) finish()
    }

    /**
     * Called when the PIN was entered wrongly too often: the stored secret is wiped and no app lock is left.
     */
    fun setNoSecondaryLogin() {
        persistence.dropAllSecrets()
        persistence.putString(KEY_AUTH_MODE, AuthenticationMode.NO_SECONDARY_AUTH_MODE_SELECTED.toString())
        encryptionUtil.deleteSecretKeyInKeyStore(keyTag + ALIAS_SENSOR)
        encryptionUtil.deleteSecretKeyInKeyStore(keyTag + ALIAS_DEVICE_CREDENTIAL)
    }
    //endregion

    //region Fingerprint and biometrics
    private fun showFingerprint(fragment: FingerprintBaseFragment) {
        val preparedCipher = prepareCipher() ?: return
        fragment.setParameters(getSystemService(FingerprintManager::class.java), FingerprintManager.CryptoObject(preparedCipher))
        fragment.setIsLogin(isLogin)
        fragment.setRequestCode(requestCode)
        val transaction = fragmentManager.beginTransaction()
        fragment.setCustomAnimations(transaction)
        if (fragment.isShowAsDialog) fragment.show(transaction, FRAGMENT_TAG)
        else transaction.add(android.R.id.content, fragment, FRAGMENT_TAG).commit()
    }

    override fun onFingerPrintAuthenticated() {
        completeWithCipher(cipher!!)
    }

    override fun onFingerprintError() {
        finishWithError(ErrorCode.NOT_AUTHORIZED, getString(R.string.fingerprint_not_recognized), null)
    }

    private fun showBiometricPrompt(extras: Bundle) {
        val preparedCipher = prepareCipher() ?: return
        val builder = BiometricPrompt.PromptInfo.Builder()
            .setTitle(extras.getCharSequence(EXTRA_BIOMETRICS_TITLE) ?: "")
            .setSubtitle(extras.getCharSequence(EXTRA_BIOMETRICS_SUB_TITLE))
            .setDescription(extras.getCharSequence(EXTRA_BIOMETRICS_DESCRIPTION))
            .setConfirmationRequired(extras.getBoolean(EXTRA_BIOMETRICS_CONFIRMATION_REQUIRED, true))
        if (extras.getBoolean(EXTRA_BIOMETRICS_DEVICE_CREDENTIALS_ALLOWED)) {
            builder.setAllowedAuthenticators(
                BiometricManager.Authenticators.BIOMETRIC_STRONG or BiometricManager.Authenticators.DEVICE_CREDENTIAL
            )
        } else {
            builder.setNegativeButtonText(
                extras.getCharSequence(EXTRA_BIOMETRICS_NEGATIVE_TEXT) ?: getString(R.string.cancel_button_text)
            )
        }
        val prompt = BiometricPrompt(this, ContextCompat.getMainExecutor(this),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    completeWithCipher(result.cryptoObject?.cipher ?: preparedCipher)
                }

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    val code = when (errorCode) {
                        BiometricPrompt.ERROR_NEGATIVE_BUTTON -> ErrorCode.NEGATIVE_BTN_CLICKED
                        BiometricPrompt.ERROR_USER_CANCELED, BiometricPrompt.ERROR_CANCELED -> ErrorCode.AUTHENTICATION_USER_CANCELED
                        BiometricPrompt.ERROR_NO_BIOMETRICS -> ErrorCode.BIOMETRICS_NOT_ADDED
                        BiometricPrompt.ERROR_NO_DEVICE_CREDENTIAL -> ErrorCode.LOCK_SCREEN_NOT_SET
                        BiometricPrompt.ERROR_LOCKOUT, BiometricPrompt.ERROR_LOCKOUT_PERMANENT -> ErrorCode.NOT_AUTHORIZED
                        else -> ErrorCode.OTHER_ERROR
                    }
                    finishWithError(code, errString.toString(), null)
                }
            })
        prompt.authenticate(builder.build(), BiometricPrompt.CryptoObject(preparedCipher))
    }

    /**
     * Readies the cipher of the sensor key: a new keystore key for setup, the stored one (with the stored IV) for login.
     */
    private fun prepareCipher(): Cipher? {
        val alias = keyTag + ALIAS_SENSOR
        return try {
            if (isLogin) {
                val iv = persistence.getString(KEY_IV, null)
                if (iv.isNullOrEmpty() || persistence.getString(KEY_SECRET, null).isNullOrEmpty()) {
                    finishWithError(ErrorCode.PERSISTENCE_ERROR, getString(R.string.login_error_no_secondary_login_configured_yet), null)
                    return null
                }
                val key = encryptionUtil.getSecretKeyforM(alias)
                    ?: throw KeyPermanentlyInvalidatedException("key missing from KeyStore")
                encryptionUtil.initialiseCipherForDecryption(key, Base64.decode(iv, Base64.DEFAULT))
            } else {
                encryptionUtil.deleteSecretKeyInKeyStore(alias)
                encryptionUtil.initialiseCipherForEncryption(
                    encryptionUtil.createSecretKeyForM(AuthenticationMode.FINGERPRINT, alias).secretKey
                )
            }
            cipher = encryptionUtil.cipher
            cipher
        } catch (e: KeyPermanentlyInvalidatedException) {
            finishWithError(
                ErrorCode.KEY_INVALIDATED_DUE_TO_BIOMETRICS_ADDITION,
                getString(R.string.error_key_permanently_invalidated_due_to_biometrics_addition), e
            )
            null
        } catch (e: Exception) {
            finishWithError(ErrorCode.KEY_CORRUPT, getString(R.string.error_key_corrupt), e)
            null
        }
    }

    private fun completeWithCipher(authenticatedCipher: Cipher) {
        try {
            if (isLogin) {
                val plain = authenticatedCipher.doFinal(Base64.decode(persistence.getString(KEY_SECRET, null), Base64.DEFAULT))
                finishWithSuccess(String(plain, Charsets.UTF_8))
            } else {
                val encrypted = authenticatedCipher.doFinal(secretToStore!!.toByteArray(Charsets.UTF_8))
                saveDeviceSecret(
                    Base64.encodeToString(encrypted, Base64.DEFAULT),
                    Base64.encodeToString(authenticatedCipher.iv, Base64.DEFAULT)
                )
                finishWithSuccess(null)
            }
        } catch (e: Exception) {
            finishWithError(ErrorCode.KEY_CORRUPT, getString(R.string.error_key_corrupt), e)
        }
    }

    private fun saveDeviceSecret(encryptedSecret: String, iv: String) {
        val values = HashMap<String, String>()
        values[KEY_SECRET] = encryptedSecret
        values[KEY_IV] = iv
        values[KEY_AUTH_MODE] = mode.toString()
        persistence.dropAllSecrets()
        persistence.putStringInBulk(values)
    }
    //endregion

    //region Confirm credentials
    private fun showConfirmCredential(extras: Bundle) {
        val keyguardManager = getSystemService(KeyguardManager::class.java)
        val confirmIntent = if (keyguardManager != null && keyguardManager.isDeviceSecure)
            keyguardManager.createConfirmDeviceCredentialIntent(
                extras.getString(EXTRA_CONFIRM_CREDENTIAL_TITLE),
                extras.getString(EXTRA_CONFIRM_CREDENTIAL_DESCRIPTION)
            ) else null
        if (confirmIntent == null) {
            finishWithError(ErrorCode.LOCK_SCREEN_NOT_SET, getString(R.string.error_device_lock_screen_not_set), null)
            return
        }
        @Suppress("DEPRECATION")
        startActivityForResult(confirmIntent, REQUEST_CONFIRM_CREDENTIAL)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CONFIRM_CREDENTIAL) return
        if (resultCode != RESULT_OK) {
            finishWithError(ErrorCode.AUTHENTICATION_USER_CANCELED, null, null)
            return
        }
        val alias = keyTag + ALIAS_DEVICE_CREDENTIAL
        try {
            if (isLogin) {
                val secret = encryptionUtil.decryptForM(storedSecret(), alias)
                if (secret == null) {
                    finishWithError(ErrorCode.PERSISTENCE_ERROR, getString(R.string.login_error_no_secondary_login_configured_yet), null)
                } else {
                    finishWithSuccess(secret)
                }
            } else {
                encryptionUtil.deleteSecretKeyInKeyStore(alias)
                val encrypted = encryptionUtil.encryptForM(secretToStore, AuthenticationMode.CONFIRM_CREDENTIALS, alias)
                saveDeviceSecret(encrypted.encryptedPassphrase, encrypted.encrypterIV)
                finishWithSuccess(null)
            }
        } catch (e: KeyPermanentlyInvalidatedException) {
            finishWithError(
                ErrorCode.KEY_UNRECOVERABLE_DUE_TO_USER_CHANGE_OR_CREDENTIAL_REMOVAL,
                getString(R.string.error_key_unrecoverable_due_to_user_change_or_credential_removal), e
            )
        } catch (e: Exception) {
            finishWithError(ErrorCode.KEY_CORRUPT, getString(R.string.error_key_corrupt), e)
        }
    }
    //endregion

    private fun storedSecret() =
        EncryptedObject(persistence.getString(KEY_SECRET, null), persistence.getString(KEY_IV, null), null)

    private fun resultIntent(resultCode: Int, data: String?, message: CharSequence?, error: Throwable?): Intent =
        Intent().putExtra(EXTRA_RESULT, AppAuthenticatorResult(resultCode, data, message, error))

    private fun finishWithSuccess(secret: String?) {
        setResult(RESULT_OK, resultIntent(RESULT_OK, secret, null, null))
        finish()
    }

    private fun finishWithError(errorCode: ErrorCode, message: CharSequence?, error: Throwable?) {
        AppAuthenticator.log(TAG, "$errorCode: $message", error)
        setResult(RESULT_CANCELED, resultIntent(errorCode.code, null, message, error))
        finish()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    companion object {
        private const val TAG = "AuthenticationActivity"
        private const val FRAGMENT_TAG = "com.zoho.authentication.dialog"
        private const val REQUEST_CONFIRM_CREDENTIAL = 4301
        private const val ALIAS_SENSOR = "_0"
        private const val ALIAS_DEVICE_CREDENTIAL = "_1"

        const val EXTRA_RESULT = "com.zoho.authentication.intentExtraForResult"
        const val EXTRA_REQUEST_CODE = "requestCodeExtraTag"
        const val EXTRA_MODE = "secureModeSelectedExtrasTag"
        const val EXTRA_IS_LOGIN = "isLoginExtrasTag"
        const val EXTRA_SECRET = "passphraseToSaveExtrasTag"
        const val EXTRA_KEY_TAG = "keyStoreAliasExtrasTag"
        const val EXTRA_PIN_FRAGMENT = "pinParametersSerializable"
        const val EXTRA_FINGERPRINT_FRAGMENT = "fingerprintFragmentSerializable"
        const val EXTRA_CONFIRM_CREDENTIAL_TITLE = "com.zoho.authentication.activities.extra.confirm_credential_title"
        const val EXTRA_CONFIRM_CREDENTIAL_DESCRIPTION = "com.zoho.authentication.activities.extra.confirm_credential_description"
        const val EXTRA_BIOMETRICS_TITLE = "com.zoho.authentication.activities.extra.biometrics_title"
        const val EXTRA_BIOMETRICS_SUB_TITLE = "com.zoho.authentication.activities.extra.biometrics_sub_title"
        const val EXTRA_BIOMETRICS_DESCRIPTION = "com.zoho.authentication.activities.extra.biometrics_description"
        const val EXTRA_BIOMETRICS_NEGATIVE_TEXT = "com.zoho.authentication.activities.extra.biometrics_negative_btn_txt"
        const val EXTRA_BIOMETRICS_CONFIRMATION_REQUIRED = "com.zoho.authentication.activities.extra.biometrics_is_confirmation_required"
        const val EXTRA_BIOMETRICS_DEVICE_CREDENTIALS_ALLOWED = "com.zoho.authentication.activities.extra.biometrics_is_device_credentials_required"

        // Persistence fields (per key tag); PinBaseFragment reads the hashed PIN, its salt and the PIN limits.
        private const val KEY_AUTH_MODE = "currentAuthModeSaveTag"
        private const val KEY_HASHED_PIN = "hashedPinSaveTag"
        private const val KEY_PIN_SALT = "saltToHashPinSaveTag"
        private const val KEY_SECRET_KEY_SALT = "saltToGenerateSecretkeySaveTag"
        private const val KEY_SECRET = "encryptedSecretSaveTag"
        private const val KEY_IV = "encryptionIvSaveTag"
    }
}
