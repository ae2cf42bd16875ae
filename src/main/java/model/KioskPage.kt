/*
 * Groups the shortcut items shown on one numbered kiosk page.
 */
package model

data class KioskPage(val number: Int, val items: List<KioskItem>)
