/*
 * Base for a configuration DAO whose subclass supplies the entity queries, turning the stored
 * entity into plain text for callers. Reads map a missing entity to an empty string, and
 * observeConfiguration lazily starts one coroutine that mirrors every entity emission into a
 * shared StateFlow.
 */
package app.kiosk.dao

import app.kiosk.data.BaseDao
import app.kiosk.data.entity.ConfigEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

abstract class KioskConfigurationDao : BaseDao() {

    /**
     * Holds an empty string until the mirror's first emission arrives.
     */
    private val configFlow = MutableStateFlow("")

    /**
     * Mirrors the stored configuration text into the state flow. Started lazily by
     * observeConfiguration, once a subclass's fields are set.
     */
    private val mirror = CoroutineScope(Dispatchers.Default).launch(start = CoroutineStart.LAZY) {
            observeEntities().collect {
                configFlow.emit(it?.configText ?: "")
            }
    }

    override fun observeConfiguration(): StateFlow<String> {
        // Starting an already started job has no effect, so repeated calls share one collector.
        mirror.start()
        return configFlow
    }

    override suspend fun saveConfiguration(text: String) {
        replaceEntity(ConfigEntity(0, text))
    }

    override suspend fun getConfiguration(): String {
        return loadEntity()?.configText ?: ""
    }

    abstract suspend fun insertEntity(entity: ConfigEntity)

    abstract suspend fun getVersion(): Int

    abstract suspend fun loadEntity(): ConfigEntity?

    abstract fun observeEntities(): Flow<ConfigEntity?>

    abstract suspend fun replaceEntity(entity: ConfigEntity)
}
