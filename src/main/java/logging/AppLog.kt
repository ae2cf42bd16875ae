/*
 * Writes to Android's log under tag SecureKiosk in three ways: messages at a given priority,
 * exceptions at error level with their stack trace, and debug lines prefixed with the package
 * name.
 */
package logging

import android.content.Context
import android.util.Log

object AppLog {
    private const val TAG = "SecureKiosk"

    fun log(priority: Int, message: String) {
        Log.println(priority, TAG, message)
    }

    fun recordException(e: Throwable) {
        Log.e(TAG, "Recorded exception", e)
    }

    @JvmStatic
    fun log(context: Context, message: String) {
        Log.d(TAG, "${context.packageName}: $message")
    }
}
