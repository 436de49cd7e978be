/*
 * Base class for a preference store backed by one private Android SharedPreferences file named by
 * preferenceName. Keys can be encrypted with Tink deterministic AEAD and values with Tink AEAD,
 * either for the whole store (isEncryptedKey/isEncryptedValue) or for one property
 * (PreferenceEntry flags). The top-level getValueFormJson and setValueAsJson do the work: they
 * turn property values into Gson JSON, pick the plain or encrypted key and value, and read or
 * write strings. The file is opened lazily, and opening it registers a listener that debounces
 * changes into lastPrefUpdateTime. The ciphers are built lazily under a shared lock, and clearAll
 * drops them.
 */
package com.zoho.sdk.vault.preference

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.CallSuper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.google.crypto.tink.Aead
import com.google.crypto.tink.DeterministicAead
import com.zoho.sdk.vault.annotation.PreferenceEntry
import com.zoho.sdk.vault.providers.KeyHandle
import com.zoho.sdk.vault.security.crypto.CryptoUtil
import com.zoho.sdk.vault.util.GsonUtil
import com.zoho.sdk.vault.util.Util
import java.util.Timer
import kotlin.reflect.KProperty
import kotlin.reflect.jvm.javaType

abstract class VaultBasePreference(
    internal val preferenceName: String,
    private val keyHandle: KeyHandle? = null //keyHandle = null valid in case of shared preference
) {


    init {
        if (keyHandle == null && !isEncryptedKey()){
            isEncryptedKey()
        }
    }

    /**
     * The default reads the alias from keyHandle and throws if keyHandle is null. Because of
     * CallSuper, overrides must call this getter.
     */
    @get:CallSuper
    protected open val masterKeyName: String get() = keyHandle!!.masterKeyAlias

    companion object {
        const val KEYSTORE_PATH_URI = "android-keystore://"
        private const val KEY_KEYSET_ALIAS =
            "__zoho_vault_security_crypto_encrypted_prefs_key_keyset__"
        private const val LAST_DATA_UPDATE_TIME_PREFERENCE_KEY = "last_preference_data_update_time"
        private const val VALUE_KEYSET_ALIAS =
            "__zoho_vault_security_crypto_encrypted_prefs_value_keyset__"
    }

    /**
     * The cached ciphers are filled on first use of aead or daead and set back to null in
     * clearAll, so the next use builds them again.
     */
    @Transient
    private var _aead: Aead? = null
    @Transient
    private var _daead: DeterministicAead? = null

    val lastPrefUpdateTime: LiveData<Long>
        get() = lastPrefUpdateTimeMutable

    @Transient
    protected val booleanPreferenceManager = BooleanPreferenceManager()
    @Transient
    protected val stringPreferenceManager = StringPreferenceManager()
    @Transient
    protected val integerPreferenceManager = IntegerPreferenceManager()
    @Transient
    protected val longPreferenceManager = LongPreferenceManager()
    @Transient
    protected val floatPreferenceManager = FloatPreferenceManager()

    @Transient
    protected val loginTypePreferenceManager = LoginTypePreferenceManager()
    @Transient
    protected val zvFeaturePreferenceManager = ZVFeaturePreferenceManager()
    @Transient
    protected val zVaultPlanPreferenceManager = ZVaultPlanPreferenceManager()
    @Transient
    protected val policyUsagePreferenceManager = PolicyUsagePreferenceManager()
    @Transient
    protected val classificationPreferenceManager = ClassificationPreferenceManager()
    @Transient
    protected val allowedNewPasswordsClassificationPolicyPreferenceManager = AllowedNewPasswordsClassificationPolicyPreferenceManager()
    @Transient
    protected val rsaKeyTypePreferenceManager = RsaKeyTypePreferenceManager()
    @Transient
    protected val userRolesPreferenceManager = UserRolesPreferenceManager()
    @Transient
    protected val geoRangePreferenceManager = GeoRangePreferenceManager()

    @Transient
    private val lock = Object()
    /**
     * Holds the pending debounce task, which each new change cancels and replaces.
     */
    private var timer: Timer? = null


    private val lastPrefUpdateTimeMutable by lazy {
        MutableLiveData<Long>()
    }

    /**
     * Emits a new Any for every posted update time, so observers get a plain change signal without
     * the timestamp.
     */
    val onPrefUpdate by lazy {
        lastPrefUpdateTimeMutable.map { Any() }
    }

    /**
     * Set only when the preference lazy is first evaluated; clearAll reads the preference receiver
     * before this argument, so the field is initialised by then.
     */
    private lateinit var onSharePreferenceChangeListener: SharedPreferences.OnSharedPreferenceChangeListener

    // Debounces preference changes before publishing the update time
    private fun addChangeListener(preferences: SharedPreferences): SharedPreferences.OnSharedPreferenceChangeListener {
        // Writes to the update-time key are ignored. Any other key cancels the pending timer and
        // starts another through Util.bgThread with 500L, so a burst of writes 100 ms apart ends
        // in a single posted timestamp.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key != LAST_DATA_UPDATE_TIME_PREFERENCE_KEY) {
                timer?.cancel()
                timer = Util.bgThread(500L) {
                    lastPrefUpdateTimeMutable.postValue(System.currentTimeMillis())
                }
            }
        }
        // SharedPreferences keeps only weak references to listeners, so the listener is returned
        // and kept in a field to stay registered.
        preferences.registerOnSharedPreferenceChangeListener(listener)
        return listener
    }

    abstract fun isEncryptedKey(): Boolean
    abstract fun isEncryptedValue(): Boolean


    /**
     * The first access to this property, from any caller, opens the file and attaches the debounce
     * listener.
     */
    internal val preference by lazy {
        val sharedPreference =
            Util.applicationContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
        onSharePreferenceChangeListener = addChangeListener(sharedPreference)
        sharedPreference
    }


    /**
     * The debounce listener is detached while the synchronous commit clears the file, so wiping
     * the store does not post a new update time. The ciphers are then dropped, and the caches of
     * the listed managers are reset.
     */
    internal fun clearAll() {
        synchronized(lock) {
            preference.unregisterOnSharedPreferenceChangeListener(onSharePreferenceChangeListener)
            preference.edit().clear().commit()
            preference.registerOnSharedPreferenceChangeListener(onSharePreferenceChangeListener)
            _aead = null
            _daead = null
            booleanPreferenceManager.resetCache()
            stringPreferenceManager.resetCache()
            integerPreferenceManager.resetCache()
            longPreferenceManager.resetCache()
            floatPreferenceManager.resetCache()
            loginTypePreferenceManager.resetCache()
            zvFeaturePreferenceManager.resetCache()
            zVaultPlanPreferenceManager.resetCache()
            policyUsagePreferenceManager.resetCache()
            userRolesPreferenceManager.resetCache()
        }

    }

    /**
     * The fast path returns the cached cipher without taking the lock. Otherwise it needs a
     * non-null keyHandle, and it builds the value cipher from masterKeyName, preferenceName and
     * the value keyset alias.
     */
    private val aead: Aead
        get() {
            _aead?.let { return it }
            synchronized(lock) {
                keyHandle!!.dbAead  // makes the key handle set up its own aead first
                val aead = CryptoUtil.getAead(
                    masterKeyName,
                    preferenceName,
                    VALUE_KEYSET_ALIAS
                )
                _aead = aead
                return aead
            }
        }

    /**
     * Built like aead but without touching keyHandle.dbAead; masterKeyName still throws on a null
     * keyHandle unless a subclass overrides it.
     */
    private val daead: DeterministicAead
        get() {
            _daead?.let { return it }
            synchronized(lock) {
                val daead = CryptoUtil.getDaead(
                    masterKeyName,
                    preferenceName,
                    KEY_KEYSET_ALIAS
                )
                _daead = daead
                return daead
            }
        }

    /**
     * The deterministic cipher always maps the same plain key to the same encrypted key, so reads
     * and writes in this file compute the same SharedPreferences key.
     */
    internal fun encryptKey(planeKey: String): String {
        return CryptoUtil.encryptDeterministically(
            daead,
            planeKey,
            preferenceName,
            "error while encrypting preference key"
        )
    }

    internal fun decryptKey(encryptedKey: String): String {
        return CryptoUtil.decryptDeterministically(
            daead,
            encryptedKey,
            preferenceName,
            "error while decrypting preference key"
        )
    }

    /**
     * Callers in this file pass preferenceName as associatedData, and decryptValue is called with
     * the same value.
     */
    internal fun encryptValue(planeText: String, associatedData: String): String {
        return CryptoUtil.encrypt(
            aead,
            planeText,
            associatedData,
            "error while encrypting preference value"
        )
    }

    internal fun decryptValue(encryptedValue: String, associatedData: String): String {
        return CryptoUtil.decrypt(
            aead,
            encryptedValue,
            associatedData,
            "error while decrypting preference value"
        )
    }

    /**
     * Opens the file on first use. The given listener also receives changes to the update-time
     * key, which the internal listener skips.
     */
    fun registerOnPreferenceChangeListener(preferenceChangeListener: SharedPreferences.OnSharedPreferenceChangeListener) {
        preference.registerOnSharedPreferenceChangeListener(preferenceChangeListener)
    }

    fun unregisterOnPreferenceChangeListener(preferenceChangeListener: SharedPreferences.OnSharedPreferenceChangeListener) {
        preference.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener)
    }
}

