package app.usagestats

/**
 * Gives the package and class name of the activity in the foreground.
 */
interface TopActivityProvider {
    fun execute(): Pair<String, String>
}
