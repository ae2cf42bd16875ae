package app.parser

import model.KioskConfiguration

object ConfigurationMapper {
    /** The parsed configuration, its allowed apps kept as [KioskConfiguration.customApplications]. */
    fun map(source: KioskConfiguration): KioskConfiguration = source.copy(customApplications = source.applications)
}
