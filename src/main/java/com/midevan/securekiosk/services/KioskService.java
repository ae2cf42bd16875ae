/*
 * Each public method answers one remote call that RemoteKioskBinder forwards to this instance:
 * storing and reading the configuration, starting and stopping kiosk mode, and reporting kiosk and
 * device state. Suspend repository calls run to completion on the calling thread through await.
 * Failure messages from storing, activation and deactivation stay in lastError until a later
 * failure replaces them, since no success clears it. The collaborator fields are assigned outside
 * this class and must be set before the methods that use them run.
 */
package com.midevan.securekiosk.services;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.provider.Settings;

import com.midevan.common.data.services.KioskApplicationService;
import com.midevan.securekiosk.KioskActivity;
import com.midevan.securekiosk.presenter.activities.KioskDirectLaunchActivity;

import app.kiosk.ComponentEnabler;
import app.kiosk.Monitor;
import app.kiosk2.ContinuationCheck;
import app.repository.KioskConfigurationRepository;
import app.usagestats.DefaultLauncherChecker;
import kiosk.KioskActivator;
import kiosk.KioskStateSetter;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import model.KioskApplication;
import model.KioskConfiguration;
import model.KioskModeResult;
import modules.BuiltInAppResolver;

/**
 * The MDM client's remote API: it binds this service and calls it through RemoteKioskBinder.
 */
public final class KioskService extends HiltInjectedService {
    /**
     * Reported by getAppInfo in this order, one line each.
     */
    private static final String[] BUILT_IN_APPS = {
            "app::camera", "app::contacts", "app::email", "app::internet", "app::messaging", "app::phone"
    };

    KioskActivator activateKioskMode;
    KioskStateSetter deactivateKioskMode;
    Monitor disableDirectLaunch;
    ComponentEnabler enableAndroidComponent;
    ContinuationCheck hasKioskConfiguration;
    DefaultLauncherChecker isKioskDefaultLauncher;
    KioskConfigurationRepository kioskConfigurationRepository;
    BuiltInAppResolver appResolver;

    /** Message of the last result that was not a success. */
    private String lastError = "";

    @Override
    public IBinder onBind(Intent intent) {
        // Each call builds a new binder that holds this service.
        return new RemoteKioskBinder(this);
    }

    /**
     * Blocks the current thread in runBlocking until the suspend call finishes, then returns its
     * result; the scope is ignored and only the continuation is passed on. An interruption while
     * waiting is rethrown as IllegalStateException.
     */
    private <T> T await(kotlin.jvm.functions.Function1<kotlin.coroutines.Continuation<? super T>, Object> call) {
        try {
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> call.invoke(continuation));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private KioskConfiguration configuration() {
        // Reads the flow's current value without suspending; this is null when no configuration is
        // published.
        return kioskConfigurationRepository.observeConfiguration().getValue();
    }

    private KioskModeResult remember(KioskModeResult result) {
        // Only failures are recorded, so a later success leaves the old message in place.
        if (!result.isSuccess()) {
            lastError = result.getMessage();
        }
        return result;
    }

    /**
     * Stores the configuration; the repository's response ("code|status|message") is the answer.
     * When asked to and the configuration was stored, kiosk mode is activated.
     */
    public String applyConfiguration(String kioskConfiguration, boolean activate) {
        String response = await(continuation -> kioskConfigurationRepository.setRawConfiguration(kioskConfiguration, continuation));
        // A limit of three keeps any '|' inside the message, e.g. "0|Error|bad|tag" gives status
        // "Error" and message "bad|tag"; the response needs one separator, and two when the status
        // is Error.
        String[] parts = response.split("\\|", 3);
        // Any status other than Error counts as stored, so activation may follow.
        if (KioskModeResult.ResultStatus.Error.name().equals(parts[1])) {
            lastError = parts[2];
        } else if (activate && remember(activateKioskMode.activate()).isSuccess()) {
            disableDirectLaunch.disableComponent();
        }
        return response;
    }

    public String loadConfiguration(String kioskConfiguration) {
        return applyConfiguration(kioskConfiguration, false);
    }

    public String getSettings() {
        return await(continuation -> kioskConfigurationRepository.getRawConfiguration(continuation));
    }

    public boolean isKioskActive() {
        return isKioskDefaultLauncher.isDefaultLauncher();
    }

    /**
     * Deactivates kiosk mode and stops the blocking service as the exit dialog does, and enables
     * the direct launch entry.
     */
    public void stopKiosk() {
        // The service stop and the component enable run even when deactivation fails.
        remember(deactivateKioskMode.setKioskEnabled(false));
        KioskApplicationService.Companion.stopService(this);
        enableAndroidComponent.enable(KioskDirectLaunchActivity.class);
    }

    public String getKioskState() {
        // The launcher check comes first, so an active kiosk never reports "configured".
        if (isKioskDefaultLauncher.isDefaultLauncher()) {
            return "active";
        }
        return hasKioskConfiguration.isContinuable() ? "configured" : "not configured";
    }

    public String getLastError() {
        return lastError;
    }

    /** ANDROID_ID (named apart from Context.getDeviceId, which API 34 added). */
    public String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public boolean isDeviceOwner() {
        DevicePolicyManager policyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        return policyManager.isDeviceOwnerApp(getPackageName());
    }

    public String getVersion() {
        try {
            // This gives "" only when the package lookup fails; versionName itself may be null.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The installed package of each built-in application, as "identifier=package" lines. */
    public String getAppInfo() {
        StringBuilder info = new StringBuilder();
        for (String identifier : BUILT_IN_APPS) {
            // A null package, when nothing installed matches, gives an empty value, e.g. the line
            // "app::camera=".
            String packageName = appResolver.findInstalledPackage(identifier);
            info.append(identifier).append('=').append(packageName == null ? "" : packageName).append('\n');
        }
        return info.toString();
    }

    /** The first application the configuration launches automatically. */
    public String getCurrentApp() {
        KioskConfiguration configuration = configuration();
        if (configuration != null) {
            for (KioskApplication application : configuration.getApplications()) {
                // The parser fills hasIntent from isAutomaticallyLaunched; list order decides
                // which app comes first.
                if (application.getHasIntent()) {
                    return application.getPackageName();
                }
            }
        }
        return "";
    }

    /** The URL of the first web clip. */
    public String getStartUrl() {
        KioskConfiguration configuration = configuration();
        // This gives "" when no configuration is published or it has no web clips.
        return configuration == null || configuration.getWebClips().isEmpty() ? "" : configuration.getWebClips().get(0).getUrl();
    }

    /** "started" while the kiosk screen is enabled, "stopped" otherwise. */
    public String getSessionState() {
        int state = getPackageManager().getComponentEnabledSetting(new ComponentName(this, KioskActivity.class));
        // Only an explicit ENABLED setting counts as started; the DEFAULT state, where the
        // manifest decides, reports "stopped".
        return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ? "started" : "stopped";
    }
}
