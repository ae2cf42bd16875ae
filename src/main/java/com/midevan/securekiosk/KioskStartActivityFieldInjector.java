package com.midevan.securekiosk;

import app.kiosk2.ContinuationCheck;
import app.usagestats.DisplayKiosk;
import app.usagestats.Logger;
import app.kiosk.ComponentEnabler;

/**
 * Two values of different types are set here: setLauncher takes DisplayKiosk and setHelper takes
 * ComponentEnabler. Swapping them does not compile.
 */
public final class KioskStartActivityFieldInjector {

    public static void setLauncher(KioskStartActivity startActivity,
                                   DisplayKiosk helper) {
        startActivity.displayKiosk = helper;
    }

    public static void setHelper(KioskStartActivity startActivity,
                                 ComponentEnabler presenter) {
        startActivity.enableAndroidComponent = presenter;
    }

    public static void setViewModelFactory(KioskStartActivity startActivity,
                                           ContinuationCheck presenter) {
        startActivity.hasKioskConfiguration = presenter;
    }

    public static void setPresenter(KioskStartActivity startActivity,
                                    Logger presenter) {
        startActivity.log = presenter;
    }
}
