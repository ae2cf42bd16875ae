/*
 * Stores configuration rows in the `configuration` table through two helpers: write binds an
 * entity into an insert run inside a write transaction, and read wraps a zero-argument query and a
 * cursor mapper into a Callable. The overrides differ only in their SQL: insert keeps a row that
 * already holds that id, replace overwrites it, and load and observe both take the row with the
 * lowest id. Observation runs that query again each time the table is invalidated.
 */
package app.kiosk.dao

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import app.kiosk.data.entity.ConfigEntity
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.Callable

/**
 * Room-style implementation of [KioskConfigurationDao] over table `configuration`.
 */
class KioskDaoImpl(private val database: RoomDatabase) : KioskConfigurationDao() {

    /**
     * The id goes to the first placeholder and the text to the second, so any SQL passed here must
     * list `id` before `xml`.
     */
    private suspend fun write(sql: String, entity: ConfigEntity) {
        CoroutinesRoom.execute(database, true, Callable {
            val statement = database.compileStatement(sql)
            statement.bindLong(1, entity.id.toLong())
            statement.bindString(2, entity.configText)
            // Ending the transaction tells the invalidation tracker, so observers read again.
            database.beginTransaction()
            try {
                statement.executeInsert()
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        })
    }

    /**
     * The query is released and the cursor closed even when the mapper throws.
     */
    private fun <T> read(sql: String, map: (android.database.Cursor) -> T): Callable<T> = Callable {
        val query = RoomSQLiteQuery.acquire(sql, 0)
        try {
            database.query(query, null).use(map)
        } finally {
            query.release()
        }
    }

    private val loadQuery = "SELECT `id`, `xml` FROM `configuration` ORDER BY `id` LIMIT 1"

    private fun toEntity(cursor: android.database.Cursor): ConfigEntity? =
        if (cursor.moveToFirst()) ConfigEntity(cursor.getInt(0), cursor.getString(1)) else null

    override suspend fun insertEntity(entity: ConfigEntity) =
        write("INSERT OR IGNORE INTO `configuration` (`id`,`xml`) VALUES (?,?)", entity)

    /**
     * The version is the row count, e.g. two inserts with the same id still give 1, and an empty
     * table gives 0.
     */
    override suspend fun getVersion(): Int =
        CoroutinesRoom.execute(database, false, null, read("SELECT COUNT(*) FROM `configuration`") { if (it.moveToFirst()) it.getInt(0) else 0 })

    override suspend fun loadEntity(): ConfigEntity? =
        CoroutinesRoom.execute(database, false, null, read(loadQuery, ::toEntity))

    override fun observeEntities(): Flow<ConfigEntity?> =
        CoroutinesRoom.createFlow(database, false, arrayOf("configuration"), read(loadQuery, ::toEntity))

    override suspend fun replaceEntity(entity: ConfigEntity) =
        write("INSERT OR REPLACE INTO `configuration` (`id`,`xml`) VALUES (?,?)", entity)

    companion object {
        @JvmStatic
        fun getDependencies(): List<Class<*>> = emptyList()
    }
}
