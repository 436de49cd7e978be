/*
 * Room database holding the vault's entity tables and exposing one DAO per table. Instances come
 * through getInstance, which builds a new database on every call. The builder drops and recreates
 * the tables whenever the schema version has no migration path, and it registers an instance of
 * each type converter. On every open it compares the version stored in DbStatePref with the opened
 * version, so stale preference state and website icon caches are cleared after such a recreate.
 */
package com.zoho.sdk.vault.db

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.sqlite.db.SupportSQLiteDatabase

import com.zoho.sdk.vault.preference.DbStatePref
import com.zoho.sdk.vault.providers.OfflineFilesHandler
import com.zoho.sdk.vault.util.Util

/**
 * The version is 1 and exportSchema is false, so no schema file is written; raising the version
 * without adding migrations triggers the destructive fallback set up in buildDatabase.
 */
@Database(
        entities = [
            (Website::class),
            (Secret::class),
            (SecretType::class),
            (SecretUrl::class),
            (Chamber::class),
            (ChamberSecretMapping::class),
            (ChamberHierarchy::class),
            (AccessRequest::class),
            (User::class),
            (UserRoleMapping::class),
            (FreshChambersEntry::class),
            (FreshSecretsEntry::class),
            (FreshAccessRequestsEntry::class),
            (CurrentFilterFreshChambersEntry::class),
            (CurrentFilterFreshSecretsEntry::class),
            (CurrentFilterFreshAccessRequestsEntry::class),
            (SearchFreshSecretsEntry::class),
            (GeneratedPasswordHistory::class),
            (ChambersExpandStatusEntry::class),
            (ChambersExpandStatusForSearchEntry::class),
            (HistoricSecretDatum::class),
            (SecretDatum::class),
            (FreshChambersEntryForSearch::class),
            (FavoritesOperation::class),
            (AuditOperation::class),
            (Passkey::class),
            (RecentlyUsedSecretsEntry::class),
            (MostUsedSecretsEntry::class),
            (FileInfo::class),
            (CustomColumnField::class),
            (SecretTag::class),
            (PasswordPolicy::class),
            (UserGroup::class),
            (PasswordDescriptionCache::class),
            (PasswordNameCache::class),
            (SecretField::class),
            (WebsiteUrl::class),
            (ChamberFreshSecretsEntry::class)
        ],
        version = 1, exportSchema = false)

/**
 * These converters apply to every entity and DAO in this database; buildDatabase also hands Room
 * an instance of each.
 */
@TypeConverters(
        DbTypeConverters::class,
        SecureDataTypeConverters::class
)
abstract class VaultDatabase : RoomDatabase() {

    private val mIsDatabaseOpened = MutableLiveData<Boolean>()

    // list of dao classes
    abstract fun websites(): WebsitesDao
    abstract fun webUrls(): WebUrlsDao
    abstract fun secrets(): SecretDao
    abstract fun customColumnField(): CustomColumnFieldDao
    abstract fun secretTypes(): SecretTypeDao
    abstract fun secretUrls(): SecretUrlDao
    abstract fun chambers(): ChamberDao
    abstract fun chamberSecretMapping(): ChamberSecretMappingDao
    abstract fun chamberHierarchy(): ChamberHierarchyDao
    abstract fun accessRequests(): AccessRequestsDao
    abstract fun users(): UsersDao
    abstract fun usersRoleMapping(): UsersRoleMappingDao
    abstract fun passkeys(): PasskeyDao
    abstract fun userGroups(): UserGroupDao
    abstract fun passwordPolicy(): PasswordPolicyDao

    abstract fun freshChambersEntry(): FreshChambersEntryDao
    abstract fun freshSecretsEntry(): FreshSecretsEntryDao
    abstract fun freshAccessRequestsEntry(): FreshAccessRequestsEntryDao

