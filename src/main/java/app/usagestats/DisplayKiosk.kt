package app.usagestats

/**
 * Brings the kiosk screen to the front, toasting [message] there when one is given.
 */
interface DisplayKiosk {
    fun display(message: String? = null)
}
