/*
 * Yes-or-no check that KioskService reads as kiosk mode being active.
 */
package app.usagestats

interface DefaultLauncherChecker {
    fun isDefaultLauncher(): Boolean
}
