/*
 * Provides one Room database for SpecsInfoBean rows, created on first request and cached in a
 * volatile field.
 */
package com.cymezo.idPhotoVerify.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [
        SpecsInfoBean::class
    ],
    version = 4, exportSchema = false
)

abstract class IdPhotoDataBase : RoomDatabase() {
    abstract fun specDao(): SpecDao
    companion object {
        @Volatile
        private var INSTANCE: IdPhotoDataBase? = null

        /**
         * Existing rows get is_insurance 0 and an empty format string; the defaults are required
         * because both columns are NOT NULL.
         */
        private val MIGRATION_2_3 = object : androidx.room.migration.Migration(2, 3) {
            override fun migrate(database: androidx.sqlite.db.SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE SpecsInfo ADD COLUMN is_insurance INTEGER NOT NULL DEFAULT 0")
            }
        }

        private val MIGRATION_3_4 = object : androidx.room.migration.Migration(3, 4) {
            override fun migrate(database: androidx.sqlite.db.SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE SpecsInfo ADD COLUMN format VARCHAR(20) NOT NULL DEFAULT ''")
            }
        }

        fun getDatabase(context: Context): IdPhotoDataBase {
            return INSTANCE ?: synchronized(this) {
                // The application context keeps the cached database from holding a caller's
                // activity; upgrades from versions without a listed migration, such as 1, drop and
                // rebuild the tables instead of failing.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    IdPhotoDataBase::class.java, "IdPhoto_database"
                ).addMigrations(MIGRATION_2_3, MIGRATION_3_4).fallbackToDestructiveMigration().build()
                INSTANCE = instance
                instance
            }
        }
    }
}
