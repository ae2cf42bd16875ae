/*
 * Yes-or-no check of whether the kiosk service is running.
 */
package kiosk.service

interface KioskServiceCheckerContract {
    fun isKioskServiceRunning(): Boolean
}
