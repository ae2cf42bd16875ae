package foreground

/**
 * Platform access: the foreground activity, component states and the home screen.
 */
interface ForegroundAppProvider {
    /** Package and class name of the foreground activity; empty strings when unknown. */
    val foregroundApp: Pair<String, String>

    fun enableComponent(cls: Class<*>)

    fun disableComponent(cls: Class<*>)

    fun getHomePackage(): String?

    fun openLauncherChooser()
}