/**
 * Reads a property's stored JSON and parses it into the property's declared type. For example, an
 * unannotated property isDark in a plain store holding "true" under "isDark" returns true. A
 * missing entry returns defaultValue without decrypting or parsing.
 */
internal fun <T> getValueFormJson(
    thisRef: VaultBasePreference,
    property: KProperty<*>,
    defaultValue: T
): T {
    val key = property.getPreferenceKey()
    val keyToQueryShp = if (thisRef.isEncryptedKey() || property.isForceEncryptKey()) thisRef.encryptKey(key) else key
    val planeText = thisRef.preference.getString(keyToQueryShp, null)
        ?: return defaultValue

    val value =
        if (thisRef.isEncryptedValue() || property.isForceEncryptValue()) thisRef.decryptValue(
            planeText,
            thisRef.preferenceName
        ) else planeText
    return GsonUtil.getPrimaryGson().fromJson<T>(value, property.returnType.javaType)
}

/**
 * Gson turns a null value into the text null, so the entry is overwritten rather than removed.
 * apply updates memory at once and writes to disk in the background.
 */
internal fun setValueAsJson(
    thisRef: VaultBasePreference,
    property: KProperty<*>,
    value: Any?
) {
    var planeText = GsonUtil.getPrimaryGson().toJson(value)

    val key = property.getPreferenceKey()
    val keyToQueryShp = if (thisRef.isEncryptedKey() || property.isForceEncryptKey()) thisRef.encryptKey(key) else key
    if (thisRef.isEncryptedValue() || property.isForceEncryptValue())
        planeText = thisRef.encryptValue(planeText, thisRef.preferenceName)
    thisRef.preference.edit().putString(keyToQueryShp, planeText).apply()
}

