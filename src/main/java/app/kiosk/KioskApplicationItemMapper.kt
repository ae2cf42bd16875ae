package app.kiosk

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import model.KioskApplication
import model.KioskItem
import app.repository.KioskApplicationRepository
import app.usagestats.Logger

/**
 * Converts a {@link KioskApplication} to a {@link KioskItem} for the kiosk
 */
class KioskApplicationItemMapper(
    private val context: Context,
    private val kioskApplicationRepository: KioskApplicationRepository,
    private val log: Logger
) : ApplicationStateFactory {

    /**
     * Loads the icon for the specified kiosk application
     *
     * @return {@link Drawable} which contains the icon of the application. This method is guaranteed to
     *          return a valid {@link Drawable} object
     */
    private fun loadIcon(kioskApplication: KioskApplication, iconSize: Int): Drawable {
        return kioskApplicationRepository.getIcon(kioskApplication.packageName, iconSize)
    }

    /**
     * Creates a new launch intent for the specified kiosk application
     *
     * @return {@link Intent} which launches the application, or null if none is found
     */
    private fun createLaunchIntent(kioskApplication: KioskApplication): Intent? {
        return kioskApplicationRepository.getLaunchIntent(kioskApplication.packageName)
    }

    /**
     * Loads the label for the specified kiosk application
     *
     * @return the label of the application, taken from the repository when the application has none
     */
    private fun resolveLabel(kioskApplication: KioskApplication): String {
        // A blank label, including one made only of whitespace, falls back to the label the
        // repository holds for this package name.
        return kioskApplication.label.takeIf { it.isNotBlank() }
            ?: kioskApplicationRepository.getLabel(kioskApplication.packageName)
    }

    /**
     * Transforms an {@link KioskApplication} into a {@link KioskItem}
     *
     * @return {@link KioskItem}, or null if no launch intent is found for the application
     */
    override fun createApplicationState(application: KioskApplication): KioskItem? {
        // Computes the icon size
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Pixel size of the launcher's large icons; the repository icon is requested at this size.
        val iconSize = activityManager.launcherLargeIconSize

        // Load the application information
        val label = resolveLabel(application)
        val icon = loadIcon(application, iconSize)
        val launchIntent = createLaunchIntent(application)

        // An application that cannot be launched is not shown
        return if (launchIntent == null) {
            // The warning names the package so an application dropped for lack of a launch intent
            // can be traced; the caller then gets null instead of an item.
            log.warn(
                "KioskViewModel: Unable to find intent for application '${application.packageName}'"
            )
            null
        } else {
            KioskItem(label, icon, launchIntent)
        }
    }
}
