package configuration

/**
 * Stores each managed configuration the EMM hands over.
 */
interface KioskManagedConfigurationRepository {
    fun start()

    fun stop()
}
