/*
 * Builds one coroutine dispatcher, created once per process, that runs work on the main looper
 * through an asynchronous Handler, whose messages are not held back by synchronization barriers.
 * If building the handler throws, the dispatcher is null.
 */
package app.frame

import android.annotation.SuppressLint
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

@Suppress("DEPRECATION")
class MainThreadHandler {
    companion object {
        @Volatile
        @SuppressLint("StaticFieldLeak")
        private var choreographer: Choreographer? = null
        @SuppressLint("ObsoleteSdkInt")
        val handler: HandlerDispatcher? = runCatching {
            Looper.getMainLooper().createHandler(async = true).asCoroutineDispatcher()
        }.getOrDefault(defaultValue = null)
        fun Looper.createHandler(async: Boolean): Handler =
            if (async) {
                // On API 28 and above, the static createAsync(Looper) is called by reflection.
                // Below that, the three-argument constructor whose last flag is true is used. If
                // that constructor is not found, a plain synchronous Handler is returned instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    @Suppress("SpellCheckingInspection")
                    (Handler::class.java.getDeclaredMethod(
                        "createAsync",
                        Looper::class.java).invoke(
                            null,
                            this) as Handler)
                else
                    (try {
                        Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType)
                    } catch (e: NoSuchMethodException) {
                        null
                    })?.newInstance(
                        this,
                        null,
                        true) ?: Handler(this)
            } else Handler(this)
    }
}
