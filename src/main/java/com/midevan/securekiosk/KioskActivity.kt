package com.midevan.securekiosk

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.InputType
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.Toast
import android.window.OnBackInvokedDispatcher
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.midevan.securekiosk.presenter.viewmodels.KioskViewModel
import app.kiosk2.ContinuationCheck
import app.usagestats.DefaultLauncherChecker
import app.usagestats.Logger
import dagger.hilt.android.AndroidEntryPoint
import com.midevan.securekiosk.databinding.ActivityKioskBinding
import gesture.LongPressDetector
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import launcher.DefaultLauncherSetter
import model.KioskDisplay
import kiosk.service.KioskServiceStarter
import kiosk.service.KioskServiceStopper
import shortcut.KioskPagerAdapter

/**
 * Main kiosk screen. Displays the pages provided by the view model, keeps the kiosk service
 * state in line with the display data and lets the user leave kiosk mode with a password.
 */

@AndroidEntryPoint
class KioskActivity : HiltKioskActivity() {
    @Inject
    lateinit var hasKioskConfiguration: ContinuationCheck
    @Inject
    lateinit var isKioskDefaultLauncher: DefaultLauncherChecker
    @Inject
    lateinit var log: Logger
    @Inject
    lateinit var setDefaultLauncher: DefaultLauncherSetter
    @Inject
    lateinit var startKioskApplicationService: KioskServiceStarter
    @Inject
    lateinit var stopKioskApplicationService: KioskServiceStopper

    /** Access to view model responsible for controlling app. */
    private val viewModel: KioskViewModel by viewModels()
    private lateinit var binding: ActivityKioskBinding

    /**
     * Kept in the companion object, so it outlives a single activity instance. It is cleared only
     * after a correct exit password.
     */
    companion object {
        /** Set once display data has been applied; cleared when kiosk mode is left. */
        private var dataLoaded = false
    }

