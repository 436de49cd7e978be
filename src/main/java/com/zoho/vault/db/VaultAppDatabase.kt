/*
 * Room database holding only the signed-in user table, reached through its single DAO.
 */
package com.zoho.vault.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [SignedInUser::class],
    version = 1,
    exportSchema = false
)
internal abstract class VaultAppDatabase : RoomDatabase() {

    abstract fun signedInUsers(): SignedInUsersDao

    companion object {
        /**
         * Each call builds a new database object rather than reusing one. A version change without
         * a migration drops existing data. Main-thread queries are allowed, so the DAO's blocking
         * methods may run on the UI thread.
         */
        fun getInstance(context: Context) = Room
            .databaseBuilder(context.applicationContext, VaultAppDatabase::class.java, "vault_app_database")
            .fallbackToDestructiveMigration()
            .allowMainThreadQueries()
            .build()
    }
}
