/*
 * Describes one kiosk application entry by its package, label, page number and visibility flags.
 */
package model

data class KioskApplication(
    val packageName: String,
    val label: String = "",
    val page: Int = 0,
    val visible: Boolean = true,
    val hasIntent: Boolean = false,
)
