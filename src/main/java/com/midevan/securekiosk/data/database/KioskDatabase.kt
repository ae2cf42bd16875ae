/*
 * Declares the Room database that holds ConfigEntity rows at schema version 2, plus a helper that
 * seeds it once from a configuration string kept in shared preferences.
 */
package com.midevan.securekiosk.data.database

import android.content.Context
import androidx.room.Database
import androidx.room.RoomDatabase
import app.kiosk.dao.KioskConfigurationDao
import app.kiosk.data.entity.ConfigEntity
import kotlinx.coroutines.runBlocking

@Database(entities = [ConfigEntity::class], version = 2, exportSchema = false)
abstract class KioskDatabase : RoomDatabase() {

    abstract fun getKioskDao(): KioskConfigurationDao

    companion object {

        fun initialize(context: Context, database: KioskDatabase) {
            val kioskDao = database.getKioskDao()
            @Suppress("DEPRECATION")
            val oldConfiguration = context.getSharedPreferences(
                "SETTINGS",
                Context.MODE_MULTI_PROCESS
            ).getString("CONFIGURATION", "") ?: ""
            // If the preference key is missing, the stored string is empty.
            val entity = ConfigEntity(0, oldConfiguration)

            // copy the configuration from the shared preferences into the database
            runBlocking {
                // The insert happens only while the DAO reports version 0. runBlocking holds the
                // calling thread until the check and the insert finish.
                if (kioskDao.getVersion() == 0) {
                    kioskDao.insertEntity(entity)
                }
            }
        }
    }
}
