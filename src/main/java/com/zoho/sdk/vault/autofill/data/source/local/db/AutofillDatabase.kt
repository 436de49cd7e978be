/*
 * Builds the one Room database for autofill field types and hints, and fills it with defaults
 * taken from a DefaultFieldTypesSource. getInstance creates the database once, under a lock. Its
 * create and open callbacks hand seeding to a background thread through AppExecutor. The seeding
 * task fetches the defaults, gets the shared instance through getInstance, wipes every table, and
 * then writes field types and hints through AutofillDao. A process-wide flag lets seeding start at
 * most once per process.
 */
package com.zoho.sdk.vault.autofill.data.source.local.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

import com.zoho.sdk.vault.autofill.data.source.DefaultFieldTypesSource
import com.zoho.sdk.vault.autofill.data.source.local.dao.AutofillDao
import com.zoho.sdk.vault.autofill.model.AutofillHint
import com.zoho.sdk.vault.autofill.model.DefaultFieldTypeWithHints
import com.zoho.sdk.vault.autofill.model.FakeData
import com.zoho.sdk.vault.autofill.model.FillableFieldType
import com.zoho.sdk.vault.util.AppExecutor

import java.util.concurrent.atomic.AtomicBoolean

@Database(entities = [FillableFieldType::class, AutofillHint::class], version = 1, exportSchema = false)
@androidx.room.TypeConverters(
    Converters::class,
)
abstract class AutofillDatabase : RoomDatabase() {

    abstract fun autofillDao(): AutofillDao

    /**
     * Turns each default entry into a FillableFieldType, wrapping its lists in the Converters
     * types, and pairs every hint with that type's name.
     */
    private fun saveDefaultFieldTypes(defaultFieldTypes: List<DefaultFieldTypeWithHints>) {
        val fieldTypes = mutableListOf<FillableFieldType>()
        val autofillHints = mutableListOf<AutofillHint>()
        defaultFieldTypes.forEach { defaultFieldTypeWithHint ->
            val fieldType = defaultFieldTypeWithHint.fieldType
            val fakeData = fieldType.fakeData
            val fillableFieldType = FillableFieldType(
                fieldType.typeName,
                Converters.IntList(fieldType.autofillTypes),
                fieldType.saveInfo,
                fieldType.partition,
                FakeData(
                    Converters.StringList(fakeData.strictExampleSet),
                    fakeData.textTemplate,
                    fakeData.dateTemplate
                )
            )
            fieldTypes.add(fillableFieldType)
            // The hint list must be non-null; a null list throws here.
            val hints = defaultFieldTypeWithHint.autofillHints!!.map { autofillHint ->
                AutofillHint(autofillHint, fillableFieldType.typeName)
            }
            autofillHints.addAll(hints)
        }
        val dao = autofillDao()
        // Field types are written before hints, each in one batch.
        dao.insertFieldTypes(fieldTypes)
        dao.insertAutofillHints(autofillHints)
    }

    companion object {
        /**
         * Holds the database built by getInstance and stays null until the first call.
         */
        private var sInstance: AutofillDatabase? = null
        /**
         * Starts true, so the first create or open in this process claims seeding; nothing sets it
         * back, so a later open in the same process does not seed again.
         */
        private val isPopulateData = AtomicBoolean(true)

        fun getInstance(
            context: Context,
            defaultFieldTypesSource: DefaultFieldTypesSource,
            appExecutors: AppExecutor
        ): AutofillDatabase {
            // The outer check skips the lock once the database is built, and the inner check stops
            // two threads that both saw null from building it twice.
            if (sInstance == null) {
                synchronized(AutofillDatabase::class.java) {
                    if (sInstance == null) {
                        sInstance = Room.databaseBuilder(
                            context.applicationContext,
                            AutofillDatabase::class.java, "VaultAutofill.db"
                        ).addCallback(object : Callback() {
                            override fun onCreate(db: SupportSQLiteDatabase) {
                                populateDataIfNeeded(isPopulateData)
                            }

                            override fun onOpen(db: SupportSQLiteDatabase) {
                                super.onOpen(db)
                                // On a new database file both onCreate and onOpen can fire, and
                                // the flag lets only the first of them start seeding.
                                populateDataIfNeeded(isPopulateData)
                            }

                            private fun populateDataIfNeeded(isPopulateData: AtomicBoolean) {
                                // compareAndSet reads and clears the flag in one atomic step, so
                                // exactly one caller queues the seeding task.
                                if (isPopulateData.compareAndSet(true, false)) {
                                    appExecutors.bgThread {
                                        val defaultFieldTypes =
                                            defaultFieldTypesSource.getDefaultFieldTypes()
                                        val autofillDatabase =
                                            getInstance(context, defaultFieldTypesSource, appExecutors)
                                        // Clearing first makes the defaults replace what an
                                        // earlier run stored instead of merging with it.
                                        autofillDatabase.clearAllTables()
                                        autofillDatabase.saveDefaultFieldTypes(defaultFieldTypes!!)
                                    }
                                }
                            }
                        })
                            .fallbackToDestructiveMigration()
                            .build()
                    }
                }
            }
            // Non-null here, because either this call or an earlier one set it.
            return sInstance!!
        }
    }
}
