/*
 * Describes a web link shortcut: label, URL, page number and optional icon bytes.
 */
package model

data class KioskWebClip(
    val label: String,
    val url: String,
    val page: Int = 0,
    val icon: ByteArray? = null,
)
