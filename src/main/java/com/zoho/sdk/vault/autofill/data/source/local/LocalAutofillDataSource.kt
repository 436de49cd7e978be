/*
 * Looks up autofill field types through a DAO and turns stored secrets into autofill datasets. One
 * instance per zuid holds the secret provider, DAO, executors and context. getAutofillDataset maps
 * the requested hints to field types on a background thread and picks at most one username hint
 * and one password hint. It then loads the secret, builds a filled dataset and posts either the
 * result or a failure reason to the UI thread. isMatchingDataAvailable searches web accounts and
 * turns each match into a dataset holding fixed strings such as "<username>" instead of decrypted
 * values, and the top-level functions build those datasets.
 */
package com.zoho.sdk.vault.autofill.data.source.local

import android.content.Context
import android.view.View
import androidx.core.util.Pair
import com.zoho.sdk.vault.autofill.data.DataCallback
import com.zoho.sdk.vault.autofill.data.source.local.dao.AutofillDao
import com.zoho.sdk.vault.autofill.model.DatasetWithFilledAutofillFields
import com.zoho.sdk.vault.autofill.model.FieldTypeWithHeuristics
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.extensions.v
import com.zoho.sdk.vault.providers.OfflineFilesHandler
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.providers.SecretTypeProvider
import com.zoho.sdk.vault.providers.WebsitesProvider
import com.zoho.sdk.vault.providers.session.SessionManager
import com.zoho.sdk.vault.util.AppExecutor
import java.net.URL
import com.zoho.sdk.vault.autofill.model.AutofillDataset
import com.zoho.sdk.vault.autofill.model.FilledAutofillField
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.extensions.iconFile
import com.zoho.sdk.vault.model.AuditType
import com.zoho.sdk.vault.providers.AuditManager

/**
 * Local database Autofill data source has implementation for querying data related to
 * Autofill from db.
 */
class LocalAutofillDataSource private constructor(secretProvider: SecretProvider, autofillDao: AutofillDao, appExecutors: AppExecutor, context : Context) {
    /**
     * These fields have no initializer; the init block at the end of the class assigns them from
     * the constructor arguments.
     */
    internal val mAppExecutors : AppExecutor
    private val mAutofillDao: AutofillDao
    private val secretProvider: SecretProvider
    private val context: Context
    /**
     * Every outcome reaches datasetsCallback on the UI thread, either onLoaded with the secret and
     * its filled dataset or onDataNotAvailable with a reason. The work itself, including the DAO
     * query, runs on a background thread.
     */
    fun getAutofillDataset(
        context: Context,
        allAutofillHints: List<String>,
        secretId: Long,
        datasetsCallback: DataCallback<Pair<Secret, DatasetWithFilledAutofillFields>>
    ) {
        mAppExecutors.bgThread {
            // Loads the secret and fills its dataset using the given username and password hints
            fun autofill(secretId: Long, context: Context, usernameHint: String?, passwordHint: String?, datasetsCallback: DataCallback<Pair<Secret, DatasetWithFilledAutofillFields>>) {
                // The getSecret result is moved back onto a background thread before the dataset
                // is built, because building it reads decrypted field data and icon files. Only
                // the final onLoaded is posted to the UI thread.
                secretProvider.getSecret(secretId) { secret ->
                    mAppExecutors.bgThread {
                        val datasetWithFilledAutofillFields = secret.getDatasetWithFilledAutofillFields(
                            websitesProvider,
                            offlineFilesHandler,
                            secretProvider.auditManager,
                            context,
                            usernameHint,
                            passwordHint
                        )
                        mAppExecutors.uiThread {
                            datasetsCallback.onLoaded(
                                Pair(
                                    secret,
                                    datasetWithFilledAutofillFields
                                )
                            )
                        }
                    }
                }
            }

            // Hints that have no field type in the DAO drop out here, so they never count toward
            // the size checks below.
            val fieldTypesWithHeuristic = getFieldTypesForAutofillHints(allAutofillHints)

            val matchedAutofillHints = fieldTypesWithHeuristic.map {
                it.fillableFieldType.typeName
            }
            v { "autofill: matching hints : $matchedAutofillHints" }
            // intersect keeps the order of matchedAutofillHints, so for ["emailAddress", "phone",
            // "password"] the username hint is the later match, "phone". The password hint is the
            // first match.
            val usernameHint =
                matchedAutofillHints.intersect(USERNAME_HINTS).lastOrNull()
            val passwordHint =
                matchedAutofillHints.intersect(PASSWORD_HINTS).firstOrNull()

            when {
                usernameHint != null && passwordHint != null -> {
                    // With only two hints, both must be the username and password hints already
                    // found. Above two, a list such as ["username", "password", "emailAddress"]
                    // still fills, because every entry belongs to one of the two sets.
                    if ( matchedAutofillHints.size > 2) {
                        // a field other than username and password means the form can't be filled reliably
                        if (isThereFieldOtherThanUserNameAndPassword(matchedAutofillHints)) {
                            return@bgThread mAppExecutors.uiThread {
                                datasetsCallback.onDataNotAvailable(
                                    "Not sure how to fill"
                                )
                            }
                        }
                    }
                    autofill(secretId, context, usernameHint, passwordHint, datasetsCallback)
                }
                // A single matched hint fills on its own, for example a password-only screen with
                // ["password"]; the hint that was not found is passed as null.
                matchedAutofillHints.size == 1 && (usernameHint != null || passwordHint != null) -> {
                    autofill(secretId, context, usernameHint, passwordHint, datasetsCallback)
                }
                else -> {
                    // This branch covers no matched hints at all, and lists such as ["password",
                    // "otp"] that hold exactly one known hint next to another field.
                    mAppExecutors.uiThread { datasetsCallback.onDataNotAvailable("No fillable fields fields found") }
                }
            }
        }
    }

