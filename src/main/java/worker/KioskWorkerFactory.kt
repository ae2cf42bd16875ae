package worker

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import app.usagestats.Logger

/**
 * Worker factory of the app. It returns null, so WorkManager's default factory creates the
 * worker by its class name.
 */
class KioskWorkerFactory : WorkerFactory() {
    lateinit var logger: Logger

    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters,
    ): ListenableWorker? {
        logger.debug("KioskWorkerFactory: create $workerClassName")
        return null
    }
}
