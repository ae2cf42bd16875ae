/*
 * Sets KioskStartActivity's four dependency fields; ActivityComponentImpl.injectKioskStartActivity
 * calls each setter once per injected activity.
 */
package com.midevan.securekiosk;

import app.kiosk2.ContinuationCheck;
import app.usagestats.DisplayKiosk;
import app.usagestats.Logger;
import app.kiosk.ComponentEnabler;

/**
 * Writes KioskStartActivity's fields directly; each method writes the field it names.
 */
public final class KioskStartActivityFieldInjector {

    /**
     * Gets a DisplayKioskImpl built from the application Context.
     */
    public static void setDisplayKiosk(KioskStartActivity startActivity,
                                       DisplayKiosk displayKiosk) {
        startActivity.displayKiosk = displayKiosk;
    }

    /**
     * Gets an AndroidComponentEnabler over the cached ForegroundAppProvider.
     */
    public static void setEnableAndroidComponent(KioskStartActivity startActivity,
                                                 ComponentEnabler enableAndroidComponent) {
        startActivity.enableAndroidComponent = enableAndroidComponent;
    }

    /**
     * Gets a HasKioskConfigurationUseCaseImpl over the shared configuration repository.
     */
    public static void setHasKioskConfiguration(KioskStartActivity startActivity,
                                                ContinuationCheck hasKioskConfiguration) {
        startActivity.hasKioskConfiguration = hasKioskConfiguration;
    }

    public static void setLog(KioskStartActivity startActivity,
                              Logger log) {
        startActivity.log = log;
    }
}
