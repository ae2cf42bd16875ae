package com.midevan.common.presenter.activities

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.midevan.securekiosk.R
import app.usagestats.ApplicationNameProvider
import app.usagestats.DisplayKiosk
import app.usagestats.Logger
import app.usagestats.UsageAccessPolicy
import javax.inject.Inject

/**
 * Asks the user to grant usage stats access to the application.
 */
class UsageStatsAccessActivity : InjectableActivity() {

    @Inject
    lateinit var displayKiosk: DisplayKiosk
    @Inject
    lateinit var getApplicationName: ApplicationNameProvider
    @Inject
    lateinit var isUsageStatsAccessGranted: UsageAccessPolicy
    @Inject
    lateinit var log: Logger

    private var dialog: AlertDialog? = null

    private fun showRationaleIfNeeded(): Boolean {
        val isGranted = isUsageStatsAccessGranted.hasUsageAccess()
        if (!isGranted) {
            val name = getApplicationName.getApplicationName()
            // The dialog is built only while access is missing.
            dialog = AlertDialog.Builder(this, R.style.DialogTheme).setTitle(name)
                .setMessage(getString(R.string.usage_access_rationale, name))
                .setPositiveButton(R.string.grant_access) { dialogInterface, which ->
                    onRequestPermissionClicked(this, dialogInterface, which)
                }
                .setCancelable(false)
                .create()
            dialog?.show()
        }
        // Closes at once when access is already granted. The return value reports that result to
        // the caller.
        if (isGranted)
            finish()
        return isGranted
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The settings screen has returned, so launch() may open this activity again.
        settingsRequested = false
        closeTimer?.cancel()
        // 42 matches the request code used when the usage access settings are opened.
        if (requestCode == 42) {
            val granted = showRationaleIfNeeded()
            log.info("UsageStatsAccessActivity: permission ${if (granted) "granted" else "not granted"}")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        log.info("UsageStatsAccessActivity.onCreate")
        // Static flags outlive instances, so each new instance starts from a known state.
        resumed = false
        settingsRequested = false
        showRationaleIfNeeded()
    }

    override fun onDestroy() {
        super.onDestroy()
        log.info("UsageStatsAccessActivity.onDestroy")
        dialog?.dismiss()

        // Return to the kiosk once the permission has been granted.
        if (isUsageStatsAccessGranted.hasUsageAccess()) {
            displayKiosk.display()
        }
    }

    override fun onPause() {
        super.onPause()

        log.info("UsageStatsAccessActivity.onPause")
        // If our dialog window is hidden, it's like we were paused, so restart.
        if (dialog != null) {
            log.info("UsageStatsAccessActivity: dialog hidden => restart")
            finish()
        }
        resumed = false
    }

    override fun onResume() {
        super.onResume()

        log.info("UsageStatsAccessActivity.onResume")
        resumed = true
    }

    companion object {
        /**
         * Static flags that keep the activity from being launched again while it is shown
         * or while the settings screen is open.
         */
        @Volatile
        private var resumed = false
        @Volatile
        private var settingsRequested = false
        // Cancelled when the settings screen returns, so it does not close a dialog shown again.
        private var closeTimer: Job? = null

        fun launch(context: Context) {
            // The service calls this every second, so the flags keep the activity from stacking.
            if (!resumed && !settingsRequested) {
                val intent = Intent(context, UsageStatsAccessActivity::class.java)
                // NEW_TASK is required because the service calls this with the application
                // context, not an activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                context.startActivity(intent)
            }
        }

        private fun onRequestPermissionClicked(activity: UsageStatsAccessActivity, dialogInterface: DialogInterface, which: Int) {
            activity.log.info("UsageStatsAccessActivity: request permission")
            // Cleared so the pause caused by opening settings does not finish this activity.
            activity.dialog = null
            settingsRequested = true
            activity.startActivityForResult(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 42)
            // Clear the request flag and close the activity after 30 seconds, unless settings return first.
            closeTimer = CoroutineScope(Dispatchers.IO).launch {
                delay(/*millis = */ 30 * 1000L /*ms*/)
                settingsRequested = false
                activity.finish()
            }
        }
    }
}
