/*
 * Declares observing, saving and reading the stored configuration text; subclasses supply the
 * storage.
 */
package app.kiosk.data

import kotlinx.coroutines.flow.StateFlow

/**
 * Storage of the configuration text.
 */
abstract class BaseDao {
    abstract fun observeConfiguration(): StateFlow<String>

    abstract suspend fun saveConfiguration(text: String)

    abstract suspend fun getConfiguration(): String
}
