/*
 * Single entry point that starts the kiosk service.
 */
package kiosk.service

interface KioskServiceStarter {
    fun start()
}