    abstract fun currentFilterFreshChambersEntry(): CurrentFilterFreshChambersEntryDao
    abstract fun currentFilterFreshSecretsEntry(): CurrentFilterFreshSecretsEntryDao
    abstract fun currentFilterFreshAccessRequestsEntry(): CurrentFilterFreshAccessRequestsEntryDao

    abstract fun searchFreshSecretsEntry(): SearchFreshSecretsEntryDao

    abstract fun generatedPasswordHistory(): GeneratedPasswordHistoryDao

    abstract fun chambersExpandStatus(): ChambersExpandStatusEntryDao

    abstract fun chambersExpandStatusForSearch(): ChambersExpandStatusForSearchEntryDao

    abstract fun historicSecretData(): HistoricSecretDataDao

    abstract fun secretData(): SecretDataDao

    abstract fun secretFields(): SecretFieldsDao

    abstract fun freshChambersEntryForSearch(): FreshChambersEntryForSearchDao

    abstract fun offlineFavourites(): OfflineFavouritesDao

    abstract fun offlineAudits(): OfflineAuditsDao

    abstract fun passwordDescriptionCache(): PasswordDescriptionCacheDao

    abstract fun passwordNameCache(): PasswordNameCacheDao

    abstract fun chamberFreshSecretsEntry(): ChamberFreshSecretsEntryDao

    abstract fun recentlyUsedSecretEntry(): RecentlyUsedSecretsEntryDao

    abstract fun mostUsedSecretsEntry(): MostUsedSecretsEntryDao

    abstract fun secretTags(): SecretTagDao

    abstract fun fileInfo(): FileInfoDao

    companion object {

        /**
         * Only the application context is passed on, so no shorter-lived context is held by the
         * database; nothing here caches the result, so each call returns a separate instance and
         * sharing one is left to the caller.
         */
        fun getInstance(context: Context, databaseName: String, dbStatePref : DbStatePref, secureDataTypeConverters: SecureDataTypeConverters, offlineFilesHandler: OfflineFilesHandler): VaultDatabase {
            return buildDatabase(context.applicationContext, databaseName,dbStatePref,secureDataTypeConverters, offlineFilesHandler)
        }

        private fun buildDatabase(appContext: Context, databaseName: String, dbStatePref : DbStatePref, secureDataTypeConverters: SecureDataTypeConverters, offlineFilesHandler: OfflineFilesHandler): VaultDatabase {
            // fallbackToDestructiveMigration drops all tables when the version changes without a
            // migration, and addMigrations() with no arguments registers none, so every version
            // bump clears the stored data; the onOpen callback then resets the state that depended
            // on it.
            return Room.databaseBuilder(appContext,
                    VaultDatabase::class.java, databaseName)
                .fallbackToDestructiveMigration()
                .addMigrations()
                .addTypeConverter(DbTypeConverters())
                .addTypeConverter(secureDataTypeConverters)
                .addCallback(object : RoomDatabase.Callback() {
                    // Runs each time the database is opened, including right after a create or a
                    // destructive recreate.
                    override fun onOpen(db: SupportSQLiteDatabase) {
                        super.onOpen(db)

                        // A schema version change invalidates the stored state and cached icons
                        if(dbStatePref.associatedDbVersion != -1 && dbStatePref.associatedDbVersion != db.version) {
                            // Example: the stored version is 1 from an earlier run and the
                            // database now opens at version 2, so 1 != 2 and the preferences are
                            // cleared; a stored value of -1 is excluded and never triggers
                            // clearing.
                            dbStatePref.clearAll()
                            // Icon cache clearing is passed as a lambda to Util.bgThread instead
                            // of running inline in the open callback.
                            Util.bgThread{offlineFilesHandler.clearWebsiteIconsCache()}
                        }

                        // The version is written on every open, so the next open compares against
                        // it; this also replaces a stored -1, after which later version changes
                        // are detected.
                        dbStatePref.associatedDbVersion = db.version
                    }
                }).build()
        }
    }
}
