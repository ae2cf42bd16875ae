/*
 * Runs a once-per-second check of the foreground activity while the screen is on, and shows the
 * kiosk with a message when that activity is blocked. onStartCommand sets the shared running flag,
 * posts the foreground notification on API 26+ and starts the timer. The screen receiver from
 * onCreate stops the timer on screen off and restarts it on screen on or unlock, but only while
 * running is true. Each tick needs usage access, opening UsageStatsAccessActivity if it is
 * missing, then needs the default launcher and a loaded configuration with activity checks
 * enabled.
 */
package com.midevan.common.data.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import com.midevan.common.presenter.activities.UsageStatsAccessActivity
import app.kiosk2.ConfigurationSource
import com.midevan.securekiosk.R
import app.usagestats.ActivityBlockChecker
import app.usagestats.DefaultLauncherChecker
import app.usagestats.DisplayKiosk
import app.usagestats.Logger
import app.usagestats.TopActivityProvider
import app.usagestats.UsageAccessPolicy
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject

/**
 * Foreground service that checks the foreground activity every second while the screen is on
 * and shows the kiosk when that activity is blocked.
 */
class KioskApplicationService : InjectableService() {

    @Inject
    lateinit var displayKiosk: DisplayKiosk
    @Inject
    lateinit var getKioskConfiguration: ConfigurationSource
    @Inject
    lateinit var getTopActivity: TopActivityProvider
    @Inject
    lateinit var isActivityBlocked: ActivityBlockChecker
    @Inject
    lateinit var isKioskModeActivated: DefaultLauncherChecker
    @Inject
    lateinit var isUsageStatsAccessGranted: UsageAccessPolicy
    @Inject
    lateinit var log: Logger

    /**
     * Registered at most once per instance in onCreate and set back to null after unregistering in
     * onDestroy.
     */
    private var screenReceiver: BroadcastReceiver? = null
    /**
     * A cancelled Timer cannot be reused, so startTask creates a new one each time.
     */
    private var timer: Timer? = null

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        log.info("KioskApplicationService.onCreate")
        if (screenReceiver == null) {
            val filter = IntentFilter().apply {
                addAction(Intent.ACTION_SCREEN_ON)
                addAction(Intent.ACTION_SCREEN_OFF)
                addAction(Intent.ACTION_USER_PRESENT)
            }
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    log.info("ScreenLockReceiver received : ${intent.action}")
                    // Screen broadcasts are ignored until onStartCommand has set running, so they
                    // cannot start checks on their own.
                    if (running) {
                        when (intent.action) {
                            Intent.ACTION_SCREEN_OFF -> stopTask()
                            Intent.ACTION_SCREEN_ON,
                            Intent.ACTION_USER_PRESENT -> startTask()
                        }
                    }
                }
            }
            screenReceiver = receiver
            registerReceiver(receiver, filter)
        }
    }

    override fun onDestroy() {
        log.info("KioskApplicationService.onDestroy")
        // Cleared so that a later startService call starts the service again.
        running = false

        stopTask()
        screenReceiver?.also {
            unregisterReceiver(it)
            screenReceiver = null
        }

        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        log.info("KioskApplicationService.onStartCommand")
        // Repeated start commands while already running skip setup, so the timer is not restarted
        // and the channel and notification are not created again.
        if (!running) {
            running = true

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                @Suppress("SpellCheckingInspection")
                val chanId = "SecureKioskChanId"
                val channel = NotificationChannel(
                    chanId,
                    "SecureKioskChanName",
                    NotificationManager.IMPORTANCE_HIGH
                )
                channel.lockscreenVisibility = Notification.VISIBILITY_SECRET
                channel.enableLights(false)
                channel.enableVibration(false)
                manager.createNotificationChannel(channel)
                val notification = Notification.Builder(this, channel.id).setChannelId(channel.id)
                    .setContentTitle(getString(R.string.notification_title))
                    .setContentText(getString(R.string.notification_text))
                    .setSmallIcon(R.drawable.ic_notification)
                    .build()
                // A service started with startForegroundService on API 26+ must call
                // startForeground; 42 is the notification id.
                startForeground(42, notification)
            }

            startTask()
        }
        super.onStartCommand(intent, flags, startId)
        return Service.START_STICKY_COMPATIBILITY
    }

    private fun startTask() {
        log.info("KioskApplicationService.startTask")
        // Below API 21 no timer is scheduled, so no checks run at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Cancelling the previous timer first keeps repeated screen-on and unlock broadcasts
            // from stacking several one-second checkers.
            timer?.cancel()
            timer = Timer()
            // Delay 0 runs the first check at once, then every 1000 ms on the timer's own
            // background thread.
            timer?.scheduleAtFixedRate(/* task = */ KioskCheckTask(), /* delay = */ 0, /* period = */ 1000)
        }
    }

    private fun stopTask() {
        log.info("KioskApplicationService.stopTask")
        timer?.cancel()
        timer = null
    }

    private inner class KioskCheckTask : TimerTask() {
        override fun run() {
            // Without usage access the grant screen is opened instead; launch skips it if that
            // screen is already shown or settings are open. This repeats each second until access
            // is granted.
            if (isUsageStatsAccessGranted.hasUsageAccess()) {
                paused = false
                if (isKioskModeActivated.isDefaultLauncher())
                    try {
                        // A null configuration ends only this tick; the next tick reads it again.
                        val config = getKioskConfiguration.configurationFlow().value ?: return
                        if (config.isActivityCheckEnabled()) {
                            val (packageName, className) = getTopActivity.execute()
                            // Both names empty means no foreground activity was found, so nothing
                            // is checked.
                            if (packageName.isEmpty() && className.isEmpty()) return
                            if (isActivityBlocked.execute(config, packageName, className)) {
                                log.info("KioskApplicationService: forbidden $packageName/$className")
                                displayKiosk.display(getString(R.string.forbidden_activity, packageName, className))
                            }
                        }
                    } catch (e: Exception) {
                        // Exceptions are logged and swallowed so that no exception escapes run; an
                        // uncaught one would end the Timer's thread and all later checks.
                        log.error("KioskApplicationService: Error", e)
                    }
            } else {
                UsageStatsAccessActivity.launch(applicationContext)
            }
        }
    }

    companion object {
        fun startService(context: Context) {
            // Skipped while running, so an already started service is not started again.
            if (!running) {
                val intent = Intent(context, KioskApplicationService::class.java)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    context.startForegroundService(intent)
                else
                    context.startService(intent)
            }
        }

        fun stopService(context: Context) {
            val intent = Intent(context, KioskApplicationService::class.java)
            context.stopService(intent)
        }

        /**
         * Shared by all instances; set in onStartCommand and cleared in onDestroy.
         */
        private var running = false
        private var paused = false
    }
}
