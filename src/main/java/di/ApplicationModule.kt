/*
 * Builds the Room database file kiosk_database, a new instance on each call, and hands out its
 * kiosk DAO as BaseDao.
 */
package di

import android.content.Context
import androidx.room.Room
import app.kiosk.data.BaseDao
import com.midevan.securekiosk.data.database.KioskDatabase

class ApplicationModule {
    fun provideDatabase(context: Context): KioskDatabase =
        Room.databaseBuilder(context, KioskDatabase::class.java, "kiosk_database").build()

    fun provideDao(database: KioskDatabase): BaseDao = database.getKioskDao()
}
