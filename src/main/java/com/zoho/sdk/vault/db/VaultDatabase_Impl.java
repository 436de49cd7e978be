/*
 * Defines the vault's SQLite schema of 38 tables, checks an existing file against it, and hands
 * out one lazily built DAO per data group. createOpenHelper wraps a RoomOpenHelper delegate whose
 * callbacks create the tables on a new file, drop them for destructive migration, turn on foreign
 * keys at open and compare every table with its expected shape; the configured factory then builds
 * the helper. createInvalidationTracker registers the same table names so observers hear of
 * writes, and clearAllTables empties them in one transaction. Each accessor caches its DAO in a
 * volatile field and creates it under a lock on this database.
 */
package com.zoho.sdk.vault.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VaultDatabase_Impl extends VaultDatabase {
  // Every DAO field starts null and is assigned only inside its accessor below. volatile lets an
  // accessor's unlocked null check see a DAO that another thread has finished constructing, rather
  // than a partly built object. Without it, the double-checked locking those accessors use would
  // not be sound.
  private volatile SecretUrlDao _secretUrlDao;

  private volatile SecretTagDao _secretTagDao;

  private volatile SecretDataDao _secretDataDao;

  private volatile HistoricSecretDataDao _historicSecretDataDao;

  private volatile CustomColumnFieldDao _customColumnFieldDao;

  private volatile FileInfoDao _fileInfoDao;

  private volatile PasskeyDao _passkeyDao;

  private volatile SecretDao _secretDao;

  private volatile PasswordNameCacheDao _passwordNameCacheDao;

  private volatile PasswordDescriptionCacheDao _passwordDescriptionCacheDao;

  private volatile FreshSecretsEntryDao _freshSecretsEntryDao;

  private volatile CurrentFilterFreshSecretsEntryDao _currentFilterFreshSecretsEntryDao;

  private volatile ChamberFreshSecretsEntryDao _chamberFreshSecretsEntryDao;

  private volatile ChamberHierarchyDao _chamberHierarchyDao;

  private volatile SearchFreshSecretsEntryDao _searchFreshSecretsEntryDao;

  private volatile RecentlyUsedSecretsEntryDao _recentlyUsedSecretsEntryDao;

  private volatile MostUsedSecretsEntryDao _mostUsedSecretsEntryDao;

  private volatile ChamberSecretMappingDao _chamberSecretMappingDao;

  private volatile SecretTypeDao _secretTypeDao;

  private volatile SecretFieldsDao _secretFieldsDao;

  private volatile ChamberDao _chamberDao;

  private volatile FreshChambersEntryDao _freshChambersEntryDao;

  private volatile ChambersExpandStatusEntryDao _chambersExpandStatusEntryDao;

  private volatile ChambersExpandStatusForSearchEntryDao _chambersExpandStatusForSearchEntryDao;

  private volatile CurrentFilterFreshChambersEntryDao _currentFilterFreshChambersEntryDao;

  private volatile FreshChambersEntryForSearchDao _freshChambersEntryForSearchDao;

  private volatile PasswordPolicyDao _passwordPolicyDao;

  private volatile OfflineAuditsDao _offlineAuditsDao;

  private volatile OfflineFavouritesDao _offlineFavouritesDao;

  private volatile WebsitesDao _websitesDao;

  private volatile WebUrlsDao _webUrlsDao;

  private volatile AccessRequestsDao _accessRequestsDao;

  private volatile FreshAccessRequestsEntryDao _freshAccessRequestsEntryDao;

  private volatile CurrentFilterFreshAccessRequestsEntryDao _currentFilterFreshAccessRequestsEntryDao;

  private volatile UsersDao _usersDao;

  private volatile UsersRoleMappingDao _usersRoleMappingDao;

  private volatile UserGroupDao _userGroupDao;

  private volatile GeneratedPasswordHistoryDao _generatedPasswordHistoryDao;

  // Called by the database base class during initialisation, with the builder's configuration. The
  // callback assembled here decides, when a connection opens, whether the schema must be created,
  // migrated or only validated. The helper built at the end is what the base class opens
  // connections through.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // 51 is the schema version handed to the delegate. RoomOpenHelper compares it with the version
    // stored in the file: a lower stored version triggers the configured migrations or destructive
    // recreation, and an equal one a plain open. Any change to the tables, columns, keys or
    // indices below needs this number raised and the two hash strings passed at the end of this
    // constructor updated, or existing installs fail the checks.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(51) {
      // Runs for a database file that has no schema yet. IF NOT EXISTS leaves an existing table
      // untouched instead of raising an error. Referenced tables are created before the tables
      // that point at them, although SQLite only resolves a foreign key target when rows are
      // written. Column types, NOT NULL flags, key order and indices here must agree exactly with
      // the maps in onValidateSchema, or the next open reports a mismatch.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Hub table keyed by secretId alone. Sixteen tables below declare a foreign key to
        // secretId here with ON DELETE CASCADE, so deleting one secret also removes its URLs,
        // field values, history, custom fields, files, tags, list entries, chamber links, usage
        // rows, cached name and description, and passkey. The cascade fires only while foreign
        // keys are enabled, which onOpen does. offline_favourites_table is not among the sixteen.
        // Columns without NOT NULL, such as logoIdentifier or policyId, accept null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `secrets_table` (`secretId` INTEGER NOT NULL, `classification` TEXT NOT NULL, `isShared` INTEGER NOT NULL, `sharingDirection` TEXT NOT NULL, `sharingLevel` INTEGER NOT NULL, `isAccessControlConfiguredForSecret` INTEGER NOT NULL, `isPARRestrictedAccessForMe` INTEGER NOT NULL, `requestStatus` INTEGER NOT NULL, `ownerId` INTEGER NOT NULL, `secretTypeId` INTEGER NOT NULL, `logoIdentifier` TEXT, `isAutoLogin` INTEGER NOT NULL, `isAutoSubmit` INTEGER NOT NULL, `isFavourite` INTEGER NOT NULL, `creationTimeDate` INTEGER, `lastModifiedTime` INTEGER NOT NULL, `policyId` INTEGER, `checkOutTimeOutInMinutes` INTEGER, `accessRequestId` INTEGER, `passkeyDump` TEXT, `totp` TEXT, `isTrashed` INTEGER NOT NULL, `secretNote` TEXT, `checkOutAccessValidityDate` INTEGER, `encryptedSecretName` TEXT, `encryptedSecretDescription` TEXT, `encryptedUrls` TEXT, `encryptedTags` TEXT, `ownerEmailId` TEXT, `ownerName` TEXT, PRIMARY KEY(`secretId`))");
        // Membership list whose single column is both primary key and foreign key. A secret
        // therefore appears here at most once, and its row disappears when the secret is deleted.
        // While foreign keys are on, inserting a secretId that is missing from secrets_table
        // fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `fresh_secrets_entry` (`secretId` INTEGER NOT NULL, PRIMARY KEY(`secretId`), FOREIGN KEY(`secretId`) REFERENCES `secrets_table`(`secretId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Same shape as fresh_secrets_entry but kept as a separate table. This list can be filled
        // and cleared independently of the others while sharing the same cascade from
        // secrets_table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `current_filter_fresh_secrets_entry` (`secretId` INTEGER NOT NULL, PRIMARY KEY(`secretId`), FOREIGN KEY(`secretId`) REFERENCES `secrets_table`(`secretId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // A third independent list of secret ids with the same single-column key and cascade.
        // Because it is its own table, its contents can differ from the two lists above.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `search_fresh_secrets_entry` (`secretId` INTEGER NOT NULL, PRIMARY KEY(`secretId`), FOREIGN KEY(`secretId`) REFERENCES `secrets_table`(`secretId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The composite key (secretId, urlIndex) lets one secret hold several URLs, one per index.
        // Writing a second row with the same pair conflicts. rootUrl and url are both NOT NULL, so
        // a URL row cannot store either as null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `secret_url_table` (`secretId` INTEGER NOT NULL, `urlIndex` INTEGER NOT NULL, `rootUrl` TEXT NOT NULL, `url` TEXT NOT NULL, `lastModifiedTime` INTEGER NOT NULL, PRIMARY KEY(`secretId`, `urlIndex`), FOREIGN KEY(`secretId`) REFERENCES `secrets_table`(`secretId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Keyed by (secretId, fieldName), so a secret holds at most one current value per field
        // name. secureValue is nullable here, unlike the NOT NULL secureValue in
        // historic_secret_data_table and custom_column_field_table. A field row can therefore
        // exist without a value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `secret_data_table` (`secretId` INTEGER NOT NULL, `fieldName` TEXT NOT NULL, `secureValue` TEXT, `lastModifiedTime` INTEGER NOT NULL, PRIMARY KEY(`secretId`, `fieldName`), FOREIGN KEY(`secretId`) REFERENCES `secrets_table`(`secretId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The primary key is (fieldHistoryId, timestamp) and leaves secretId out, so one
        // fieldHistoryId can carry several timestamped values. secretId is a plain NOT NULL column
        // that still cascades from secrets_table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `historic_secret_data_table` (`fieldHistoryId` INTEGER NOT NULL, `fieldName` TEXT NOT NULL, `secretId` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `secureValue` TEXT NOT NULL, `lastModifiedTime` INTEGER NOT NULL, PRIMARY KEY(`fieldHistoryId`, `timestamp`), FOREIGN KEY(`secretId`) REFERENCES `secrets_table`(`secretId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The key lists secretId before id even though id is declared first. Primary key order
        // comes from the PRIMARY KEY clause, and the validation map mirrors it with secretId at
        // position 1 and id at position 2. id is TEXT, so key matches on it are string
        // comparisons.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `custom_column_field_table` (`id` TEXT NOT NULL, `secretId` INTEGER NOT NULL, `columnIndex` INTEGER NOT NULL, `label` TEXT NOT NULL, `fieldType` TEXT NOT NULL, `secureValue` TEXT NOT NULL, `lastModifiedTime` INTEGER NOT NULL, PRIMARY KEY(`secretId`, `id`), FOREIGN KEY(`secretId`) REFERENCES `secrets_table`(`secretId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Each file row is identified by fileId alone. secretId is an ordinary NOT NULL column
        // that ties the file to its secret and cascades on delete. expiryDate is TEXT, unlike the
        // INTEGER time columns elsewhere, so it holds whatever string the entity writes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `file_info_table` (`secretId` INTEGER NOT NULL, `fileId` INTEGER NOT NULL, `fileName` TEXT NOT NULL, `fileSize` INTEGER NOT NULL, `expiryDate` TEXT NOT NULL, `fieldName` TEXT NOT NULL, `lastModifiedTime` INTEGER NOT NULL, PRIMARY KEY(`fileId`), FOREIGN KEY(`secretId`) REFERENCES `secrets_table`(`secretId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // secretId is not a key column of file_info_table. This index lets queries filtering by
        // secret, and the cascade from secrets_table, find a secret's file rows without reading
        // the whole table. Its name and column must match the Index entry in onValidateSchema.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_FileInfo_secretId` ON `file_info_table` (`secretId`)");
        // The key (secretId, tagName) stores each tag once per secret, so adding the same tag
        // twice to one secret conflicts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `secret_tags_table` (`secretId` INTEGER NOT NULL, `tagName` TEXT NOT NULL, `lastModifiedTime` INTEGER NOT NULL, PRIMARY KEY(`secretId`, `tagName`), FOREIGN KEY(`secretId`) REFERENCES `secrets_table`(`secretId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Chamber rows keyed by chamberId. parentChamberId is nullable and has no foreign key, so
        // a top-level chamber can hold null here. Deleting a parent chamber does not change or
        // remove rows whose parentChamberId names it; the cascading links between chambers are in
        // chamber_hierarchy_table. accessLevel and chamberLevel are also nullable, while the name,
        // sort and nested text columns are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chamber_table` (`chamberId` INTEGER NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `chamberOwnerId` INTEGER NOT NULL, `isNotSharable` INTEGER NOT NULL, `isShared` INTEGER NOT NULL, `accessLevel` INTEGER, `sharingDirection` TEXT NOT NULL, `secretCount` INTEGER NOT NULL, `sortName` TEXT NOT NULL, `nestedName` TEXT NOT NULL, `nestedChamberId` TEXT NOT NULL, `chamberLevel` INTEGER, `isHaveSubChamber` INTEGER NOT NULL, `parentChamberId` INTEGER, PRIMARY KEY(`chamberId`))");
        // Non-unique index, since several chambers may share one parent. It lets rows with a given
        // parentChamberId be found without scanning chamber_table.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Chamber_parentChamberId` ON `chamber_table` (`parentChamberId`)");
        // A list of chamber ids, keyed by chamberId and cascaded from chamber_table. It is the
        // chamber counterpart of fresh_secrets_entry.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `fresh_chambers_entry` (`chamberId` INTEGER NOT NULL, PRIMARY KEY(`chamberId`), FOREIGN KEY(`chamberId`) REFERENCES `chamber_table`(`chamberId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // A separate chamber id list with the same cascade. The validation message below links it
        // to the FreshChambersEntryForSearch entity, whose name differs from this table's.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `search_fresh_chambers_entry` (`chamberId` INTEGER NOT NULL, PRIMARY KEY(`chamberId`), FOREIGN KEY(`chamberId`) REFERENCES `chamber_table`(`chamberId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Another independent chamber id list. Its rows go when their chamber is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `current_filter_fresh_chambers_entry` (`chamberId` INTEGER NOT NULL, PRIMARY KEY(`chamberId`), FOREIGN KEY(`chamberId`) REFERENCES `chamber_table`(`chamberId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The key column is named chamberIdInExpandStatusEntry rather than chamberId, yet its
        // foreign key targets chamber_table.chamberId; the validation entry records that pair.
        // expandStatus and isHidden are both NOT NULL INTEGER columns, so every stored chamber
        // carries both values.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chambers_expand_status_entry` (`chamberIdInExpandStatusEntry` INTEGER NOT NULL, `expandStatus` INTEGER NOT NULL, `isHidden` INTEGER NOT NULL, PRIMARY KEY(`chamberIdInExpandStatusEntry`), FOREIGN KEY(`chamberIdInExpandStatusEntry`) REFERENCES `chamber_table`(`chamberId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Same columns and cascade as chambers_expand_status_entry, kept in its own table so its
        // state can differ from the state stored there.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chambers_expand_status_for_search_entry` (`chamberIdInExpandStatusEntry` INTEGER NOT NULL, `expandStatus` INTEGER NOT NULL, `isHidden` INTEGER NOT NULL, PRIMARY KEY(`chamberIdInExpandStatusEntry`), FOREIGN KEY(`chamberIdInExpandStatusEntry`) REFERENCES `chamber_table`(`chamberId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Join table between chambers and secrets. The pair (chamberId, secretId) is the key, so a
        // link exists at most once, and deleting either the chamber or the secret removes the
        // link. The key's leading column serves lookups by chamberId, and lookups by secretId use
        // the index created next.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chamber_secret_mapping` (`chamberId` INTEGER NOT NULL, `secretId` INTEGER NOT NULL, PRIMARY KEY(`chamberId`, `secretId`), FOREIGN KEY(`chamberId`) REFERENCES `chamber_table`(`chamberId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`secretId`) REFERENCES `secrets_table`(`secretId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index on the second key column. Queries and cascades coming from secrets_table can find
        // a secret's chamber links through it directly.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_ChamberSecretMapping_secretId` ON `chamber_secret_mapping` (`secretId`)");
        // Another list of secret ids with the same single-column key and cascade from
        // secrets_table as the other secret list tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chamber_fresh_secrets_entry` (`secretId` INTEGER NOT NULL, PRIMARY KEY(`secretId`), FOREIGN KEY(`secretId`) REFERENCES `secrets_table`(`secretId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Stores chamber pairs with a levelDiff value, one row per (chamberId, parentChamberId)
        // pair. Both columns reference chamber_table with ON DELETE CASCADE, so deleting a chamber
        // removes every row where it appears in either column. Unlike
        // chamber_table.parentChamberId, parentChamberId here is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chamber_hierarchy_table` (`chamberId` INTEGER NOT NULL, `parentChamberId` INTEGER NOT NULL, `levelDiff` INTEGER NOT NULL, PRIMARY KEY(`chamberId`, `parentChamberId`), FOREIGN KEY(`chamberId`) REFERENCES `chamber_table`(`chamberId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`parentChamberId`) REFERENCES `chamber_table`(`chamberId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // parentChamberId is the second key column, so the primary key cannot serve filters on it
        // alone. This index covers those filters and the cascade arriving through that column.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_ChamberHierarchy_parentChamberId` ON `chamber_hierarchy_table` (`parentChamberId`)");
        // Keyed by secretId, so a secret holds at most one lastUsedTimeStamp here. The row goes
        // with its secret.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recently_used_secrets_entry` (`secretId` INTEGER NOT NULL, `lastUsedTimeStamp` INTEGER NOT NULL, PRIMARY KEY(`secretId`), FOREIGN KEY(`secretId`) REFERENCES `secrets_table`(`secretId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // One usageRank per secret, keyed by secretId. Nothing in the schema stops two secrets
        // from sharing a rank value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `most_used_secrets_entry` (`secretId` INTEGER NOT NULL, `usageRank` INTEGER NOT NULL, PRIMARY KEY(`secretId`), FOREIGN KEY(`secretId`) REFERENCES `secrets_table`(`secretId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Standalone policy table with no foreign keys. secrets_table.policyId is not declared as
        // a foreign key to it, so the schema accepts a secret naming a policy id that is absent
        // here. Deleting a policy leaves secrets unchanged.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `password_policy_table` (`passwordPolicyId` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `isEnabled` INTEGER NOT NULL, `minimumLength` INTEGER NOT NULL, `maximumLength` INTEGER NOT NULL, `numberOfSpecialCharacters` INTEGER NOT NULL, `isEnforceStartWithAlphabet` INTEGER NOT NULL, `isEnforceMixedCase` INTEGER NOT NULL, `isEnforceNumeric` INTEGER NOT NULL, `isEnforceSpecialCharacters` INTEGER NOT NULL, `charactersNotAllowed` TEXT NOT NULL, `policyDescription` TEXT NOT NULL, `policyName` TEXT NOT NULL, `passwordAge` INTEGER NOT NULL, PRIMARY KEY(`passwordPolicyId`))");
        // Secret types keyed by secretTypeId. secrets_table.secretTypeId and
        // access_requests_table.secretTypeId have no foreign key to this table. Deleting a type
        // therefore cascades only into secret_type_fields_table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `secret_type_table` (`secretTypeId` INTEGER NOT NULL, `name` TEXT NOT NULL, `isEnabled` INTEGER NOT NULL, `isInternal` INTEGER NOT NULL, PRIMARY KEY(`secretTypeId`))");
        // Field definitions keyed by (secretTypeId, fieldIndex), so field positions are unique
        // within a type. fieldName is not part of the key, so the schema allows two indices with
        // the same name. Deleting a type cascades to its fields.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `secret_type_fields_table` (`secretTypeId` INTEGER NOT NULL, `fieldIndex` INTEGER NOT NULL, `fieldName` TEXT NOT NULL, `label` TEXT NOT NULL, `fieldType` TEXT NOT NULL, `isDeleted` INTEGER NOT NULL, `isPii` INTEGER NOT NULL, `isMandatory` INTEGER NOT NULL, PRIMARY KEY(`secretTypeId`, `fieldIndex`), FOREIGN KEY(`secretTypeId`) REFERENCES `secret_type_table`(`secretTypeId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Websites keyed by a TEXT websiteId. Of the descriptive columns, only loginUrl is
        // required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `websites_table` (`websiteId` TEXT NOT NULL, `name` TEXT, `description` TEXT, `logoUrl` TEXT, `loginUrl` TEXT NOT NULL, PRIMARY KEY(`websiteId`))");
        // URLs keyed by (websiteId, url), so a URL is stored once per website. There is no foreign
        // key to websites_table, so URL rows can be written without their website and remain when
        // a website is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `web_urls_table` (`websiteId` TEXT NOT NULL, `url` TEXT NOT NULL, PRIMARY KEY(`websiteId`, `url`))");
        // Access requests keyed by requestId, with no foreign keys of their own;
        // secrets_table.accessRequestId refers here only by value. secretName, secretUrl,
        // timeStamp and requesterName may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `access_requests_table` (`requestId` INTEGER NOT NULL, `reason` TEXT NOT NULL, `status` INTEGER NOT NULL, `secretName` TEXT, `secretUrl` TEXT, `secretTypeId` INTEGER NOT NULL, `timeStamp` INTEGER, `requesterName` TEXT, `isMyRequest` INTEGER NOT NULL, `isRequestForApproval` INTEGER NOT NULL, PRIMARY KEY(`requestId`))");
        // Request id list cascading from access_requests_table, so removing a request also removes
        // it from this list.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `fresh_access_requests_entry` (`requestId` INTEGER NOT NULL, PRIMARY KEY(`requestId`), FOREIGN KEY(`requestId`) REFERENCES `access_requests_table`(`requestId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // A second, independent request id list with the same cascade.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `current_filter_fresh_access_requests_entry` (`requestId` INTEGER NOT NULL, PRIMARY KEY(`requestId`), FOREIGN KEY(`requestId`) REFERENCES `access_requests_table`(`requestId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Keyed by secretId but with no foreign key. A row may name a secret absent from
        // secrets_table, and deleting that secret does not remove the row; only explicit deletes,
        // such as those in clearAllTables, clear it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `offline_favourites_table` (`secretId` INTEGER NOT NULL, `isFavourite` INTEGER NOT NULL, PRIMARY KEY(`secretId`))");
        // Four-column key (operatedOnId, operatedOnName, operationType, timeStamp). Two records
        // are distinct if any of those differ, and records identical in all four collide. reason
        // and remarks may be null, while scope is a required INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `offline_audits_table` (`operatedOnId` INTEGER NOT NULL, `operatedOnName` TEXT NOT NULL, `operationType` TEXT NOT NULL, `reason` TEXT, `remarks` TEXT, `scope` INTEGER NOT NULL, `timeStamp` INTEGER NOT NULL, PRIMARY KEY(`operatedOnId`, `operatedOnName`, `operationType`, `timeStamp`))");
        // These columns use snake_case names such as user_id, unlike most tables here, and the
        // validation map spells them the same way. zuid is the only nullable column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_table` (`user_id` INTEGER NOT NULL, `zuid` INTEGER, `user_name` TEXT NOT NULL, `email_id` TEXT NOT NULL, `is_user_active` INTEGER NOT NULL, PRIMARY KEY(`user_id`))");
        // Roles keyed by (user_id, role), so a user holds each role once. Deleting the user
        // cascades to these rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_role_entry_table` (`user_id` INTEGER NOT NULL, `role` TEXT NOT NULL, PRIMARY KEY(`user_id`, `role`), FOREIGN KEY(`user_id`) REFERENCES `user_table`(`user_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // User groups keyed by user_group_id, with a stored user_count. No table in this schema
        // references it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_group_table` (`user_group_id` INTEGER NOT NULL, `user_group_name` TEXT NOT NULL, `user_count` INTEGER NOT NULL, PRIMARY KEY(`user_group_id`))");
        // Keyed only by timeStamp, so two passwords recorded with the same timeStamp value cannot
        // both be stored.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `generated_password_history` (`timeStamp` INTEGER NOT NULL, `generatedPassword` TEXT NOT NULL, PRIMARY KEY(`timeStamp`))");
        // One cached secretName per secret. It is removed with the secret through the cascade, and
        // secretName is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `password_name_cache` (`secretId` INTEGER NOT NULL, `secretName` TEXT NOT NULL, `lastModifiedTime` INTEGER NOT NULL, PRIMARY KEY(`secretId`), FOREIGN KEY(`secretId`) REFERENCES `secrets_table`(`secretId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Same key and cascade as password_name_cache, but description may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `password_description_cache` (`secretId` INTEGER NOT NULL, `description` TEXT, `lastModifiedTime` INTEGER NOT NULL, PRIMARY KEY(`secretId`), FOREIGN KEY(`secretId`) REFERENCES `secrets_table`(`secretId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `passkey_table` (`secretId` INTEGER NOT NULL, `lastModifiedTime` INTEGER NOT NULL, `credId` TEXT NOT NULL, `algorithm` INTEGER NOT NULL, `uid` TEXT NOT NULL, `rpid` TEXT NOT NULL, `username` TEXT NOT NULL, `secureCredPrivateKey` TEXT, `passkeyCreationTime` INTEGER NOT NULL, `lastUsedTimeMs` INTEGER NOT NULL, PRIMARY KEY(`secretId`), FOREIGN KEY(`secretId`) REFERENCES `secrets_table`(`secretId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Named index that the validation map expects by this exact name. Changing it only here,
        // or only there, makes the schema check fail.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Passkey_secretId` ON `passkey_table` (`secretId`)");
        // Bookkeeping table that RoomOpenHelper reads on later opens to check the schema identity.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash in one fixed-id row; INSERT OR REPLACE keeps a single row for
        // that id. The string must equal the first hash passed to the RoomOpenHelper constructor.
        // Otherwise the next open treats the schema as changed without a version bump and fails.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '925767df95a817bbbea5accaba4534e5')");
      }

      // Used for destructive migration, when no migration path exists and the builder allows
      // falling back. It drops the 38 entity tables in creation order. room_master_table is not
      // dropped.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `secrets_table`");
        _db.execSQL("DROP TABLE IF EXISTS `fresh_secrets_entry`");
        _db.execSQL("DROP TABLE IF EXISTS `current_filter_fresh_secrets_entry`");
        _db.execSQL("DROP TABLE IF EXISTS `search_fresh_secrets_entry`");
        _db.execSQL("DROP TABLE IF EXISTS `secret_url_table`");
        _db.execSQL("DROP TABLE IF EXISTS `secret_data_table`");
        _db.execSQL("DROP TABLE IF EXISTS `historic_secret_data_table`");
        _db.execSQL("DROP TABLE IF EXISTS `custom_column_field_table`");
        _db.execSQL("DROP TABLE IF EXISTS `file_info_table`");
        _db.execSQL("DROP TABLE IF EXISTS `secret_tags_table`");
        _db.execSQL("DROP TABLE IF EXISTS `chamber_table`");
        _db.execSQL("DROP TABLE IF EXISTS `fresh_chambers_entry`");
        _db.execSQL("DROP TABLE IF EXISTS `search_fresh_chambers_entry`");
        _db.execSQL("DROP TABLE IF EXISTS `current_filter_fresh_chambers_entry`");
        _db.execSQL("DROP TABLE IF EXISTS `chambers_expand_status_entry`");
        _db.execSQL("DROP TABLE IF EXISTS `chambers_expand_status_for_search_entry`");
        _db.execSQL("DROP TABLE IF EXISTS `chamber_secret_mapping`");
        _db.execSQL("DROP TABLE IF EXISTS `chamber_fresh_secrets_entry`");
        _db.execSQL("DROP TABLE IF EXISTS `chamber_hierarchy_table`");
        _db.execSQL("DROP TABLE IF EXISTS `recently_used_secrets_entry`");
        _db.execSQL("DROP TABLE IF EXISTS `most_used_secrets_entry`");
        _db.execSQL("DROP TABLE IF EXISTS `password_policy_table`");
        _db.execSQL("DROP TABLE IF EXISTS `secret_type_table`");
        _db.execSQL("DROP TABLE IF EXISTS `secret_type_fields_table`");
        _db.execSQL("DROP TABLE IF EXISTS `websites_table`");
        _db.execSQL("DROP TABLE IF EXISTS `web_urls_table`");
        _db.execSQL("DROP TABLE IF EXISTS `access_requests_table`");
        _db.execSQL("DROP TABLE IF EXISTS `fresh_access_requests_entry`");
        _db.execSQL("DROP TABLE IF EXISTS `current_filter_fresh_access_requests_entry`");
        _db.execSQL("DROP TABLE IF EXISTS `offline_favourites_table`");
        _db.execSQL("DROP TABLE IF EXISTS `offline_audits_table`");
        _db.execSQL("DROP TABLE IF EXISTS `user_table`");
        _db.execSQL("DROP TABLE IF EXISTS `user_role_entry_table`");
        _db.execSQL("DROP TABLE IF EXISTS `user_group_table`");
        _db.execSQL("DROP TABLE IF EXISTS `generated_password_history`");
        _db.execSQL("DROP TABLE IF EXISTS `password_name_cache`");
        _db.execSQL("DROP TABLE IF EXISTS `password_description_cache`");
        _db.execSQL("DROP TABLE IF EXISTS `passkey_table`");
        // mCallbacks holds the builder's registered callbacks and is null when none were added.
        // Each callback is told that the tables were dropped, after the drops have run.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new file and only forwards the event, so registered
      // callbacks see tables that already exist.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on each open once creation or migration has finished. mDatabase is assigned first, so
      // the base class holds this connection before tracking or callbacks use it.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the invalidation tracker's change tracking on this connection for the tables
        // named in createInvalidationTracker. It runs before the callbacks, so they receive a
        // connection that is already tracked.
        internalInitInvalidationTracker(_db);
        // Callbacks run last, after foreign keys and tracking are active.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Called before migrations run. It removes the triggers Room keeps for FTS tables, so
      // migration statements are not affected by them.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Checks the opened file against the schema this class expects. For each of the 38 tables it
      // builds the expected TableInfo, reads the live one with TableInfo.read and compares the
      // two. The first mismatch returns a failed result whose message names the table, the entity
      // class and both definitions, and RoomOpenHelper turns that into an exception. Tables are
      // checked in the order they are created.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity of 30 matches the thirty columns of secrets_table. Map order does not
        // matter, because a column's place in the key comes from its position argument.
        final HashMap<String, TableInfo.Column> _columnsSecrets = new HashMap<String, TableInfo.Column>(30);
        // Column arguments are name, SQLite type affinity, notNull, position in the primary key (0
        // if not part of it, otherwise 1, 2, ... in key order), default value (none here) and
        // where the definition came from. secretId is position 1 of a single-column key.
        _columnsSecrets.put("secretId", new TableInfo.Column("secretId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecrets.put("classification", new TableInfo.Column("classification", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecrets.put("isShared", new TableInfo.Column("isShared", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecrets.put("sharingDirection", new TableInfo.Column("sharingDirection", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecrets.put("sharingLevel", new TableInfo.Column("sharingLevel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecrets.put("isAccessControlConfiguredForSecret", new TableInfo.Column("isAccessControlConfiguredForSecret", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecrets.put("isPARRestrictedAccessForMe", new TableInfo.Column("isPARRestrictedAccessForMe", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecrets.put("requestStatus", new TableInfo.Column("requestStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecrets.put("ownerId", new TableInfo.Column("ownerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecrets.put("secretTypeId", new TableInfo.Column("secretTypeId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull is false because logoIdentifier is declared without NOT NULL in createAllTables.
        // Changing only one side makes validation fail.
        _columnsSecrets.put("logoIdentifier", new TableInfo.Column("logoIdentifier", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecrets.put("isAutoLogin", new TableInfo.Column("isAutoLogin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecrets.put("isAutoSubmit", new TableInfo.Column("isAutoSubmit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecrets.put("isFavourite", new TableInfo.Column("isFavourite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecrets.put("creationTimeDate", new TableInfo.Column("creationTimeDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecrets.put("lastModifiedTime", new TableInfo.Column("lastModifiedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecrets.put("policyId", new TableInfo.Column("policyId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecrets.put("checkOutTimeOutInMinutes", new TableInfo.Column("checkOutTimeOutInMinutes", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecrets.put("accessRequestId", new TableInfo.Column("accessRequestId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecrets.put("passkeyDump", new TableInfo.Column("passkeyDump", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecrets.put("totp", new TableInfo.Column("totp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // isTrashed is required, so a live column declared nullable would fail this comparison.
        _columnsSecrets.put("isTrashed", new TableInfo.Column("isTrashed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecrets.put("secretNote", new TableInfo.Column("secretNote", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecrets.put("checkOutAccessValidityDate", new TableInfo.Column("checkOutAccessValidityDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecrets.put("encryptedSecretName", new TableInfo.Column("encryptedSecretName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecrets.put("encryptedSecretDescription", new TableInfo.Column("encryptedSecretDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecrets.put("encryptedUrls", new TableInfo.Column("encryptedUrls", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecrets.put("encryptedTags", new TableInfo.Column("encryptedTags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecrets.put("ownerEmailId", new TableInfo.Column("ownerEmailId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecrets.put("ownerName", new TableInfo.Column("ownerName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // secrets_table references no other table and has no index, so both expected sets stay
        // empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSecrets = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSecrets = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSecrets = new TableInfo("secrets_table", _columnsSecrets, _foreignKeysSecrets, _indicesSecrets);
        // Reads columns, foreign keys and indices from the open file. A table missing from the
        // file comes back with no columns, so it does not equal the expected info.
        final TableInfo _existingSecrets = TableInfo.read(_db, "secrets_table");
        if (!_infoSecrets.equals(_existingSecrets)) {
          // The message names table(entity class), then the expected definition and the one found.
          // Comparing the two shows which column, key or index differs.
          return new RoomOpenHelper.ValidationResult(false, "secrets_table(com.zoho.sdk.vault.db.Secret).\n"
                  + " Expected:\n" + _infoSecrets + "\n"
                  + " Found:\n" + _existingSecrets);
        }
        // First of the single-column list tables: one INTEGER column at key position 1 and one
        // cascading foreign key to secrets_table.
        final HashMap<String, TableInfo.Column> _columnsFreshSecretsEntry = new HashMap<String, TableInfo.Column>(1);
        _columnsFreshSecretsEntry.put("secretId", new TableInfo.Column("secretId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFreshSecretsEntry = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are referenced table, ON DELETE action, ON UPDATE action, local
        // columns and referenced columns. These strings must match the clause in createAllTables,
        // where secretId cascades on delete and takes no action on update.
        _foreignKeysFreshSecretsEntry.add(new TableInfo.ForeignKey("secrets_table", "CASCADE", "NO ACTION",Arrays.asList("secretId"),Arrays.asList("secretId")));
        final HashSet<TableInfo.Index> _indicesFreshSecretsEntry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFreshSecretsEntry = new TableInfo("fresh_secrets_entry", _columnsFreshSecretsEntry, _foreignKeysFreshSecretsEntry, _indicesFreshSecretsEntry);
        final TableInfo _existingFreshSecretsEntry = TableInfo.read(_db, "fresh_secrets_entry");
        if (!_infoFreshSecretsEntry.equals(_existingFreshSecretsEntry)) {
          return new RoomOpenHelper.ValidationResult(false, "fresh_secrets_entry(com.zoho.sdk.vault.db.FreshSecretsEntry).\n"
                  + " Expected:\n" + _infoFreshSecretsEntry + "\n"
                  + " Found:\n" + _existingFreshSecretsEntry);
        }
        // Same expectation as fresh_secrets_entry, checked against this table's own live
        // definition.
        final HashMap<String, TableInfo.Column> _columnsCurrentFilterFreshSecretsEntry = new HashMap<String, TableInfo.Column>(1);
        _columnsCurrentFilterFreshSecretsEntry.put("secretId", new TableInfo.Column("secretId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCurrentFilterFreshSecretsEntry = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysCurrentFilterFreshSecretsEntry.add(new TableInfo.ForeignKey("secrets_table", "CASCADE", "NO ACTION",Arrays.asList("secretId"),Arrays.asList("secretId")));
        final HashSet<TableInfo.Index> _indicesCurrentFilterFreshSecretsEntry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCurrentFilterFreshSecretsEntry = new TableInfo("current_filter_fresh_secrets_entry", _columnsCurrentFilterFreshSecretsEntry, _foreignKeysCurrentFilterFreshSecretsEntry, _indicesCurrentFilterFreshSecretsEntry);
        final TableInfo _existingCurrentFilterFreshSecretsEntry = TableInfo.read(_db, "current_filter_fresh_secrets_entry");
        if (!_infoCurrentFilterFreshSecretsEntry.equals(_existingCurrentFilterFreshSecretsEntry)) {
          return new RoomOpenHelper.ValidationResult(false, "current_filter_fresh_secrets_entry(com.zoho.sdk.vault.db.CurrentFilterFreshSecretsEntry).\n"
                  + " Expected:\n" + _infoCurrentFilterFreshSecretsEntry + "\n"
                  + " Found:\n" + _existingCurrentFilterFreshSecretsEntry);
        }
        // A third list table with the identical single-column key and cascade.
        final HashMap<String, TableInfo.Column> _columnsSearchFreshSecretsEntry = new HashMap<String, TableInfo.Column>(1);
        _columnsSearchFreshSecretsEntry.put("secretId", new TableInfo.Column("secretId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchFreshSecretsEntry = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysSearchFreshSecretsEntry.add(new TableInfo.ForeignKey("secrets_table", "CASCADE", "NO ACTION",Arrays.asList("secretId"),Arrays.asList("secretId")));
        final HashSet<TableInfo.Index> _indicesSearchFreshSecretsEntry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchFreshSecretsEntry = new TableInfo("search_fresh_secrets_entry", _columnsSearchFreshSecretsEntry, _foreignKeysSearchFreshSecretsEntry, _indicesSearchFreshSecretsEntry);
        final TableInfo _existingSearchFreshSecretsEntry = TableInfo.read(_db, "search_fresh_secrets_entry");
        if (!_infoSearchFreshSecretsEntry.equals(_existingSearchFreshSecretsEntry)) {
          return new RoomOpenHelper.ValidationResult(false, "search_fresh_secrets_entry(com.zoho.sdk.vault.db.SearchFreshSecretsEntry).\n"
                  + " Expected:\n" + _infoSearchFreshSecretsEntry + "\n"
                  + " Found:\n" + _existingSearchFreshSecretsEntry);
        }
        // Five columns. urlIndex carries key position 2, after secretId at 1, matching PRIMARY
        // KEY(secretId, urlIndex).
        final HashMap<String, TableInfo.Column> _columnsSecretUrlTable = new HashMap<String, TableInfo.Column>(5);
        _columnsSecretUrlTable.put("secretId", new TableInfo.Column("secretId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecretUrlTable.put("urlIndex", new TableInfo.Column("urlIndex", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecretUrlTable.put("rootUrl", new TableInfo.Column("rootUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecretUrlTable.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecretUrlTable.put("lastModifiedTime", new TableInfo.Column("lastModifiedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSecretUrlTable = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysSecretUrlTable.add(new TableInfo.ForeignKey("secrets_table", "CASCADE", "NO ACTION",Arrays.asList("secretId"),Arrays.asList("secretId")));
        final HashSet<TableInfo.Index> _indicesSecretUrlTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSecretUrlTable = new TableInfo("secret_url_table", _columnsSecretUrlTable, _foreignKeysSecretUrlTable, _indicesSecretUrlTable);
        final TableInfo _existingSecretUrlTable = TableInfo.read(_db, "secret_url_table");
        if (!_infoSecretUrlTable.equals(_existingSecretUrlTable)) {
          return new RoomOpenHelper.ValidationResult(false, "secret_url_table(com.zoho.sdk.vault.db.SecretUrl).\n"
                  + " Expected:\n" + _infoSecretUrlTable + "\n"
                  + " Found:\n" + _existingSecretUrlTable);
        }
        final HashMap<String, TableInfo.Column> _columnsSecretDataTable = new HashMap<String, TableInfo.Column>(4);
        _columnsSecretDataTable.put("secretId", new TableInfo.Column("secretId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecretDataTable.put("fieldName", new TableInfo.Column("fieldName", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull is false here, mirroring the nullable secureValue in secret_data_table.
        _columnsSecretDataTable.put("secureValue", new TableInfo.Column("secureValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecretDataTable.put("lastModifiedTime", new TableInfo.Column("lastModifiedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSecretDataTable = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysSecretDataTable.add(new TableInfo.ForeignKey("secrets_table", "CASCADE", "NO ACTION",Arrays.asList("secretId"),Arrays.asList("secretId")));
        final HashSet<TableInfo.Index> _indicesSecretDataTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSecretDataTable = new TableInfo("secret_data_table", _columnsSecretDataTable, _foreignKeysSecretDataTable, _indicesSecretDataTable);
        final TableInfo _existingSecretDataTable = TableInfo.read(_db, "secret_data_table");
        if (!_infoSecretDataTable.equals(_existingSecretDataTable)) {
          return new RoomOpenHelper.ValidationResult(false, "secret_data_table(com.zoho.sdk.vault.db.SecretDatum).\n"
                  + " Expected:\n" + _infoSecretDataTable + "\n"
                  + " Found:\n" + _existingSecretDataTable);
        }
        // The key positions here are fieldHistoryId 1 and timestamp 2, while secretId is 0 because
        // it lies outside the key.
        final HashMap<String, TableInfo.Column> _columnsHistoricSecretDataTable = new HashMap<String, TableInfo.Column>(6);
        _columnsHistoricSecretDataTable.put("fieldHistoryId", new TableInfo.Column("fieldHistoryId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoricSecretDataTable.put("fieldName", new TableInfo.Column("fieldName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoricSecretDataTable.put("secretId", new TableInfo.Column("secretId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoricSecretDataTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        // secureValue is required in history rows, unlike in secret_data_table.
        _columnsHistoricSecretDataTable.put("secureValue", new TableInfo.Column("secureValue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoricSecretDataTable.put("lastModifiedTime", new TableInfo.Column("lastModifiedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistoricSecretDataTable = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysHistoricSecretDataTable.add(new TableInfo.ForeignKey("secrets_table", "CASCADE", "NO ACTION",Arrays.asList("secretId"),Arrays.asList("secretId")));
        final HashSet<TableInfo.Index> _indicesHistoricSecretDataTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistoricSecretDataTable = new TableInfo("historic_secret_data_table", _columnsHistoricSecretDataTable, _foreignKeysHistoricSecretDataTable, _indicesHistoricSecretDataTable);
        final TableInfo _existingHistoricSecretDataTable = TableInfo.read(_db, "historic_secret_data_table");
        if (!_infoHistoricSecretDataTable.equals(_existingHistoricSecretDataTable)) {
          return new RoomOpenHelper.ValidationResult(false, "historic_secret_data_table(com.zoho.sdk.vault.db.HistoricSecretDatum).\n"
                  + " Expected:\n" + _infoHistoricSecretDataTable + "\n"
                  + " Found:\n" + _existingHistoricSecretDataTable);
        }
        final HashMap<String, TableInfo.Column> _columnsCustomColumnFieldTable = new HashMap<String, TableInfo.Column>(7);
        // id is put first but sits at key position 2, after secretId at position 1. This reflects
        // PRIMARY KEY(secretId, id) rather than declaration order.
        _columnsCustomColumnFieldTable.put("id", new TableInfo.Column("id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomColumnFieldTable.put("secretId", new TableInfo.Column("secretId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomColumnFieldTable.put("columnIndex", new TableInfo.Column("columnIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomColumnFieldTable.put("label", new TableInfo.Column("label", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomColumnFieldTable.put("fieldType", new TableInfo.Column("fieldType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomColumnFieldTable.put("secureValue", new TableInfo.Column("secureValue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomColumnFieldTable.put("lastModifiedTime", new TableInfo.Column("lastModifiedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCustomColumnFieldTable = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysCustomColumnFieldTable.add(new TableInfo.ForeignKey("secrets_table", "CASCADE", "NO ACTION",Arrays.asList("secretId"),Arrays.asList("secretId")));
        final HashSet<TableInfo.Index> _indicesCustomColumnFieldTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCustomColumnFieldTable = new TableInfo("custom_column_field_table", _columnsCustomColumnFieldTable, _foreignKeysCustomColumnFieldTable, _indicesCustomColumnFieldTable);
        final TableInfo _existingCustomColumnFieldTable = TableInfo.read(_db, "custom_column_field_table");
        if (!_infoCustomColumnFieldTable.equals(_existingCustomColumnFieldTable)) {
          return new RoomOpenHelper.ValidationResult(false, "custom_column_field_table(com.zoho.sdk.vault.db.CustomColumnField).\n"
                  + " Expected:\n" + _infoCustomColumnFieldTable + "\n"
                  + " Found:\n" + _existingCustomColumnFieldTable);
        }
        final HashMap<String, TableInfo.Column> _columnsFileInfoTable = new HashMap<String, TableInfo.Column>(7);
        // secretId has position 0 because the key is fileId alone. Lookups by secret go through
        // the index expected below.
        _columnsFileInfoTable.put("secretId", new TableInfo.Column("secretId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileInfoTable.put("fileId", new TableInfo.Column("fileId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileInfoTable.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileInfoTable.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileInfoTable.put("expiryDate", new TableInfo.Column("expiryDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileInfoTable.put("fieldName", new TableInfo.Column("fieldName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileInfoTable.put("lastModifiedTime", new TableInfo.Column("lastModifiedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFileInfoTable = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysFileInfoTable.add(new TableInfo.ForeignKey("secrets_table", "CASCADE", "NO ACTION",Arrays.asList("secretId"),Arrays.asList("secretId")));
        final HashSet<TableInfo.Index> _indicesFileInfoTable = new HashSet<TableInfo.Index>(1);
        // Index arguments are name, unique flag (false), columns and their sort orders. It mirrors
        // index_FileInfo_secretId, which is created with the default ascending order.
        _indicesFileInfoTable.add(new TableInfo.Index("index_FileInfo_secretId", false, Arrays.asList("secretId"),Arrays.asList("ASC")));
        final TableInfo _infoFileInfoTable = new TableInfo("file_info_table", _columnsFileInfoTable, _foreignKeysFileInfoTable, _indicesFileInfoTable);
        final TableInfo _existingFileInfoTable = TableInfo.read(_db, "file_info_table");
        if (!_infoFileInfoTable.equals(_existingFileInfoTable)) {
          return new RoomOpenHelper.ValidationResult(false, "file_info_table(com.zoho.sdk.vault.db.FileInfo).\n"
                  + " Expected:\n" + _infoFileInfoTable + "\n"
                  + " Found:\n" + _existingFileInfoTable);
        }
        // Three columns: secretId and tagName form the key at positions 1 and 2, and
        // lastModifiedTime is outside it.
        final HashMap<String, TableInfo.Column> _columnsSecretTagsTable = new HashMap<String, TableInfo.Column>(3);
        _columnsSecretTagsTable.put("secretId", new TableInfo.Column("secretId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecretTagsTable.put("tagName", new TableInfo.Column("tagName", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecretTagsTable.put("lastModifiedTime", new TableInfo.Column("lastModifiedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSecretTagsTable = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysSecretTagsTable.add(new TableInfo.ForeignKey("secrets_table", "CASCADE", "NO ACTION",Arrays.asList("secretId"),Arrays.asList("secretId")));
        final HashSet<TableInfo.Index> _indicesSecretTagsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSecretTagsTable = new TableInfo("secret_tags_table", _columnsSecretTagsTable, _foreignKeysSecretTagsTable, _indicesSecretTagsTable);
        final TableInfo _existingSecretTagsTable = TableInfo.read(_db, "secret_tags_table");
        if (!_infoSecretTagsTable.equals(_existingSecretTagsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "secret_tags_table(com.zoho.sdk.vault.db.SecretTag).\n"
                  + " Expected:\n" + _infoSecretTagsTable + "\n"
                  + " Found:\n" + _existingSecretTagsTable);
        }
        // Fifteen chamber columns. None carries a foreign key, so the foreign key set below stays
        // empty even though parentChamberId names another chamber.
        final HashMap<String, TableInfo.Column> _columnsChamberTable = new HashMap<String, TableInfo.Column>(15);
        _columnsChamberTable.put("chamberId", new TableInfo.Column("chamberId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChamberTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChamberTable.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChamberTable.put("chamberOwnerId", new TableInfo.Column("chamberOwnerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChamberTable.put("isNotSharable", new TableInfo.Column("isNotSharable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChamberTable.put("isShared", new TableInfo.Column("isShared", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChamberTable.put("accessLevel", new TableInfo.Column("accessLevel", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChamberTable.put("sharingDirection", new TableInfo.Column("sharingDirection", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChamberTable.put("secretCount", new TableInfo.Column("secretCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChamberTable.put("sortName", new TableInfo.Column("sortName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChamberTable.put("nestedName", new TableInfo.Column("nestedName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChamberTable.put("nestedChamberId", new TableInfo.Column("nestedChamberId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChamberTable.put("chamberLevel", new TableInfo.Column("chamberLevel", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChamberTable.put("isHaveSubChamber", new TableInfo.Column("isHaveSubChamber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Nullable and outside the key, matching the plain INTEGER column declared for
        // parentChamberId.
        _columnsChamberTable.put("parentChamberId", new TableInfo.Column("parentChamberId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChamberTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChamberTable = new HashSet<TableInfo.Index>(1);
        // Expected non-unique index on parentChamberId, matching index_Chamber_parentChamberId.
        _indicesChamberTable.add(new TableInfo.Index("index_Chamber_parentChamberId", false, Arrays.asList("parentChamberId"),Arrays.asList("ASC")));
        final TableInfo _infoChamberTable = new TableInfo("chamber_table", _columnsChamberTable, _foreignKeysChamberTable, _indicesChamberTable);
        final TableInfo _existingChamberTable = TableInfo.read(_db, "chamber_table");
        if (!_infoChamberTable.equals(_existingChamberTable)) {
          return new RoomOpenHelper.ValidationResult(false, "chamber_table(com.zoho.sdk.vault.db.Chamber).\n"
                  + " Expected:\n" + _infoChamberTable + "\n"
                  + " Found:\n" + _existingChamberTable);
        }
        // Chamber list tables follow the same single-column pattern, with chamberId referencing
        // chamber_table.
        final HashMap<String, TableInfo.Column> _columnsFreshChambersEntry = new HashMap<String, TableInfo.Column>(1);
        _columnsFreshChambersEntry.put("chamberId", new TableInfo.Column("chamberId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFreshChambersEntry = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysFreshChambersEntry.add(new TableInfo.ForeignKey("chamber_table", "CASCADE", "NO ACTION",Arrays.asList("chamberId"),Arrays.asList("chamberId")));
        final HashSet<TableInfo.Index> _indicesFreshChambersEntry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFreshChambersEntry = new TableInfo("fresh_chambers_entry", _columnsFreshChambersEntry, _foreignKeysFreshChambersEntry, _indicesFreshChambersEntry);
        final TableInfo _existingFreshChambersEntry = TableInfo.read(_db, "fresh_chambers_entry");
        if (!_infoFreshChambersEntry.equals(_existingFreshChambersEntry)) {
          return new RoomOpenHelper.ValidationResult(false, "fresh_chambers_entry(com.zoho.sdk.vault.db.FreshChambersEntry).\n"
                  + " Expected:\n" + _infoFreshChambersEntry + "\n"
                  + " Found:\n" + _existingFreshChambersEntry);
        }
        final HashMap<String, TableInfo.Column> _columnsSearchFreshChambersEntry = new HashMap<String, TableInfo.Column>(1);
        _columnsSearchFreshChambersEntry.put("chamberId", new TableInfo.Column("chamberId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchFreshChambersEntry = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysSearchFreshChambersEntry.add(new TableInfo.ForeignKey("chamber_table", "CASCADE", "NO ACTION",Arrays.asList("chamberId"),Arrays.asList("chamberId")));
        final HashSet<TableInfo.Index> _indicesSearchFreshChambersEntry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchFreshChambersEntry = new TableInfo("search_fresh_chambers_entry", _columnsSearchFreshChambersEntry, _foreignKeysSearchFreshChambersEntry, _indicesSearchFreshChambersEntry);
        final TableInfo _existingSearchFreshChambersEntry = TableInfo.read(_db, "search_fresh_chambers_entry");
        if (!_infoSearchFreshChambersEntry.equals(_existingSearchFreshChambersEntry)) {
          return new RoomOpenHelper.ValidationResult(false, "search_fresh_chambers_entry(com.zoho.sdk.vault.db.FreshChambersEntryForSearch).\n"
                  + " Expected:\n" + _infoSearchFreshChambersEntry + "\n"
                  + " Found:\n" + _existingSearchFreshChambersEntry);
        }
        final HashMap<String, TableInfo.Column> _columnsCurrentFilterFreshChambersEntry = new HashMap<String, TableInfo.Column>(1);
        _columnsCurrentFilterFreshChambersEntry.put("chamberId", new TableInfo.Column("chamberId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCurrentFilterFreshChambersEntry = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysCurrentFilterFreshChambersEntry.add(new TableInfo.ForeignKey("chamber_table", "CASCADE", "NO ACTION",Arrays.asList("chamberId"),Arrays.asList("chamberId")));
        final HashSet<TableInfo.Index> _indicesCurrentFilterFreshChambersEntry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCurrentFilterFreshChambersEntry = new TableInfo("current_filter_fresh_chambers_entry", _columnsCurrentFilterFreshChambersEntry, _foreignKeysCurrentFilterFreshChambersEntry, _indicesCurrentFilterFreshChambersEntry);
        final TableInfo _existingCurrentFilterFreshChambersEntry = TableInfo.read(_db, "current_filter_fresh_chambers_entry");
        if (!_infoCurrentFilterFreshChambersEntry.equals(_existingCurrentFilterFreshChambersEntry)) {
          return new RoomOpenHelper.ValidationResult(false, "current_filter_fresh_chambers_entry(com.zoho.sdk.vault.db.CurrentFilterFreshChambersEntry).\n"
                  + " Expected:\n" + _infoCurrentFilterFreshChambersEntry + "\n"
                  + " Found:\n" + _existingCurrentFilterFreshChambersEntry);
        }
        final HashMap<String, TableInfo.Column> _columnsChambersExpandStatusEntry = new HashMap<String, TableInfo.Column>(3);
        _columnsChambersExpandStatusEntry.put("chamberIdInExpandStatusEntry", new TableInfo.Column("chamberIdInExpandStatusEntry", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChambersExpandStatusEntry.put("expandStatus", new TableInfo.Column("expandStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChambersExpandStatusEntry.put("isHidden", new TableInfo.Column("isHidden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChambersExpandStatusEntry = new HashSet<TableInfo.ForeignKey>(1);
        // The local column chamberIdInExpandStatusEntry maps to chamberId in chamber_table, and
        // both lists must name those exact columns.
        _foreignKeysChambersExpandStatusEntry.add(new TableInfo.ForeignKey("chamber_table", "CASCADE", "NO ACTION",Arrays.asList("chamberIdInExpandStatusEntry"),Arrays.asList("chamberId")));
        final HashSet<TableInfo.Index> _indicesChambersExpandStatusEntry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChambersExpandStatusEntry = new TableInfo("chambers_expand_status_entry", _columnsChambersExpandStatusEntry, _foreignKeysChambersExpandStatusEntry, _indicesChambersExpandStatusEntry);
        final TableInfo _existingChambersExpandStatusEntry = TableInfo.read(_db, "chambers_expand_status_entry");
        if (!_infoChambersExpandStatusEntry.equals(_existingChambersExpandStatusEntry)) {
          return new RoomOpenHelper.ValidationResult(false, "chambers_expand_status_entry(com.zoho.sdk.vault.db.ChambersExpandStatusEntry).\n"
                  + " Expected:\n" + _infoChambersExpandStatusEntry + "\n"
                  + " Found:\n" + _existingChambersExpandStatusEntry);
        }
        // Same three columns and mapping as the expand status table above, checked separately
        // against this table's live definition.
        final HashMap<String, TableInfo.Column> _columnsChambersExpandStatusForSearchEntry = new HashMap<String, TableInfo.Column>(3);
        _columnsChambersExpandStatusForSearchEntry.put("chamberIdInExpandStatusEntry", new TableInfo.Column("chamberIdInExpandStatusEntry", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChambersExpandStatusForSearchEntry.put("expandStatus", new TableInfo.Column("expandStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChambersExpandStatusForSearchEntry.put("isHidden", new TableInfo.Column("isHidden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChambersExpandStatusForSearchEntry = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysChambersExpandStatusForSearchEntry.add(new TableInfo.ForeignKey("chamber_table", "CASCADE", "NO ACTION",Arrays.asList("chamberIdInExpandStatusEntry"),Arrays.asList("chamberId")));
        final HashSet<TableInfo.Index> _indicesChambersExpandStatusForSearchEntry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChambersExpandStatusForSearchEntry = new TableInfo("chambers_expand_status_for_search_entry", _columnsChambersExpandStatusForSearchEntry, _foreignKeysChambersExpandStatusForSearchEntry, _indicesChambersExpandStatusForSearchEntry);
        final TableInfo _existingChambersExpandStatusForSearchEntry = TableInfo.read(_db, "chambers_expand_status_for_search_entry");
        if (!_infoChambersExpandStatusForSearchEntry.equals(_existingChambersExpandStatusForSearchEntry)) {
          return new RoomOpenHelper.ValidationResult(false, "chambers_expand_status_for_search_entry(com.zoho.sdk.vault.db.ChambersExpandStatusForSearchEntry).\n"
                  + " Expected:\n" + _infoChambersExpandStatusForSearchEntry + "\n"
                  + " Found:\n" + _existingChambersExpandStatusForSearchEntry);
        }
        final HashMap<String, TableInfo.Column> _columnsChamberSecretMapping = new HashMap<String, TableInfo.Column>(2);
        _columnsChamberSecretMapping.put("chamberId", new TableInfo.Column("chamberId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChamberSecretMapping.put("secretId", new TableInfo.Column("secretId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        // Two foreign keys, one per parent table. The set holds both because they differ in
        // referenced table and columns.
        final HashSet<TableInfo.ForeignKey> _foreignKeysChamberSecretMapping = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysChamberSecretMapping.add(new TableInfo.ForeignKey("chamber_table", "CASCADE", "NO ACTION",Arrays.asList("chamberId"),Arrays.asList("chamberId")));
        _foreignKeysChamberSecretMapping.add(new TableInfo.ForeignKey("secrets_table", "CASCADE", "NO ACTION",Arrays.asList("secretId"),Arrays.asList("secretId")));
        final HashSet<TableInfo.Index> _indicesChamberSecretMapping = new HashSet<TableInfo.Index>(1);
        // Index on secretId only. The chamberId side leads the primary key and needs no index
        // entry.
        _indicesChamberSecretMapping.add(new TableInfo.Index("index_ChamberSecretMapping_secretId", false, Arrays.asList("secretId"),Arrays.asList("ASC")));
        final TableInfo _infoChamberSecretMapping = new TableInfo("chamber_secret_mapping", _columnsChamberSecretMapping, _foreignKeysChamberSecretMapping, _indicesChamberSecretMapping);
        final TableInfo _existingChamberSecretMapping = TableInfo.read(_db, "chamber_secret_mapping");
        if (!_infoChamberSecretMapping.equals(_existingChamberSecretMapping)) {
          return new RoomOpenHelper.ValidationResult(false, "chamber_secret_mapping(com.zoho.sdk.vault.db.ChamberSecretMapping).\n"
                  + " Expected:\n" + _infoChamberSecretMapping + "\n"
                  + " Found:\n" + _existingChamberSecretMapping);
        }
        final HashMap<String, TableInfo.Column> _columnsChamberFreshSecretsEntry = new HashMap<String, TableInfo.Column>(1);
        _columnsChamberFreshSecretsEntry.put("secretId", new TableInfo.Column("secretId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChamberFreshSecretsEntry = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysChamberFreshSecretsEntry.add(new TableInfo.ForeignKey("secrets_table", "CASCADE", "NO ACTION",Arrays.asList("secretId"),Arrays.asList("secretId")));
        final HashSet<TableInfo.Index> _indicesChamberFreshSecretsEntry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChamberFreshSecretsEntry = new TableInfo("chamber_fresh_secrets_entry", _columnsChamberFreshSecretsEntry, _foreignKeysChamberFreshSecretsEntry, _indicesChamberFreshSecretsEntry);
        final TableInfo _existingChamberFreshSecretsEntry = TableInfo.read(_db, "chamber_fresh_secrets_entry");
        if (!_infoChamberFreshSecretsEntry.equals(_existingChamberFreshSecretsEntry)) {
          return new RoomOpenHelper.ValidationResult(false, "chamber_fresh_secrets_entry(com.zoho.sdk.vault.db.ChamberFreshSecretsEntry).\n"
                  + " Expected:\n" + _infoChamberFreshSecretsEntry + "\n"
                  + " Found:\n" + _existingChamberFreshSecretsEntry);
        }
        // Three columns: chamberId at key position 1, parentChamberId at 2, and levelDiff outside
        // the key but required.
        final HashMap<String, TableInfo.Column> _columnsChamberHierarchyTable = new HashMap<String, TableInfo.Column>(3);
        _columnsChamberHierarchyTable.put("chamberId", new TableInfo.Column("chamberId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChamberHierarchyTable.put("parentChamberId", new TableInfo.Column("parentChamberId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChamberHierarchyTable.put("levelDiff", new TableInfo.Column("levelDiff", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChamberHierarchyTable = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysChamberHierarchyTable.add(new TableInfo.ForeignKey("chamber_table", "CASCADE", "NO ACTION",Arrays.asList("chamberId"),Arrays.asList("chamberId")));
        // Both keys point at chamber_table.chamberId and differ only in the local column, which
        // keeps them distinct inside the HashSet.
        _foreignKeysChamberHierarchyTable.add(new TableInfo.ForeignKey("chamber_table", "CASCADE", "NO ACTION",Arrays.asList("parentChamberId"),Arrays.asList("chamberId")));
        final HashSet<TableInfo.Index> _indicesChamberHierarchyTable = new HashSet<TableInfo.Index>(1);
        _indicesChamberHierarchyTable.add(new TableInfo.Index("index_ChamberHierarchy_parentChamberId", false, Arrays.asList("parentChamberId"),Arrays.asList("ASC")));
        final TableInfo _infoChamberHierarchyTable = new TableInfo("chamber_hierarchy_table", _columnsChamberHierarchyTable, _foreignKeysChamberHierarchyTable, _indicesChamberHierarchyTable);
        final TableInfo _existingChamberHierarchyTable = TableInfo.read(_db, "chamber_hierarchy_table");
        if (!_infoChamberHierarchyTable.equals(_existingChamberHierarchyTable)) {
          return new RoomOpenHelper.ValidationResult(false, "chamber_hierarchy_table(com.zoho.sdk.vault.db.ChamberHierarchy).\n"
                  + " Expected:\n" + _infoChamberHierarchyTable + "\n"
                  + " Found:\n" + _existingChamberHierarchyTable);
        }
        // Two columns: the secretId key and a required timestamp, plus the usual cascade to
        // secrets_table.
        final HashMap<String, TableInfo.Column> _columnsRecentlyUsedSecretsEntry = new HashMap<String, TableInfo.Column>(2);
        _columnsRecentlyUsedSecretsEntry.put("secretId", new TableInfo.Column("secretId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentlyUsedSecretsEntry.put("lastUsedTimeStamp", new TableInfo.Column("lastUsedTimeStamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentlyUsedSecretsEntry = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysRecentlyUsedSecretsEntry.add(new TableInfo.ForeignKey("secrets_table", "CASCADE", "NO ACTION",Arrays.asList("secretId"),Arrays.asList("secretId")));
        final HashSet<TableInfo.Index> _indicesRecentlyUsedSecretsEntry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentlyUsedSecretsEntry = new TableInfo("recently_used_secrets_entry", _columnsRecentlyUsedSecretsEntry, _foreignKeysRecentlyUsedSecretsEntry, _indicesRecentlyUsedSecretsEntry);
        final TableInfo _existingRecentlyUsedSecretsEntry = TableInfo.read(_db, "recently_used_secrets_entry");
        if (!_infoRecentlyUsedSecretsEntry.equals(_existingRecentlyUsedSecretsEntry)) {
          return new RoomOpenHelper.ValidationResult(false, "recently_used_secrets_entry(com.zoho.sdk.vault.db.RecentlyUsedSecretsEntry).\n"
                  + " Expected:\n" + _infoRecentlyUsedSecretsEntry + "\n"
                  + " Found:\n" + _existingRecentlyUsedSecretsEntry);
        }
        final HashMap<String, TableInfo.Column> _columnsMostUsedSecretsEntry = new HashMap<String, TableInfo.Column>(2);
        _columnsMostUsedSecretsEntry.put("secretId", new TableInfo.Column("secretId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMostUsedSecretsEntry.put("usageRank", new TableInfo.Column("usageRank", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMostUsedSecretsEntry = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysMostUsedSecretsEntry.add(new TableInfo.ForeignKey("secrets_table", "CASCADE", "NO ACTION",Arrays.asList("secretId"),Arrays.asList("secretId")));
        final HashSet<TableInfo.Index> _indicesMostUsedSecretsEntry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMostUsedSecretsEntry = new TableInfo("most_used_secrets_entry", _columnsMostUsedSecretsEntry, _foreignKeysMostUsedSecretsEntry, _indicesMostUsedSecretsEntry);
        final TableInfo _existingMostUsedSecretsEntry = TableInfo.read(_db, "most_used_secrets_entry");
        if (!_infoMostUsedSecretsEntry.equals(_existingMostUsedSecretsEntry)) {
          return new RoomOpenHelper.ValidationResult(false, "most_used_secrets_entry(com.zoho.sdk.vault.db.MostUsedSecretsEntry).\n"
                  + " Expected:\n" + _infoMostUsedSecretsEntry + "\n"
                  + " Found:\n" + _existingMostUsedSecretsEntry);
        }
        // Fourteen required columns. password_policy_table has no nullable column, no foreign key
        // and no index.
        final HashMap<String, TableInfo.Column> _columnsPasswordPolicyTable = new HashMap<String, TableInfo.Column>(14);
        _columnsPasswordPolicyTable.put("passwordPolicyId", new TableInfo.Column("passwordPolicyId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPasswordPolicyTable.put("isDefault", new TableInfo.Column("isDefault", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPasswordPolicyTable.put("isEnabled", new TableInfo.Column("isEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPasswordPolicyTable.put("minimumLength", new TableInfo.Column("minimumLength", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPasswordPolicyTable.put("maximumLength", new TableInfo.Column("maximumLength", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPasswordPolicyTable.put("numberOfSpecialCharacters", new TableInfo.Column("numberOfSpecialCharacters", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPasswordPolicyTable.put("isEnforceStartWithAlphabet", new TableInfo.Column("isEnforceStartWithAlphabet", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPasswordPolicyTable.put("isEnforceMixedCase", new TableInfo.Column("isEnforceMixedCase", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPasswordPolicyTable.put("isEnforceNumeric", new TableInfo.Column("isEnforceNumeric", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPasswordPolicyTable.put("isEnforceSpecialCharacters", new TableInfo.Column("isEnforceSpecialCharacters", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPasswordPolicyTable.put("charactersNotAllowed", new TableInfo.Column("charactersNotAllowed", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPasswordPolicyTable.put("policyDescription", new TableInfo.Column("policyDescription", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPasswordPolicyTable.put("policyName", new TableInfo.Column("policyName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPasswordPolicyTable.put("passwordAge", new TableInfo.Column("passwordAge", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPasswordPolicyTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPasswordPolicyTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPasswordPolicyTable = new TableInfo("password_policy_table", _columnsPasswordPolicyTable, _foreignKeysPasswordPolicyTable, _indicesPasswordPolicyTable);
        final TableInfo _existingPasswordPolicyTable = TableInfo.read(_db, "password_policy_table");
        if (!_infoPasswordPolicyTable.equals(_existingPasswordPolicyTable)) {
          return new RoomOpenHelper.ValidationResult(false, "password_policy_table(com.zoho.sdk.vault.db.PasswordPolicy).\n"
                  + " Expected:\n" + _infoPasswordPolicyTable + "\n"
                  + " Found:\n" + _existingPasswordPolicyTable);
        }
        final HashMap<String, TableInfo.Column> _columnsSecretTypeTable = new HashMap<String, TableInfo.Column>(4);
        _columnsSecretTypeTable.put("secretTypeId", new TableInfo.Column("secretTypeId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecretTypeTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecretTypeTable.put("isEnabled", new TableInfo.Column("isEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecretTypeTable.put("isInternal", new TableInfo.Column("isInternal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSecretTypeTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSecretTypeTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSecretTypeTable = new TableInfo("secret_type_table", _columnsSecretTypeTable, _foreignKeysSecretTypeTable, _indicesSecretTypeTable);
        final TableInfo _existingSecretTypeTable = TableInfo.read(_db, "secret_type_table");
        if (!_infoSecretTypeTable.equals(_existingSecretTypeTable)) {
          return new RoomOpenHelper.ValidationResult(false, "secret_type_table(com.zoho.sdk.vault.db.SecretType).\n"
                  + " Expected:\n" + _infoSecretTypeTable + "\n"
                  + " Found:\n" + _existingSecretTypeTable);
        }
        // Eight columns keyed by secretTypeId and fieldIndex. The single foreign key points at
        // secret_type_table rather than secrets_table.
        final HashMap<String, TableInfo.Column> _columnsSecretTypeFieldsTable = new HashMap<String, TableInfo.Column>(8);
        _columnsSecretTypeFieldsTable.put("secretTypeId", new TableInfo.Column("secretTypeId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecretTypeFieldsTable.put("fieldIndex", new TableInfo.Column("fieldIndex", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecretTypeFieldsTable.put("fieldName", new TableInfo.Column("fieldName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecretTypeFieldsTable.put("label", new TableInfo.Column("label", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecretTypeFieldsTable.put("fieldType", new TableInfo.Column("fieldType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecretTypeFieldsTable.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecretTypeFieldsTable.put("isPii", new TableInfo.Column("isPii", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSecretTypeFieldsTable.put("isMandatory", new TableInfo.Column("isMandatory", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSecretTypeFieldsTable = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysSecretTypeFieldsTable.add(new TableInfo.ForeignKey("secret_type_table", "CASCADE", "NO ACTION",Arrays.asList("secretTypeId"),Arrays.asList("secretTypeId")));
        final HashSet<TableInfo.Index> _indicesSecretTypeFieldsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSecretTypeFieldsTable = new TableInfo("secret_type_fields_table", _columnsSecretTypeFieldsTable, _foreignKeysSecretTypeFieldsTable, _indicesSecretTypeFieldsTable);
        final TableInfo _existingSecretTypeFieldsTable = TableInfo.read(_db, "secret_type_fields_table");
        if (!_infoSecretTypeFieldsTable.equals(_existingSecretTypeFieldsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "secret_type_fields_table(com.zoho.sdk.vault.db.SecretField).\n"
                  + " Expected:\n" + _infoSecretTypeFieldsTable + "\n"
                  + " Found:\n" + _existingSecretTypeFieldsTable);
        }
        final HashMap<String, TableInfo.Column> _columnsWebsitesTable = new HashMap<String, TableInfo.Column>(5);
        // websiteId is a TEXT primary key, so its expected affinity is TEXT, unlike the INTEGER
        // ids elsewhere.
        _columnsWebsitesTable.put("websiteId", new TableInfo.Column("websiteId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWebsitesTable.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWebsitesTable.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWebsitesTable.put("logoUrl", new TableInfo.Column("logoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWebsitesTable.put("loginUrl", new TableInfo.Column("loginUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWebsitesTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWebsitesTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWebsitesTable = new TableInfo("websites_table", _columnsWebsitesTable, _foreignKeysWebsitesTable, _indicesWebsitesTable);
        final TableInfo _existingWebsitesTable = TableInfo.read(_db, "websites_table");
        if (!_infoWebsitesTable.equals(_existingWebsitesTable)) {
          return new RoomOpenHelper.ValidationResult(false, "websites_table(com.zoho.sdk.vault.db.Website).\n"
                  + " Expected:\n" + _infoWebsitesTable + "\n"
                  + " Found:\n" + _existingWebsitesTable);
        }
        final HashMap<String, TableInfo.Column> _columnsWebUrlsTable = new HashMap<String, TableInfo.Column>(2);
        _columnsWebUrlsTable.put("websiteId", new TableInfo.Column("websiteId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWebUrlsTable.put("url", new TableInfo.Column("url", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys are expected for web_urls_table, matching its CREATE statement. Adding
        // one in the SQL alone would fail this check.
        final HashSet<TableInfo.ForeignKey> _foreignKeysWebUrlsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWebUrlsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWebUrlsTable = new TableInfo("web_urls_table", _columnsWebUrlsTable, _foreignKeysWebUrlsTable, _indicesWebUrlsTable);
        final TableInfo _existingWebUrlsTable = TableInfo.read(_db, "web_urls_table");
        if (!_infoWebUrlsTable.equals(_existingWebUrlsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "web_urls_table(com.zoho.sdk.vault.db.WebsiteUrl).\n"
                  + " Expected:\n" + _infoWebUrlsTable + "\n"
                  + " Found:\n" + _existingWebUrlsTable);
        }
        // Ten columns. secretTypeId is required but expected with no foreign key.
        final HashMap<String, TableInfo.Column> _columnsAccessRequestsTable = new HashMap<String, TableInfo.Column>(10);
        _columnsAccessRequestsTable.put("requestId", new TableInfo.Column("requestId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccessRequestsTable.put("reason", new TableInfo.Column("reason", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccessRequestsTable.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccessRequestsTable.put("secretName", new TableInfo.Column("secretName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccessRequestsTable.put("secretUrl", new TableInfo.Column("secretUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccessRequestsTable.put("secretTypeId", new TableInfo.Column("secretTypeId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccessRequestsTable.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccessRequestsTable.put("requesterName", new TableInfo.Column("requesterName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccessRequestsTable.put("isMyRequest", new TableInfo.Column("isMyRequest", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccessRequestsTable.put("isRequestForApproval", new TableInfo.Column("isRequestForApproval", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccessRequestsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccessRequestsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAccessRequestsTable = new TableInfo("access_requests_table", _columnsAccessRequestsTable, _foreignKeysAccessRequestsTable, _indicesAccessRequestsTable);
        final TableInfo _existingAccessRequestsTable = TableInfo.read(_db, "access_requests_table");
        if (!_infoAccessRequestsTable.equals(_existingAccessRequestsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "access_requests_table(com.zoho.sdk.vault.db.AccessRequest).\n"
                  + " Expected:\n" + _infoAccessRequestsTable + "\n"
                  + " Found:\n" + _existingAccessRequestsTable);
        }
        final HashMap<String, TableInfo.Column> _columnsFreshAccessRequestsEntry = new HashMap<String, TableInfo.Column>(1);
        _columnsFreshAccessRequestsEntry.put("requestId", new TableInfo.Column("requestId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFreshAccessRequestsEntry = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysFreshAccessRequestsEntry.add(new TableInfo.ForeignKey("access_requests_table", "CASCADE", "NO ACTION",Arrays.asList("requestId"),Arrays.asList("requestId")));
        final HashSet<TableInfo.Index> _indicesFreshAccessRequestsEntry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFreshAccessRequestsEntry = new TableInfo("fresh_access_requests_entry", _columnsFreshAccessRequestsEntry, _foreignKeysFreshAccessRequestsEntry, _indicesFreshAccessRequestsEntry);
        final TableInfo _existingFreshAccessRequestsEntry = TableInfo.read(_db, "fresh_access_requests_entry");
        if (!_infoFreshAccessRequestsEntry.equals(_existingFreshAccessRequestsEntry)) {
          return new RoomOpenHelper.ValidationResult(false, "fresh_access_requests_entry(com.zoho.sdk.vault.db.FreshAccessRequestsEntry).\n"
                  + " Expected:\n" + _infoFreshAccessRequestsEntry + "\n"
                  + " Found:\n" + _existingFreshAccessRequestsEntry);
        }
        final HashMap<String, TableInfo.Column> _columnsCurrentFilterFreshAccessRequestsEntry = new HashMap<String, TableInfo.Column>(1);
        _columnsCurrentFilterFreshAccessRequestsEntry.put("requestId", new TableInfo.Column("requestId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCurrentFilterFreshAccessRequestsEntry = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysCurrentFilterFreshAccessRequestsEntry.add(new TableInfo.ForeignKey("access_requests_table", "CASCADE", "NO ACTION",Arrays.asList("requestId"),Arrays.asList("requestId")));
        final HashSet<TableInfo.Index> _indicesCurrentFilterFreshAccessRequestsEntry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCurrentFilterFreshAccessRequestsEntry = new TableInfo("current_filter_fresh_access_requests_entry", _columnsCurrentFilterFreshAccessRequestsEntry, _foreignKeysCurrentFilterFreshAccessRequestsEntry, _indicesCurrentFilterFreshAccessRequestsEntry);
        final TableInfo _existingCurrentFilterFreshAccessRequestsEntry = TableInfo.read(_db, "current_filter_fresh_access_requests_entry");
        if (!_infoCurrentFilterFreshAccessRequestsEntry.equals(_existingCurrentFilterFreshAccessRequestsEntry)) {
          return new RoomOpenHelper.ValidationResult(false, "current_filter_fresh_access_requests_entry(com.zoho.sdk.vault.db.CurrentFilterFreshAccessRequestsEntry).\n"
                  + " Expected:\n" + _infoCurrentFilterFreshAccessRequestsEntry + "\n"
                  + " Found:\n" + _existingCurrentFilterFreshAccessRequestsEntry);
        }
        final HashMap<String, TableInfo.Column> _columnsOfflineFavouritesTable = new HashMap<String, TableInfo.Column>(2);
        // No foreign key is expected, which is why rows here can outlive the secret they name.
        _columnsOfflineFavouritesTable.put("secretId", new TableInfo.Column("secretId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineFavouritesTable.put("isFavourite", new TableInfo.Column("isFavourite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOfflineFavouritesTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOfflineFavouritesTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOfflineFavouritesTable = new TableInfo("offline_favourites_table", _columnsOfflineFavouritesTable, _foreignKeysOfflineFavouritesTable, _indicesOfflineFavouritesTable);
        final TableInfo _existingOfflineFavouritesTable = TableInfo.read(_db, "offline_favourites_table");
        if (!_infoOfflineFavouritesTable.equals(_existingOfflineFavouritesTable)) {
          return new RoomOpenHelper.ValidationResult(false, "offline_favourites_table(com.zoho.sdk.vault.db.FavoritesOperation).\n"
                  + " Expected:\n" + _infoOfflineFavouritesTable + "\n"
                  + " Found:\n" + _existingOfflineFavouritesTable);
        }
        final HashMap<String, TableInfo.Column> _columnsOfflineAuditsTable = new HashMap<String, TableInfo.Column>(7);
        // Key positions 1 to 4 belong to operatedOnId, operatedOnName, operationType and
        // timeStamp. timeStamp is last in the key even though non-key columns are put before it.
        _columnsOfflineAuditsTable.put("operatedOnId", new TableInfo.Column("operatedOnId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineAuditsTable.put("operatedOnName", new TableInfo.Column("operatedOnName", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineAuditsTable.put("operationType", new TableInfo.Column("operationType", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineAuditsTable.put("reason", new TableInfo.Column("reason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineAuditsTable.put("remarks", new TableInfo.Column("remarks", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineAuditsTable.put("scope", new TableInfo.Column("scope", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineAuditsTable.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOfflineAuditsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOfflineAuditsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOfflineAuditsTable = new TableInfo("offline_audits_table", _columnsOfflineAuditsTable, _foreignKeysOfflineAuditsTable, _indicesOfflineAuditsTable);
        final TableInfo _existingOfflineAuditsTable = TableInfo.read(_db, "offline_audits_table");
        if (!_infoOfflineAuditsTable.equals(_existingOfflineAuditsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "offline_audits_table(com.zoho.sdk.vault.db.AuditOperation).\n"
                  + " Expected:\n" + _infoOfflineAuditsTable + "\n"
                  + " Found:\n" + _existingOfflineAuditsTable);
        }
        final HashMap<String, TableInfo.Column> _columnsUserTable = new HashMap<String, TableInfo.Column>(5);
        // Names use the snake_case spelling of the CREATE statement; a camelCase name here would
        // not match the live column.
        _columnsUserTable.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserTable.put("zuid", new TableInfo.Column("zuid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserTable.put("user_name", new TableInfo.Column("user_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserTable.put("email_id", new TableInfo.Column("email_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserTable.put("is_user_active", new TableInfo.Column("is_user_active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserTable = new TableInfo("user_table", _columnsUserTable, _foreignKeysUserTable, _indicesUserTable);
        final TableInfo _existingUserTable = TableInfo.read(_db, "user_table");
        if (!_infoUserTable.equals(_existingUserTable)) {
          return new RoomOpenHelper.ValidationResult(false, "user_table(com.zoho.sdk.vault.db.User).\n"
                  + " Expected:\n" + _infoUserTable + "\n"
                  + " Found:\n" + _existingUserTable);
        }
        final HashMap<String, TableInfo.Column> _columnsUserRoleEntryTable = new HashMap<String, TableInfo.Column>(2);
        _columnsUserRoleEntryTable.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserRoleEntryTable.put("role", new TableInfo.Column("role", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserRoleEntryTable = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysUserRoleEntryTable.add(new TableInfo.ForeignKey("user_table", "CASCADE", "NO ACTION",Arrays.asList("user_id"),Arrays.asList("user_id")));
        final HashSet<TableInfo.Index> _indicesUserRoleEntryTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserRoleEntryTable = new TableInfo("user_role_entry_table", _columnsUserRoleEntryTable, _foreignKeysUserRoleEntryTable, _indicesUserRoleEntryTable);
        final TableInfo _existingUserRoleEntryTable = TableInfo.read(_db, "user_role_entry_table");
        if (!_infoUserRoleEntryTable.equals(_existingUserRoleEntryTable)) {
          return new RoomOpenHelper.ValidationResult(false, "user_role_entry_table(com.zoho.sdk.vault.db.UserRoleMapping).\n"
                  + " Expected:\n" + _infoUserRoleEntryTable + "\n"
                  + " Found:\n" + _existingUserRoleEntryTable);
        }
        final HashMap<String, TableInfo.Column> _columnsUserGroupTable = new HashMap<String, TableInfo.Column>(3);
        _columnsUserGroupTable.put("user_group_id", new TableInfo.Column("user_group_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserGroupTable.put("user_group_name", new TableInfo.Column("user_group_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserGroupTable.put("user_count", new TableInfo.Column("user_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserGroupTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserGroupTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserGroupTable = new TableInfo("user_group_table", _columnsUserGroupTable, _foreignKeysUserGroupTable, _indicesUserGroupTable);
        final TableInfo _existingUserGroupTable = TableInfo.read(_db, "user_group_table");
        if (!_infoUserGroupTable.equals(_existingUserGroupTable)) {
          return new RoomOpenHelper.ValidationResult(false, "user_group_table(com.zoho.sdk.vault.db.UserGroup).\n"
                  + " Expected:\n" + _infoUserGroupTable + "\n"
                  + " Found:\n" + _existingUserGroupTable);
        }
        final HashMap<String, TableInfo.Column> _columnsGeneratedPasswordHistory = new HashMap<String, TableInfo.Column>(2);
        // timeStamp is the whole key, at position 1.
        _columnsGeneratedPasswordHistory.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeneratedPasswordHistory.put("generatedPassword", new TableInfo.Column("generatedPassword", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGeneratedPasswordHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGeneratedPasswordHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGeneratedPasswordHistory = new TableInfo("generated_password_history", _columnsGeneratedPasswordHistory, _foreignKeysGeneratedPasswordHistory, _indicesGeneratedPasswordHistory);
        final TableInfo _existingGeneratedPasswordHistory = TableInfo.read(_db, "generated_password_history");
        if (!_infoGeneratedPasswordHistory.equals(_existingGeneratedPasswordHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "generated_password_history(com.zoho.sdk.vault.db.GeneratedPasswordHistory).\n"
                  + " Expected:\n" + _infoGeneratedPasswordHistory + "\n"
                  + " Found:\n" + _existingGeneratedPasswordHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsPasswordNameCache = new HashMap<String, TableInfo.Column>(3);
        _columnsPasswordNameCache.put("secretId", new TableInfo.Column("secretId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPasswordNameCache.put("secretName", new TableInfo.Column("secretName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPasswordNameCache.put("lastModifiedTime", new TableInfo.Column("lastModifiedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPasswordNameCache = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysPasswordNameCache.add(new TableInfo.ForeignKey("secrets_table", "CASCADE", "NO ACTION",Arrays.asList("secretId"),Arrays.asList("secretId")));
        final HashSet<TableInfo.Index> _indicesPasswordNameCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPasswordNameCache = new TableInfo("password_name_cache", _columnsPasswordNameCache, _foreignKeysPasswordNameCache, _indicesPasswordNameCache);
        final TableInfo _existingPasswordNameCache = TableInfo.read(_db, "password_name_cache");
        if (!_infoPasswordNameCache.equals(_existingPasswordNameCache)) {
          return new RoomOpenHelper.ValidationResult(false, "password_name_cache(com.zoho.sdk.vault.db.PasswordNameCache).\n"
                  + " Expected:\n" + _infoPasswordNameCache + "\n"
                  + " Found:\n" + _existingPasswordNameCache);
        }
        final HashMap<String, TableInfo.Column> _columnsPasswordDescriptionCache = new HashMap<String, TableInfo.Column>(3);
        _columnsPasswordDescriptionCache.put("secretId", new TableInfo.Column("secretId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // description is nullable, so it is expected with notNull false, unlike secretName in
        // password_name_cache.
        _columnsPasswordDescriptionCache.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPasswordDescriptionCache.put("lastModifiedTime", new TableInfo.Column("lastModifiedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPasswordDescriptionCache = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysPasswordDescriptionCache.add(new TableInfo.ForeignKey("secrets_table", "CASCADE", "NO ACTION",Arrays.asList("secretId"),Arrays.asList("secretId")));
        final HashSet<TableInfo.Index> _indicesPasswordDescriptionCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPasswordDescriptionCache = new TableInfo("password_description_cache", _columnsPasswordDescriptionCache, _foreignKeysPasswordDescriptionCache, _indicesPasswordDescriptionCache);
        final TableInfo _existingPasswordDescriptionCache = TableInfo.read(_db, "password_description_cache");
        if (!_infoPasswordDescriptionCache.equals(_existingPasswordDescriptionCache)) {
          return new RoomOpenHelper.ValidationResult(false, "password_description_cache(com.zoho.sdk.vault.db.PasswordDescriptionCache).\n"
                  + " Expected:\n" + _infoPasswordDescriptionCache + "\n"
                  + " Found:\n" + _existingPasswordDescriptionCache);
        }
        final HashMap<String, TableInfo.Column> _columnsPasskeyTable = new HashMap<String, TableInfo.Column>(10);
        _columnsPasskeyTable.put("secretId", new TableInfo.Column("secretId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPasskeyTable.put("lastModifiedTime", new TableInfo.Column("lastModifiedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPasskeyTable.put("credId", new TableInfo.Column("credId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPasskeyTable.put("algorithm", new TableInfo.Column("algorithm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPasskeyTable.put("uid", new TableInfo.Column("uid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPasskeyTable.put("rpid", new TableInfo.Column("rpid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPasskeyTable.put("username", new TableInfo.Column("username", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The only nullable passkey column, expected with notNull false.
        _columnsPasskeyTable.put("secureCredPrivateKey", new TableInfo.Column("secureCredPrivateKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPasskeyTable.put("passkeyCreationTime", new TableInfo.Column("passkeyCreationTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPasskeyTable.put("lastUsedTimeMs", new TableInfo.Column("lastUsedTimeMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPasskeyTable = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysPasskeyTable.add(new TableInfo.ForeignKey("secrets_table", "CASCADE", "NO ACTION",Arrays.asList("secretId"),Arrays.asList("secretId")));
        final HashSet<TableInfo.Index> _indicesPasskeyTable = new HashSet<TableInfo.Index>(1);
        // Expected index that mirrors index_Passkey_secretId in createAllTables.
        _indicesPasskeyTable.add(new TableInfo.Index("index_Passkey_secretId", false, Arrays.asList("secretId"),Arrays.asList("ASC")));
        final TableInfo _infoPasskeyTable = new TableInfo("passkey_table", _columnsPasskeyTable, _foreignKeysPasskeyTable, _indicesPasskeyTable);
        final TableInfo _existingPasskeyTable = TableInfo.read(_db, "passkey_table");
        if (!_infoPasskeyTable.equals(_existingPasskeyTable)) {
          return new RoomOpenHelper.ValidationResult(false, "passkey_table(com.zoho.sdk.vault.db.Passkey).\n"
                  + " Expected:\n" + _infoPasskeyTable + "\n"
                  + " Found:\n" + _existingPasskeyTable);
        }
        // Reached only when every table matched, because each check returns on its first mismatch.
        // A success result with no message lets the open continue.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "925767df95a817bbbea5accaba4534e5", "d4d589242aa699929ce2b82a1bd0d902");
    // Wraps the builder's context, file name and the callback above into a helper configuration. A
    // null name gives an in-memory database. The factory supplied on the builder chooses the
    // SQLite implementation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // No shadow tables and no views are declared, so both maps are empty. The names passed must
  // match the tables created above: observers are matched against these names, and writes to a
  // table left out would not reach them.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "secrets_table","fresh_secrets_entry","current_filter_fresh_secrets_entry","search_fresh_secrets_entry","secret_url_table","secret_data_table","historic_secret_data_table","custom_column_field_table","file_info_table","secret_tags_table","chamber_table","fresh_chambers_entry","search_fresh_chambers_entry","current_filter_fresh_chambers_entry","chambers_expand_status_entry","chambers_expand_status_for_search_entry","chamber_secret_mapping","chamber_fresh_secrets_entry","chamber_hierarchy_table","recently_used_secrets_entry","most_used_secrets_entry","password_policy_table","secret_type_table","secret_type_fields_table","websites_table","web_urls_table","access_requests_table","fresh_access_requests_entry","current_filter_fresh_access_requests_entry","offline_favourites_table","offline_audits_table","user_table","user_role_entry_table","user_group_table","generated_password_history","password_name_cache","password_description_cache","passkey_table");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes run in one transaction, so either every listed table is emptied or, on
      // failure, none is.
      super.beginTransaction();
      // Defers foreign key checks until commit, so the order of the deletes below cannot fail
      // midway on a row that still points at an emptied parent. Cascades still run immediately,
      // and by commit the listed tables are empty, so the deferred checks pass.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // Deleting secrets_table first already cascades into the tables that reference it. The
      // explicit deletes that follow also clear tables without such a link, for example
      // offline_favourites_table.
      _db.execSQL("DELETE FROM `secrets_table`");
      _db.execSQL("DELETE FROM `fresh_secrets_entry`");
      _db.execSQL("DELETE FROM `current_filter_fresh_secrets_entry`");
      _db.execSQL("DELETE FROM `search_fresh_secrets_entry`");
      _db.execSQL("DELETE FROM `secret_url_table`");
      _db.execSQL("DELETE FROM `secret_data_table`");
      _db.execSQL("DELETE FROM `historic_secret_data_table`");
      _db.execSQL("DELETE FROM `custom_column_field_table`");
      _db.execSQL("DELETE FROM `file_info_table`");
      _db.execSQL("DELETE FROM `secret_tags_table`");
      _db.execSQL("DELETE FROM `chamber_table`");
      _db.execSQL("DELETE FROM `fresh_chambers_entry`");
      _db.execSQL("DELETE FROM `search_fresh_chambers_entry`");
      _db.execSQL("DELETE FROM `current_filter_fresh_chambers_entry`");
      _db.execSQL("DELETE FROM `chambers_expand_status_entry`");
      _db.execSQL("DELETE FROM `chambers_expand_status_for_search_entry`");
      _db.execSQL("DELETE FROM `chamber_secret_mapping`");
      _db.execSQL("DELETE FROM `chamber_fresh_secrets_entry`");
      _db.execSQL("DELETE FROM `chamber_hierarchy_table`");
      _db.execSQL("DELETE FROM `recently_used_secrets_entry`");
      _db.execSQL("DELETE FROM `most_used_secrets_entry`");
      _db.execSQL("DELETE FROM `password_policy_table`");
      _db.execSQL("DELETE FROM `secret_type_table`");
      _db.execSQL("DELETE FROM `secret_type_fields_table`");
      _db.execSQL("DELETE FROM `websites_table`");
      _db.execSQL("DELETE FROM `web_urls_table`");
      _db.execSQL("DELETE FROM `access_requests_table`");
      _db.execSQL("DELETE FROM `fresh_access_requests_entry`");
      _db.execSQL("DELETE FROM `current_filter_fresh_access_requests_entry`");
      _db.execSQL("DELETE FROM `offline_favourites_table`");
      _db.execSQL("DELETE FROM `offline_audits_table`");
      _db.execSQL("DELETE FROM `user_table`");
      _db.execSQL("DELETE FROM `user_role_entry_table`");
      _db.execSQL("DELETE FROM `user_group_table`");
      _db.execSQL("DELETE FROM `generated_password_history`");
      _db.execSQL("DELETE FROM `password_name_cache`");
      _db.execSQL("DELETE FROM `password_description_cache`");
      _db.execSQL("DELETE FROM `passkey_table`");
      // Reached only if every DELETE succeeded. An exception skips it, and endTransaction then
      // rolls back.
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction in finally, so the connection leaves it even when a delete throws.
      super.endTransaction();
      // Forces a full write-ahead-log checkpoint so the deletions reach the main database file.
      // The returned cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller still holds an outer transaction,
      // the file is left unvacuumed instead of raising an error.
      if (!_db.inTransaction()) {
        // Rebuilds the database file, releasing the pages freed by the deletes and shrinking the
        // file.
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converters its implementation needs, so missing converters
    // are reported when the database is built.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Keys are the 38 DAO interfaces exposed by the accessors below, and values come from each
    // implementation's static list of converter classes.
    _typeConvertersMap.put(SecretUrlDao.class, SecretUrlDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SecretTagDao.class, SecretTagDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SecretDataDao.class, SecretDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HistoricSecretDataDao.class, HistoricSecretDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CustomColumnFieldDao.class, CustomColumnFieldDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FileInfoDao.class, FileInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PasskeyDao.class, PasskeyDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SecretDao.class, SecretDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PasswordNameCacheDao.class, PasswordNameCacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PasswordDescriptionCacheDao.class, PasswordDescriptionCacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FreshSecretsEntryDao.class, FreshSecretsEntryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CurrentFilterFreshSecretsEntryDao.class, CurrentFilterFreshSecretsEntryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChamberFreshSecretsEntryDao.class, ChamberFreshSecretsEntryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChamberHierarchyDao.class, ChamberHierarchyDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SearchFreshSecretsEntryDao.class, SearchFreshSecretsEntryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RecentlyUsedSecretsEntryDao.class, RecentlyUsedSecretsEntryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MostUsedSecretsEntryDao.class, MostUsedSecretsEntryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChamberSecretMappingDao.class, ChamberSecretMappingDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SecretTypeDao.class, SecretTypeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SecretFieldsDao.class, SecretFieldsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChamberDao.class, ChamberDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FreshChambersEntryDao.class, FreshChambersEntryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChambersExpandStatusEntryDao.class, ChambersExpandStatusEntryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChambersExpandStatusForSearchEntryDao.class, ChambersExpandStatusForSearchEntryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CurrentFilterFreshChambersEntryDao.class, CurrentFilterFreshChambersEntryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FreshChambersEntryForSearchDao.class, FreshChambersEntryForSearchDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PasswordPolicyDao.class, PasswordPolicyDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OfflineAuditsDao.class, OfflineAuditsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OfflineFavouritesDao.class, OfflineFavouritesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WebsitesDao.class, WebsitesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WebUrlsDao.class, WebUrlsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AccessRequestsDao.class, AccessRequestsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FreshAccessRequestsEntryDao.class, FreshAccessRequestsEntryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CurrentFilterFreshAccessRequestsEntryDao.class, CurrentFilterFreshAccessRequestsEntryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UsersDao.class, UsersDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UsersRoleMappingDao.class, UsersRoleMappingDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserGroupDao.class, UserGroupDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GeneratedPasswordHistoryDao.class, GeneratedPasswordHistoryDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Returns an empty set because getAutoMigrations declares no auto migrations that would need
  // specs.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Returns an empty list. Upgrading a file from an older schema version therefore relies on
  // migrations added to the builder, or on destructive fallback; without either, opening fails.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // First of the DAO accessors, which are all built the same way. An unlocked read of the volatile
  // field returns the cached instance once it exists. Otherwise the thread locks on this database,
  // checks again and creates the implementation, passing it this database. The field is written
  // nowhere else, so later calls get the same object.
  @Override
  public SecretUrlDao secretUrls() {
    if (_secretUrlDao != null) {
      return _secretUrlDao;
    } else {
      // The lock is this database object, shared by every accessor here, so the first-time
      // creation of different DAOs is serialized.
      synchronized(this) {
        // Second check under the lock: another thread may have created the DAO after this thread's
        // unlocked check, and this keeps two instances from being built.
        if(_secretUrlDao == null) {
          _secretUrlDao = new SecretUrlDao_Impl(this);
        }
        // Returns the field as read inside the lock, which is the instance just created or the one
        // another thread created first.
        return _secretUrlDao;
      }
    }
  }

  // Lazy accessor cached in _secretTagDao, following the same double-checked pattern. The unlocked
  // fast path serves every call after the first.
  @Override
  public SecretTagDao secretTags() {
    if (_secretTagDao != null) {
      return _secretTagDao;
    } else {
      synchronized(this) {
        if(_secretTagDao == null) {
          _secretTagDao = new SecretTagDao_Impl(this);
        }
        return _secretTagDao;
      }
    }
  }

  // Returns the shared instance held in _secretDataDao. clearAllTables does not reset these
  // fields, so DAOs stay in place after the tables are emptied.
  @Override
  public SecretDataDao secretData() {
    if (_secretDataDao != null) {
      return _secretDataDao;
    } else {
      synchronized(this) {
        if(_secretDataDao == null) {
          _secretDataDao = new SecretDataDao_Impl(this);
        }
        return _secretDataDao;
      }
    }
  }

  // Creates HistoricSecretDataDao_Impl at most once for this database, under the shared lock, and
  // caches it for later callers.
  @Override
  public HistoricSecretDataDao historicSecretData() {
    if (_historicSecretDataDao != null) {
      return _historicSecretDataDao;
    } else {
      synchronized(this) {
        if(_historicSecretDataDao == null) {
          _historicSecretDataDao = new HistoricSecretDataDao_Impl(this);
        }
        return _historicSecretDataDao;
      }
    }
  }

  // Same lazy pattern; until the field is set, concurrent first callers wait on this database's
  // monitor.
  @Override
  public CustomColumnFieldDao customColumnField() {
    if (_customColumnFieldDao != null) {
      return _customColumnFieldDao;
    } else {
      synchronized(this) {
        if(_customColumnFieldDao == null) {
          _customColumnFieldDao = new CustomColumnFieldDao_Impl(this);
        }
        return _customColumnFieldDao;
      }
    }
  }

  // Caches the file info DAO. The implementation receives this database when it is constructed.
  @Override
  public FileInfoDao fileInfo() {
    if (_fileInfoDao != null) {
      return _fileInfoDao;
    } else {
      synchronized(this) {
        if(_fileInfoDao == null) {
          _fileInfoDao = new FileInfoDao_Impl(this);
        }
        return _fileInfoDao;
      }
    }
  }

  // Lazy accessor for the passkey DAO. Its converter list is registered under PasskeyDao in
  // getRequiredTypeConverters.
  @Override
  public PasskeyDao passkeys() {
    if (_passkeyDao != null) {
      return _passkeyDao;
    } else {
      synchronized(this) {
        if(_passkeyDao == null) {
          _passkeyDao = new PasskeyDao_Impl(this);
        }
        return _passkeyDao;
      }
    }
  }

  // Returns the secret DAO, built once under the shared lock. The volatile write publishes it to
  // threads that take the unlocked path.
  @Override
  public SecretDao secrets() {
    if (_secretDao != null) {
      return _secretDao;
    } else {
      synchronized(this) {
        if(_secretDao == null) {
          _secretDao = new SecretDao_Impl(this);
        }
        return _secretDao;
      }
    }
  }

  // Caches the name cache DAO in _passwordNameCacheDao; later calls skip locking entirely.
  @Override
  public PasswordNameCacheDao passwordNameCache() {
    if (_passwordNameCacheDao != null) {
      return _passwordNameCacheDao;
    } else {
      synchronized(this) {
        if(_passwordNameCacheDao == null) {
          _passwordNameCacheDao = new PasswordNameCacheDao_Impl(this);
        }
        return _passwordNameCacheDao;
      }
    }
  }

  // Same pattern for the description cache DAO. Only this method writes
  // _passwordDescriptionCacheDao.
  @Override
  public PasswordDescriptionCacheDao passwordDescriptionCache() {
    if (_passwordDescriptionCacheDao != null) {
      return _passwordDescriptionCacheDao;
    } else {
      synchronized(this) {
        if(_passwordDescriptionCacheDao == null) {
          _passwordDescriptionCacheDao = new PasswordDescriptionCacheDao_Impl(this);
        }
        return _passwordDescriptionCacheDao;
      }
    }
  }

  // Lazy accessor whose DAO instance lives as long as this database object.
  @Override
  public FreshSecretsEntryDao freshSecretsEntry() {
    if (_freshSecretsEntryDao != null) {
      return _freshSecretsEntryDao;
    } else {
      synchronized(this) {
        if(_freshSecretsEntryDao == null) {
          _freshSecretsEntryDao = new FreshSecretsEntryDao_Impl(this);
        }
        return _freshSecretsEntryDao;
      }
    }
  }

  // Double-checked creation of the current-filter secrets entry DAO. Two racing first callers
  // still receive one shared instance.
  @Override
  public CurrentFilterFreshSecretsEntryDao currentFilterFreshSecretsEntry() {
    if (_currentFilterFreshSecretsEntryDao != null) {
      return _currentFilterFreshSecretsEntryDao;
    } else {
      synchronized(this) {
        if(_currentFilterFreshSecretsEntryDao == null) {
          _currentFilterFreshSecretsEntryDao = new CurrentFilterFreshSecretsEntryDao_Impl(this);
        }
        return _currentFilterFreshSecretsEntryDao;
      }
    }
  }

  // Lazy accessor for ChamberFreshSecretsEntryDao, created with this database and cached
  // afterwards.
  @Override
  public ChamberFreshSecretsEntryDao chamberFreshSecretsEntry() {
    if (_chamberFreshSecretsEntryDao != null) {
      return _chamberFreshSecretsEntryDao;
    } else {
      synchronized(this) {
        if(_chamberFreshSecretsEntryDao == null) {
          _chamberFreshSecretsEntryDao = new ChamberFreshSecretsEntryDao_Impl(this);
        }
        return _chamberFreshSecretsEntryDao;
      }
    }
  }

  // Returns the chamber hierarchy DAO. While another thread is building a different DAO under the
  // same monitor, a first call here waits for it.
  @Override
  public ChamberHierarchyDao chamberHierarchy() {
    if (_chamberHierarchyDao != null) {
      return _chamberHierarchyDao;
    } else {
      synchronized(this) {
        if(_chamberHierarchyDao == null) {
          _chamberHierarchyDao = new ChamberHierarchyDao_Impl(this);
        }
        return _chamberHierarchyDao;
      }
    }
  }

  // Same lazy pattern for the search secrets entry DAO, cached in its own volatile field.
  @Override
  public SearchFreshSecretsEntryDao searchFreshSecretsEntry() {
    if (_searchFreshSecretsEntryDao != null) {
      return _searchFreshSecretsEntryDao;
    } else {
      synchronized(this) {
        if(_searchFreshSecretsEntryDao == null) {
          _searchFreshSecretsEntryDao = new SearchFreshSecretsEntryDao_Impl(this);
        }
        return _searchFreshSecretsEntryDao;
      }
    }
  }

  // The accessor name differs from its DAO type's, but it returns the cached
  // RecentlyUsedSecretsEntryDao built on first use.
  @Override
  public RecentlyUsedSecretsEntryDao recentlyUsedSecretEntry() {
    if (_recentlyUsedSecretsEntryDao != null) {
      return _recentlyUsedSecretsEntryDao;
    } else {
      synchronized(this) {
        if(_recentlyUsedSecretsEntryDao == null) {
          _recentlyUsedSecretsEntryDao = new RecentlyUsedSecretsEntryDao_Impl(this);
        }
        return _recentlyUsedSecretsEntryDao;
      }
    }
  }

  // Lazy accessor for the most-used entry DAO. After the first call the volatile read alone
  // returns it.
  @Override
  public MostUsedSecretsEntryDao mostUsedSecretsEntry() {
    if (_mostUsedSecretsEntryDao != null) {
      return _mostUsedSecretsEntryDao;
    } else {
      synchronized(this) {
        if(_mostUsedSecretsEntryDao == null) {
          _mostUsedSecretsEntryDao = new MostUsedSecretsEntryDao_Impl(this);
        }
        return _mostUsedSecretsEntryDao;
      }
    }
  }

  // Creates ChamberSecretMappingDao_Impl once for this database and reuses it.
  @Override
  public ChamberSecretMappingDao chamberSecretMapping() {
    if (_chamberSecretMappingDao != null) {
      return _chamberSecretMappingDao;
    } else {
      synchronized(this) {
        if(_chamberSecretMappingDao == null) {
          _chamberSecretMappingDao = new ChamberSecretMappingDao_Impl(this);
        }
        return _chamberSecretMappingDao;
      }
    }
  }

  // Returns the secret type DAO. Once the field is set, callers never reach the synchronized
  // block.
  @Override
  public SecretTypeDao secretTypes() {
    if (_secretTypeDao != null) {
      return _secretTypeDao;
    } else {
      synchronized(this) {
        if(_secretTypeDao == null) {
          _secretTypeDao = new SecretTypeDao_Impl(this);
        }
        return _secretTypeDao;
      }
    }
  }

  // Same lazy, locked creation for the secret fields DAO; the instance is bound to this database.
  @Override
  public SecretFieldsDao secretFields() {
    if (_secretFieldsDao != null) {
      return _secretFieldsDao;
    } else {
      synchronized(this) {
        if(_secretFieldsDao == null) {
          _secretFieldsDao = new SecretFieldsDao_Impl(this);
        }
        return _secretFieldsDao;
      }
    }
  }

  // Lazy accessor for the chamber DAO, cached in _chamberDao after the first locked creation.
  @Override
  public ChamberDao chambers() {
    if (_chamberDao != null) {
      return _chamberDao;
    } else {
      synchronized(this) {
        if(_chamberDao == null) {
          _chamberDao = new ChamberDao_Impl(this);
        }
        return _chamberDao;
      }
    }
  }

  // Builds FreshChambersEntryDao_Impl on first use under the database's monitor and returns the
  // cached one afterwards.
  @Override
  public FreshChambersEntryDao freshChambersEntry() {
    if (_freshChambersEntryDao != null) {
      return _freshChambersEntryDao;
    } else {
      synchronized(this) {
        if(_freshChambersEntryDao == null) {
          _freshChambersEntryDao = new FreshChambersEntryDao_Impl(this);
        }
        return _freshChambersEntryDao;
      }
    }
  }

  // The accessor name differs from its DAO type's, but it returns the single
  // ChambersExpandStatusEntryDao instance for this database.
  @Override
  public ChambersExpandStatusEntryDao chambersExpandStatus() {
    if (_chambersExpandStatusEntryDao != null) {
      return _chambersExpandStatusEntryDao;
    } else {
      synchronized(this) {
        if(_chambersExpandStatusEntryDao == null) {
          _chambersExpandStatusEntryDao = new ChambersExpandStatusEntryDao_Impl(this);
        }
        return _chambersExpandStatusEntryDao;
      }
    }
  }

  // Same pattern for the search expand status DAO, in a separate field from the accessor above.
  @Override
  public ChambersExpandStatusForSearchEntryDao chambersExpandStatusForSearch() {
    if (_chambersExpandStatusForSearchEntryDao != null) {
      return _chambersExpandStatusForSearchEntryDao;
    } else {
      synchronized(this) {
        if(_chambersExpandStatusForSearchEntryDao == null) {
          _chambersExpandStatusForSearchEntryDao = new ChambersExpandStatusForSearchEntryDao_Impl(this);
        }
        return _chambersExpandStatusForSearchEntryDao;
      }
    }
  }

  // Lazy accessor for the current-filter chambers entry DAO; the re-check under the lock prevents
  // duplicates.
  @Override
  public CurrentFilterFreshChambersEntryDao currentFilterFreshChambersEntry() {
    if (_currentFilterFreshChambersEntryDao != null) {
      return _currentFilterFreshChambersEntryDao;
    } else {
      synchronized(this) {
        if(_currentFilterFreshChambersEntryDao == null) {
          _currentFilterFreshChambersEntryDao = new CurrentFilterFreshChambersEntryDao_Impl(this);
        }
        return _currentFilterFreshChambersEntryDao;
      }
    }
  }

  // Returns the FreshChambersEntryForSearchDao built on first call and cached in its volatile
  // field.
  @Override
  public FreshChambersEntryForSearchDao freshChambersEntryForSearch() {
    if (_freshChambersEntryForSearchDao != null) {
      return _freshChambersEntryForSearchDao;
    } else {
      synchronized(this) {
        if(_freshChambersEntryForSearchDao == null) {
          _freshChambersEntryForSearchDao = new FreshChambersEntryForSearchDao_Impl(this);
        }
        return _freshChambersEntryForSearchDao;
      }
    }
  }

  // Lazy accessor for the password policy DAO, created with this database and then reused.
  @Override
  public PasswordPolicyDao passwordPolicy() {
    if (_passwordPolicyDao != null) {
      return _passwordPolicyDao;
    } else {
      synchronized(this) {
        if(_passwordPolicyDao == null) {
          _passwordPolicyDao = new PasswordPolicyDao_Impl(this);
        }
        return _passwordPolicyDao;
      }
    }
  }

  // Same double-checked creation for the offline audits DAO.
  @Override
  public OfflineAuditsDao offlineAudits() {
    if (_offlineAuditsDao != null) {
      return _offlineAuditsDao;
    } else {
      synchronized(this) {
        if(_offlineAuditsDao == null) {
          _offlineAuditsDao = new OfflineAuditsDao_Impl(this);
        }
        return _offlineAuditsDao;
      }
    }
  }

  // Caches the offline favourites DAO. The instance survives clearAllTables because the field is
  // not cleared there.
  @Override
  public OfflineFavouritesDao offlineFavourites() {
    if (_offlineFavouritesDao != null) {
      return _offlineFavouritesDao;
    } else {
      synchronized(this) {
        if(_offlineFavouritesDao == null) {
          _offlineFavouritesDao = new OfflineFavouritesDao_Impl(this);
        }
        return _offlineFavouritesDao;
      }
    }
  }

  // Lazy accessor for the websites DAO; the first caller constructs it while holding this
  // database's monitor.
  @Override
  public WebsitesDao websites() {
    if (_websitesDao != null) {
      return _websitesDao;
    } else {
      synchronized(this) {
        if(_websitesDao == null) {
          _websitesDao = new WebsitesDao_Impl(this);
        }
        return _websitesDao;
      }
    }
  }

  // Returns the web URLs DAO, created once and published through its volatile field.
  @Override
  public WebUrlsDao webUrls() {
    if (_webUrlsDao != null) {
      return _webUrlsDao;
    } else {
      synchronized(this) {
        if(_webUrlsDao == null) {
          _webUrlsDao = new WebUrlsDao_Impl(this);
        }
        return _webUrlsDao;
      }
    }
  }

  // Same pattern for the access requests DAO, cached in _accessRequestsDao.
  @Override
  public AccessRequestsDao accessRequests() {
    if (_accessRequestsDao != null) {
      return _accessRequestsDao;
    } else {
      synchronized(this) {
        if(_accessRequestsDao == null) {
          _accessRequestsDao = new AccessRequestsDao_Impl(this);
        }
        return _accessRequestsDao;
      }
    }
  }

  // Lazy accessor for the fresh access requests entry DAO, built at most once per database object.
  @Override
  public FreshAccessRequestsEntryDao freshAccessRequestsEntry() {
    if (_freshAccessRequestsEntryDao != null) {
      return _freshAccessRequestsEntryDao;
    } else {
      synchronized(this) {
        if(_freshAccessRequestsEntryDao == null) {
          _freshAccessRequestsEntryDao = new FreshAccessRequestsEntryDao_Impl(this);
        }
        return _freshAccessRequestsEntryDao;
      }
    }
  }

  // Double-checked creation of the current-filter access requests entry DAO, reused on every later
  // call.
  @Override
  public CurrentFilterFreshAccessRequestsEntryDao currentFilterFreshAccessRequestsEntry() {
    if (_currentFilterFreshAccessRequestsEntryDao != null) {
      return _currentFilterFreshAccessRequestsEntryDao;
    } else {
      synchronized(this) {
        if(_currentFilterFreshAccessRequestsEntryDao == null) {
          _currentFilterFreshAccessRequestsEntryDao = new CurrentFilterFreshAccessRequestsEntryDao_Impl(this);
        }
        return _currentFilterFreshAccessRequestsEntryDao;
      }
    }
  }

  // Returns the users DAO, built on first use under the shared lock.
  @Override
  public UsersDao users() {
    if (_usersDao != null) {
      return _usersDao;
    } else {
      synchronized(this) {
        if(_usersDao == null) {
          _usersDao = new UsersDao_Impl(this);
        }
        return _usersDao;
      }
    }
  }

  // Lazy accessor for the user role mapping DAO, cached after the first locked creation.
  @Override
  public UsersRoleMappingDao usersRoleMapping() {
    if (_usersRoleMappingDao != null) {
      return _usersRoleMappingDao;
    } else {
      synchronized(this) {
        if(_usersRoleMappingDao == null) {
          _usersRoleMappingDao = new UsersRoleMappingDao_Impl(this);
        }
        return _usersRoleMappingDao;
      }
    }
  }

  // Same pattern for the user group DAO, stored in _userGroupDao.
  @Override
  public UserGroupDao userGroups() {
    if (_userGroupDao != null) {
      return _userGroupDao;
    } else {
      synchronized(this) {
        if(_userGroupDao == null) {
          _userGroupDao = new UserGroupDao_Impl(this);
        }
        return _userGroupDao;
      }
    }
  }

  // Last of the 38 accessors. It caches the generated password history DAO the same way, so each
  // DAO type exists once per database object.
  @Override
  public GeneratedPasswordHistoryDao generatedPasswordHistory() {
    if (_generatedPasswordHistoryDao != null) {
      return _generatedPasswordHistoryDao;
    } else {
      synchronized(this) {
        if(_generatedPasswordHistoryDao == null) {
          _generatedPasswordHistoryDao = new GeneratedPasswordHistoryDao_Impl(this);
        }
        return _generatedPasswordHistoryDao;
      }
    }
  }
}