    /**
     * Called during onCreate: collects the view model's display state and the configuration
     * reset events while the activity is resumed.
     */
    private fun bindData() {
        // Apply every new display state received from the view model.
        lifecycleScope.launch {
            // Collection is cancelled when the activity pauses and restarts on each resume, so
            // display updates are applied only while the screen is in the foreground.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.getDisplayState().collectLatest { kioskDisplay ->
                    kioskDisplay ?: return@collectLatest
                    applyData(kioskDisplay)
                }
            }
        }

        // On configuration reset events, only ask the view model to update.
        val receiver = (this.application as SecureKioskApplication).getInstalledApplicationsStatusReceiver()
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                receiver.resetEvents().collectLatest {
                    viewModel.update()
                }
            }
        }
    }

    private fun handleIntent(intent: Intent) {
        log.write("KioskActivity.handleIntent($intent)")
        when (intent.action) {
            "ACTION_DISPLAY_MESSAGE" -> {
                val msg = intent.extras?.getString("EXTRA_MESSAGE")
                log.write("KioskActivity: Display message: '$msg'")
                if (!msg.isNullOrEmpty()) {
                    Toast.makeText(applicationContext, msg, Toast.LENGTH_LONG).show()
                }

                // Clear the action and extra on the activity's own intent, because onResume
                // handles that intent again and would otherwise repeat the same message on every
                // resume.
                this.intent.action = null
                this.intent.removeExtra("EXTRA_MESSAGE")
            }
        }
    }

    /**
     * Back navigation is ignored in kiosk mode.
     */
    private fun handleBackPress() {
    }

    /**
     * Creates and shows the close dialog, which asks for the password to leave kiosk mode.
     */
    private fun showExitDialog() {
        val input = EditText(this).apply {
            // The password variation masks the typed characters.
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.application_name)
            .setMessage(R.string.exit_message)
            .setView(input)
            .setPositiveButton(R.string.ok) { _, _ ->
                val password = input.text.toString()
                // On a correct password the service is stopped and dataLoaded is reset before
                // finishing, so the next launch starts from fresh data.
                if (viewModel.verifyPassword(password)) {
                    log.write(getString(R.string.password_correct_deactivate_kiosk))
                    stopKioskApplicationService.stop()
                    dataLoaded = false
                    finish()
                } else {
                    Toast.makeText(this, getString(R.string.error_wrong_password), Toast.LENGTH_LONG).show()
                    log.writeWarning(getString(R.string.error_wrong_password))
                    // A wrong password reopens the dialog. This repeats until the right password
                    // is entered or the user cancels.
                    showExitDialog()
                }
            }
            .setNegativeButton(R.string.cancel) { _, _ -> }
            .show()
    }

    /**
     * Applies the display data received from the view model to the activity.
     *
     * @param data Display data already processed and organized by ViewModel, structured for binding.
     */
    private fun applyData(data: KioskDisplay) {
        // Any failure is logged and swallowed. If it happens before dataLoaded is set, the next
        // state is treated as the first again.
        try {
            log.write("KioskActivity: update data")

            requestedOrientation = data.orientation

            binding.image.setImageBitmap(data.logo)

            // Update pager content
            val selectedPage = binding.pager.currentItem
            val adapter = KioskPagerAdapter(this, layoutInflater, data.pages)
            binding.pager.adapter = adapter
            binding.pager.currentItem = selectedPage

            // Update kiosk service running status
            if (data.kioskActive) {
                // The service is started or stopped on every applied state, so its running status
                // always follows the latest kioskActive value.
                startKioskApplicationService.start()
            } else {
                stopKioskApplicationService.stop()
            }

            // Before the first data has been applied, query the view model once.
            if (!dataLoaded) {
                viewModel.getPendingPassword()
            }

            // Show the reset message when the view model reports a pending value.
            val message = viewModel.getPendingPassword()
            if (!message.isNullOrEmpty()) {
                log.write("KioskActivity: display reset configuration warning message ('${data.resetMessage}')")
                Toast.makeText(applicationContext, data.resetMessage, Toast.LENGTH_SHORT).show()
            }

            // Set only after every step above has succeeded.
            dataLoaded = true
            log.write("KioskActivity: data updated")

        } catch (e: Exception) {
            log.writeError("KioskActivity: error ${e}")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        log.write("KioskActivity.onCreate")

        // Checked before inflating the layout. Returning here leaves binding uninitialised and
        // skips bindData.
        if (!hasKioskConfiguration.isContinuable()) {
            Toast.makeText(this, getString(R.string.no_configuration), Toast.LENGTH_LONG).show()
            log.writeError(getString(R.string.no_configuration))
            viewModel.exit()
            finish()
            return
        }

        binding = ActivityKioskBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // API 33 and later also register with the platform back dispatcher; the androidx one is
        // registered on every version, since the platform ignores its callback unless the manifest
        // enables it. Either callback consumes the back gesture, so it never leaves the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            onBackInvokedDispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT) { handleBackPress() }
            onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleBackPress()
                }
            })

        // Long-press handler used to display password dialog
        binding.pager.setOnTouchListener(object : LongPressDetector(4) {
            override fun onLongPress() {
                showExitDialog()
            }
        })

        bindData()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        log.write("KioskActivity.onDestroy")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        log.write("KioskActivity.onNewIntent")
        if (intent != null) handleIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {
            R.id.main_menu_exit -> {
                showExitDialog()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        log.write("KioskActivity.onPause")
    }

    @SuppressLint("ObsoleteSdkInt")
    override fun onResume() {
        super.onResume()

        log.write("KioskActivity.onResume")

        // The configuration is checked again on every resume, not only in onCreate.
        if (!hasKioskConfiguration.isContinuable()) {
            log.writeError(getString(R.string.no_configuration))
            viewModel.exit()
            finish()
            return
        }

        // The overlay permission screen is opened on each resume for as long as the permission is
        // missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android Q on, request the overlay permission when it is missing
            if (!Settings.canDrawOverlays(this)) {
                log.write("KioskActivity: Request Manage Overlay permission")
                startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION))
            }
        }

        // This warning is shown on every resume while the kiosk is not the default launcher.
        // Pressing OK asks for it to be set.
        if (!isKioskDefaultLauncher.isDefaultLauncher()) {
            log.write("KioskActivity: Kiosk is not default launcher => show dialog")
            // Show user dialog to warn that Android Kiosk is not configured as default launcher
            AlertDialog.Builder(this)
                .setTitle(R.string.application_name)
                .setMessage(R.string.set_to_default_home)
                .setNeutralButton(R.string.ok) { _, _ -> setDefaultLauncher.setAsDefault() }
                .create()
                .show()
        }

        // Handles the intent the activity currently holds, whose message action is cleared once it
        // has been shown.
        intent?.let { handleIntent(it) }

    }

}
