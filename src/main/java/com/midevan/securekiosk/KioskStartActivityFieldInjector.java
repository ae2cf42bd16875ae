package com.midevan.securekiosk;

import app.kiosk2.ContinuationCheck;
import app.usagestats.ApplicationNameProvider;
import app.usagestats.Logger;
import app.kiosk.AppNameProvider;

/**
 * Two name providers of different types are set here: setLauncher takes ApplicationNameProvider
 * and setHelper takes AppNameProvider. Swapping them does not compile.
 */
public final class KioskStartActivityFieldInjector {

    public static void setLauncher(KioskStartActivity startActivity,
                                   ApplicationNameProvider helper) {
        startActivity.applicationNameProvider = helper;
    }

    public static void setHelper(KioskStartActivity startActivity,
                                 AppNameProvider presenter) {
        startActivity.appNameProvider = presenter;
    }

    public static void setViewModelFactory(KioskStartActivity startActivity,
                                           ContinuationCheck presenter) {
        startActivity.continuationCheck = presenter;
    }

    public static void setPresenter(KioskStartActivity startActivity,
                                    Logger presenter) {
        startActivity.logger = presenter;
    }
}