/**
 * With no annotations the fallback is false. Any property that has annotations must carry
 * PreferenceEntry among them, or first throws NoSuchElementException; the same holds for the
 * helpers below.
 */
internal fun <R> KProperty<R?>.getDefaultBoolean(): Boolean = if (annotations.isEmpty()) {
    false
} else {
    (annotations.first { it is PreferenceEntry } as PreferenceEntry).defaultBoolean
}

internal fun <R> KProperty<R?>.getDefaultString(): String = if (annotations.isEmpty()) {
    ""
} else {
    (annotations.first { it is PreferenceEntry } as PreferenceEntry).defaultSting
}

internal fun <R> KProperty<R?>.getDefaultInt(): Int = if (annotations.isEmpty()) {
    0
} else {
    (annotations.first { it is PreferenceEntry } as PreferenceEntry).defaultInt
}

internal fun <R> KProperty<R?>.getDefaultFloat(): Float = if (annotations.isEmpty()) {
    0f
} else {
    (annotations.first { it is PreferenceEntry } as PreferenceEntry).defaultFloat
}

internal fun <R> KProperty<R?>.getDefaultLong(): Long = if (annotations.isEmpty()) {
    0L
} else {
    (annotations.first { it is PreferenceEntry } as PreferenceEntry).defaultLong
}

private fun <R> KProperty<R?>.getDefaultDouble(): Double = if (annotations.isEmpty()) {
    0.0
} else {
    (annotations.first { it is PreferenceEntry } as PreferenceEntry).defaultDouble
}

/**
 * Without annotations the key is the Kotlin property name, so renaming the property changes where
 * its value is stored.
 */
internal fun <R> KProperty<R?>.getPreferenceKey(): String = if (annotations.isEmpty()) {
    name
} else {
    (annotations.first { it is PreferenceEntry } as PreferenceEntry).value
}

/**
 * Lets one property be encrypted in a store whose isEncryptedKey returns false;
 * isForceEncryptValue does the same for values.
 */
private fun <R> KProperty<R?>.isForceEncryptKey(): Boolean =
    if (annotations.isEmpty()) {
        false
    } else {
        (annotations.first { it is PreferenceEntry } as PreferenceEntry).isForceEncryptKey
    }

private fun <R> KProperty<R?>.isForceEncryptValue(): Boolean =
    if (annotations.isEmpty()) {
        false
    } else {
        (annotations.first { it is PreferenceEntry } as PreferenceEntry).isForceEncryptValue
    }
