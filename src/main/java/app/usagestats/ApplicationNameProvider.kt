/*
 * Gives the name of an application as plain text.
 */
package app.usagestats

interface ApplicationNameProvider {
    fun getApplicationName(): String
}
