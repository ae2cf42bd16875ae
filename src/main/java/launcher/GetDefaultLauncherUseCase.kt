/*
 * Gives the current home screen's package, or null, from ForegroundAppProvider.
 */
package launcher

import foreground.ForegroundAppProvider

class GetDefaultLauncherUseCase(private val foregroundAppProvider: ForegroundAppProvider) {
    fun getDefaultLauncherPackage(): String? = foregroundAppProvider.getHomePackage()
}