    /**
     * An empty list gives false. Any entry outside both hint sets, for example "otp", gives true.
     */
    fun isThereFieldOtherThanUserNameAndPassword(typeNames: List<String>): Boolean {
        // looks for the first type name that is neither a username nor a password hint
        return typeNames.firstOrNull { !USERNAME_HINTS.contains(it) && !PASSWORD_HINTS.contains(it) } != null
    }

    /**
     * Runs on the calling thread and calls the callback synchronously. An empty DAO result still
     * reaches onLoaded, as an empty map.
     */
    fun getFieldTypeByAutofillHints(fieldTypeMapCallback: DataCallback<HashMap<String, FieldTypeWithHeuristics>>) {
        val fieldTypesWithHeuristicMap = getFieldTypeByAutofillHints()
        if (fieldTypesWithHeuristicMap != null) {
            fieldTypeMapCallback.onLoaded(fieldTypesWithHeuristicMap)
        } else {
            fieldTypeMapCallback.onDataNotAvailable("FieldTypes not found")
        }
    }

    /**
     * Builds a reverse map from each autofill hint to its field type. If two field types share a
     * hint, the one that comes later in the DAO list overwrites the earlier one. Only a null DAO
     * list gives null.
     */
    fun getFieldTypeByAutofillHints(): HashMap<String, FieldTypeWithHeuristics>? {
        val getFieldTypesWithHeuristicMap = HashMap<String, FieldTypeWithHeuristics>()
        val fieldTypesWithHeuristicList = mAutofillDao.getFieldTypesWithHints()
        if (fieldTypesWithHeuristicList != null) {
            for (fieldTypeWithHeuristics in fieldTypesWithHeuristicList) {
                for (autofillHint in fieldTypeWithHeuristics.autofillHints) {
                    getFieldTypesWithHeuristicMap[autofillHint.mAutofillHint] =
                        fieldTypeWithHeuristics
                }
            }
            return getFieldTypesWithHeuristicMap
        }
        return null
    }

