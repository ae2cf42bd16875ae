package launcher

/**
 * Asks the user to choose the default launcher.
 */
interface DefaultLauncherSetter {
    fun setAsDefault()
}
