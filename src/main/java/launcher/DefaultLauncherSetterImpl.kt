package launcher

import app.kiosk.ComponentDisabler
import app.kiosk.ComponentEnabler
import com.midevan.securekiosk.FakeLauncher
import foreground.ForegroundAppProvider

/**
 * Enables FakeLauncher around the launcher chooser, so the system forgets its preferred home
 * screen and asks again.
 */
class DefaultLauncherSetterImpl(
    private val enableAndroidComponent: ComponentEnabler,
    private val disableAndroidComponent: ComponentDisabler,
    private val foregroundAppProvider: ForegroundAppProvider,
) : DefaultLauncherSetter {
    override fun setAsDefault() {
        enableAndroidComponent.enable(FakeLauncher::class.java)
        foregroundAppProvider.openLauncherChooser()
        disableAndroidComponent.disable(FakeLauncher::class.java)
    }
}
