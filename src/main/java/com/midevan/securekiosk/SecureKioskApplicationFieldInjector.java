package com.midevan.securekiosk;

import com.midevan.securekiosk.data.database.KioskDatabase;

import contracts.WorkManagerProvider;

/**
 * Both values come from DoubleCheck providers, so the application holds the same instances used
 * elsewhere in the component.
 */
public final class SecureKioskApplicationFieldInjector {
    public static void setDatabase(SecureKioskApplication secureKioskApplication,
                                   KioskDatabase dao) {
        secureKioskApplication.database = dao;
    }

    public static void setWorkManager(SecureKioskApplication secureKioskApplication,
                                      WorkManagerProvider factory) {
        secureKioskApplication.workManagerProvider = factory;
    }
}
