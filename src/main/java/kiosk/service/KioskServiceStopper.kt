/*
 * Single entry point that stops the kiosk service.
 */
package kiosk.service

interface KioskServiceStopper {
    fun stop()
}
