/*
 * Turns kiosk mode off and reports the outcome as a KioskModeResult. setKioskEnabled reads the
 * toast text, launches an external quit activity, saves the raw configuration unless resetConfig
 * is set, clears it and disables KioskActivity. A saved non-empty configuration is written back
 * 3000 ms later on a background coroutine, after the method has returned.
 */
package kiosk

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.kiosk2.ConfigurationSource
import app.kiosk.ComponentDisabler
import app.repository.KioskConfigurationRepository
import model.KioskModeResult
import app.usagestats.Logger
import com.midevan.securekiosk.KioskActivity
import com.midevan.securekiosk.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Deactivates the kiosk mode: asks the MDM client to quit the secure kiosk, clears the kiosk
 * configuration and disables the kiosk activity
 */
class DeactivateKioskModeUseCaseImpl(private val context: Context,
                                     private val disableAndroidComponent: ComponentDisabler,
                                     private val getKioskConfiguration: ConfigurationSource,
                                     private val kioskConfigurationRepository: KioskConfigurationRepository,
                                     private val log: Logger): KioskStateSetter
{
    private fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    // Any exception outside the launch step marks the result Error, with a localized message plus
    // the exception text. Otherwise the result is Success, even if the quit activity could not be
    // started.
    override fun setKioskEnabled(resetConfig: Boolean): KioskModeResult {
        log.info("Deactivate Kiosk Mode...")

        val result = KioskModeResult(
            KioskModeResult.ResultCode.DeactivateKioskModeResult
        )

        try {
            // The toast text is read before the configuration is cleared below. A null
            // configuration gives no toast.
            val kioskConfig = getKioskConfiguration.configurationFlow().value
            val toastMessage = kioskConfig?.toastMessage()

            try {
                val intent = Intent().apply {
                    component = ComponentName(
                        "com.midevan.clientmdm",
                        "com.midevan.clientmdm.activities.QuitSecureKiosk"
                    )
                    addCategory(Intent.CATEGORY_LAUNCHER)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                // A failed launch is only logged, so the configuration is still cleared and the
                // activity disabled.
                context.startActivity(intent)
            } catch (e: Exception) {
                log.error("Deactivate Kiosk Mode: Error" + e.message)
            }

            // Unless the configuration is reset, the current one is kept to be applied again later
            var configString = ""
            if (!resetConfig) {
                // This blocks the calling thread until the stored configuration is read.
                configString = runBlocking { kioskConfigurationRepository.getRawConfiguration() }
            }

            runBlocking { kioskConfigurationRepository.setRawConfiguration("") }

            // disable activity
            disableAndroidComponent.disable(KioskActivity::class.java)

            if (!toastMessage.isNullOrEmpty()) {
                // Posting to the main looper lets the toast show even when this method runs on a
                // thread without a looper.
                Handler(Looper.getMainLooper()).post {
                    showToast(toastMessage)
                }
            }

            if (configString.isNotEmpty()) {
                // This scope is never cancelled here, so the restore runs after the 3000 ms delay
                // even though the result was already returned. With resetConfig true, or an empty
                // stored string, nothing is restored.
                CoroutineScope(Dispatchers.IO).launch {
                    delay(3000)
                    kioskConfigurationRepository.setRawConfiguration(configString)
                }
            }

            result.status = KioskModeResult.ResultStatus.Success
        } catch (e: Exception) {
            result.status = KioskModeResult.ResultStatus.Error
            result.message =
                context.getString(R.string.error_kiosk_desactivation) + " : " + e.message
            log.error("Deactivate Kiosk Mode: Error", e)
        }
        log.info("Deactivate Kiosk Mode: returning " + result.summary)
        return result
    }
}
