/*
 * Returns the foreground package and class name pair from ForegroundAppProvider unchanged.
 */
package app.usagestats

import foreground.ForegroundAppProvider

class TopActivityProviderImpl(private val foregroundAppProvider: ForegroundAppProvider) : TopActivityProvider {
    override fun execute(): Pair<String, String> = foregroundAppProvider.foregroundApp
}