    fun getFieldTypesForAutofillHints(autofillHints: List<String>): List<FieldTypeWithHeuristics> {
        return mAutofillDao.getFieldTypesForAutofillHints(autofillHints)
    }

    /**
     * Returns early with onNoMatchFound when there is neither a search string nor a URL to match
     * against. Otherwise the outcome arrives through the searchWebAccountForAutofill callback.
     */
    fun isMatchingDataAvailable(context: Context, searchString :String?, searchInRootUrl :String?, secretUrl: URL?,  isFetchOnlineInBackgroundEvenIfOfflineFetch : Boolean, numberOfAutofillSuggestionsToFetch: Int, usernameHint: String?, passwordHint: String?,isFetchSecretSubtitle: Boolean, onMatchAvailable: ((List<DatasetWithFilledAutofillFields>) -> Unit), onNoMatchFound: (() -> Unit)) {
        if (searchString == null && secretUrl == null) {
            onNoMatchFound()
            return
        }
        secretProvider.searchWebAccountForAutofill(
            searchString,
            searchInRootUrl,
            secretUrl,
            false,
            isFetchOnlineInBackgroundEvenIfOfflineFetch,
            numberOfAutofillSuggestionsToFetch,
            isFetchSecretSubtitle
        ) { secretInfoList ->
            val comparator = SecretProvider.getComparatorPrioritizingUrl(secretUrl)
            // Results are sorted before mapping, so the dataset order follows the URL-prioritizing
            // comparator. Each entry is built from SecretInfo without reading the secret's
            // password.
            val autofillDatasetList = secretInfoList!!
                .sortedWith(comparator).map {
                    it.getDatasetWithMetadata(secretProvider.zuid, websitesProvider, offlineFilesHandler, context, usernameHint, passwordHint)
                }
            v{"autofill: matching dataset of size : ${autofillDatasetList.size}"}
            // An empty search result reports onNoMatchFound instead of an empty list.
            if (autofillDatasetList.isEmpty()) {
                onNoMatchFound()
            } else
                onMatchAvailable(autofillDatasetList)
        }
    }

    /**
     * This property and the two after it delegate to secretProvider, so they reflect whatever
     * provider this instance was built with.
     */
    val sessionManager: SessionManager
        get() = secretProvider.sessionManager

    val secretTypeProvider: SecretTypeProvider
        get() = secretProvider.secretTypeProvider
    val zuid: Long
        get() = secretProvider.zuid
    fun clear() {}

    companion object {
        private var sInstance: LocalAutofillDataSource? = null
        /**
         * getAutofillDataset uses USERNAME_HINTS and PASSWORD_HINTS to choose what to fill, and
         * any hint in neither set counts as an extra field.
         */
        val USERNAME_HINTS: Set<String> = setOf("username", "emailAddress", "phone", "phoneNumber")
        val PASSWORD_HINTS: Set<String> = setOf(View.AUTOFILL_HINT_PASSWORD)
        val OTP_HINTS: Set<String> = setOf("smsOTPCode", "otp", "sms", "one-time")
        val NON_OTP_HINTS: Set<String> = setOf("totp", "pin")
        private val sLock = Any()

        /**
         * The single instance is rebuilt only when the requested zuid differs from the zuid of the
         * current instance's provider. Calling with zuid A and then B creates two instances.
         * Calling again with B returns the second one and ignores the new arguments.
         */
        fun getInstance(zuid: Long, secretProvider: SecretProvider, autofillDao: AutofillDao, appExecutors: AppExecutor, context: Context): LocalAutofillDataSource {
            synchronized(sLock) {
                if (sInstance == null || sInstance!!.zuid != zuid) {
                    sInstance = LocalAutofillDataSource(
                        secretProvider,
                        autofillDao,
                        appExecutors,
                        context
                    )
                }
                return sInstance!!
            }
        }
    }

    /**
     * Resolved from secretProvider on every access instead of being cached.
     */
    internal val offlineFilesHandler: OfflineFilesHandler
        get() = (secretProvider.fileDataProvider.offlineFilesHandler)

