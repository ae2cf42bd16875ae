/*
 * Yes-or-no check of whether usage access is granted.
 */
package app.usagestats

interface UsageAccessPolicy {
    fun hasUsageAccess(): Boolean
}
