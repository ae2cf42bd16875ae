package app.usagestats

/**
 * The app's logger. The other call forms are one-line defaults over the three levels.
 */
interface Logger {
    fun debug(message: String)

    fun warn(message: String, e: Exception? = null)

    fun error(message: String, e: Exception? = null)

    fun info(message: String) = debug(message)

    fun log(message: String) = debug(message)

    fun write(message: String) = debug(message)

    fun warning(message: String) = warn(message)

    fun writeWarning(message: String) = warn(message)

    fun writeError(message: String) = error(message)
}