    internal val websitesProvider: WebsitesProvider
        get() = secretProvider.websitesProvider

    init {
        mAppExecutors = appExecutors
        mAutofillDao = autofillDao
        this.secretProvider = secretProvider
        this.context = context
    }
}

/**
 * Treats the first secret field as the username and the second as the password, and copies their
 * decrypted data into the filled fields. Each hint that is null simply leaves its field out.
 */
internal fun Secret.getDatasetWithFilledAutofillFields(
    websitesProvider: WebsitesProvider,
    offlineFilesHandler: OfflineFilesHandler,
    auditManager: AuditManager,
    context: Context,
    usernameHint: String?, passwordHint: String?
): DatasetWithFilledAutofillFields {
    val userZuid = websitesProvider.getZuid()
    val autofillDataset = AutofillDataset("", name, "")
    val usernameField = secretFields!![0]
    val passwordField = secretFields!![1]
    // The icon uri is only set when a local icon file exists.
    val iconUri = iconFile(websitesProvider)?.let { offlineFilesHandler.getExposedUriForFile(context, it) }
    val filledAutofillFields = ArrayList<FilledAutofillField>().apply {
        usernameHint?.let { add(FilledAutofillField(userZuid, usernameField.label, usernameHint, usernameField.secureData!!.decryptedData)) }
        passwordHint?.let {
            add(
                FilledAutofillField(
                    userZuid,
                    passwordField.label,
                    passwordHint,
                    passwordField.secureData!!.decryptedData
                )
            )
        }
    }
    // The password access is audited with type AUTOFILL on every call, even when only the username
    // hint was filled.
    auditManager.auditPasswordAccess(AuditType.AUTOFILL, passwordField.secureData!!)
    return DatasetWithFilledAutofillFields().apply {
        this.autofillDataset = autofillDataset
        this.filledAutofillFields = filledAutofillFields
        this.iconUri = iconUri
    }
}

/**
 * Unlike the Secret version, this fills the secret id as the label and fixed
 * "<username>"/"<password>" values, and it records no audit. Only the subtitle is read from
 * decrypted data. A null websitesProvider or offlineFilesHandler leaves iconUri null.
 */
internal fun SecretInfo.getDatasetWithMetadata(
    zuid: Long, websitesProvider: WebsitesProvider?,
    offlineFilesHandler: OfflineFilesHandler?,
    context: Context, usernameHint: String?, passwordHint: String?
): DatasetWithFilledAutofillFields {
    val icon = websitesProvider?.let { iconFile(it) }
    // The icon uri is only set when a local icon file exists.
    val iconUri = icon?.let { offlineFilesHandler?.getExposedUriForFile(context, icon) }
    val subtitle = secretSubtitle?.secureData?.decryptedData
    val autofillDataset = AutofillDataset("", name, "")
    val filledAutofillFields = ArrayList<FilledAutofillField>().apply {
        usernameHint?.let { add(FilledAutofillField(zuid, secretId.toString(), usernameHint, "<username>")) }
        passwordHint?.let { add(FilledAutofillField(zuid, secretId.toString(), passwordHint, "<password>")) }
    }
    return DatasetWithFilledAutofillFields().apply {
        this.autofillDataset = autofillDataset
        this.filledAutofillFields = filledAutofillFields
        this.iconUri = iconUri
        this.secretSubtitle = subtitle
    }
}

/**
 * Builds a dataset with exactly one field: hint "otp", zuid 0, label "-1" and the value "<otp>".
 */
fun getOtpDataSetWithDummyFillableValue(datasetName: String): DatasetWithFilledAutofillFields {
    return DatasetWithFilledAutofillFields().apply {
        autofillDataset = AutofillDataset("", datasetName, "")
        filledAutofillFields = ArrayList<FilledAutofillField>().apply {
            add(FilledAutofillField(0, "-1", "otp", "<otp>"))
        }
    }
}
