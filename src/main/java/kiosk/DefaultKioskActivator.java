/*
 * Builds the result of a kiosk activation request and picks one of three outcomes in order. If
 * this app is already the default launcher it reports success with an "already activated" message.
 * If the configuration check fails it reports an error. Otherwise it enables the kiosk activity
 * component and displays the kiosk. Each path logs its outcome and returns the result.
 */
package kiosk;

import android.content.Context;

import com.midevan.securekiosk.KioskActivity;
import com.midevan.securekiosk.R;

import app.kiosk.ComponentEnabler;
import app.kiosk2.ContinuationCheck;
import app.usagestats.DefaultLauncherChecker;
import app.usagestats.DisplayKiosk;
import app.usagestats.Logger;
import model.KioskModeResult;

/**
 * Activates kiosk mode by enabling the kiosk activity and displaying the kiosk.
 */
public final class DefaultKioskActivator implements KioskActivator {

  private final Context context;
  private final DisplayKiosk displayKiosk;
  private final ComponentEnabler enableAndroidComponent;
  private final ContinuationCheck hasKioskConfiguration;
  private final DefaultLauncherChecker isKioskDefaultLauncher;

  private final Logger log;

  public DefaultKioskActivator(
      Context context,
      DisplayKiosk displayKiosk,
      ComponentEnabler enableAndroidComponent,
      ContinuationCheck hasKioskConfiguration,
      DefaultLauncherChecker isKioskDefaultLauncher,
      Logger log
  ) {
    this.context = context;
    this.displayKiosk = displayKiosk;
    this.enableAndroidComponent = enableAndroidComponent;
    this.hasKioskConfiguration = hasKioskConfiguration;
    this.isKioskDefaultLauncher = isKioskDefaultLauncher;
    this.log = log;
  }

  @Override
  public KioskModeResult activate() {
    log.info("Activate Kiosk Mode...");
    KioskModeResult result = new KioskModeResult(
        KioskModeResult.ResultCode.SecureKioskActivationResult);
    // This check runs first, so an already-active kiosk reports Success even when no configuration
    // exists.
    if (isKioskDefaultLauncher.isDefaultLauncher()) {
      result.setStatus(KioskModeResult.ResultStatus.Success);
      result.setMessage(context.getString(R.string.error_kiosk_already_activated));
      log.info("Activate Kiosk Mode: kiosk mode is already activated");
    } else if (!hasKioskConfiguration.isContinuable()) {
      // Check if configuration exists
      result.setStatus(KioskModeResult.ResultStatus.Error);
      result.setMessage(context.getString(R.string.no_configuration));
      log.warn("Activate Kiosk Mode: No configuration found", null);
    } else {
      try {
        // Enabling runs before display. If enabling throws, display is skipped and the result
        // becomes Error with the exception message appended.
        enableAndroidComponent.enable(KioskActivity.class);
        displayKiosk.display(null);
        // No message is set on this success path, unlike the already-activated branch.
        result.setStatus(KioskModeResult.ResultStatus.Success);
      } catch (Exception exception) {
        result.setStatus(KioskModeResult.ResultStatus.Error);
        result.setMessage(context.getString(R.string.error_kiosk_activation) + " : " + exception.getMessage());
        log.error("Activate Kiosk Mode:", exception);
      }
    }
    // All three branches reach this line, so every call logs its final summary.
    log.info("Activate Kiosk Mode: returning " + result.getSummary());
    return result;
  }
}
