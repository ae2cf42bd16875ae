package com.midevan.securekiosk;

import com.midevan.securekiosk.data.database.KioskDatabase;

import configuration.KioskManagedConfigurationRepository;

/**
 * Both values come from DoubleCheck providers, so the application holds the same instances used
 * elsewhere in the component.
 */
public final class SecureKioskApplicationFieldInjector {
    public static void setDatabase(SecureKioskApplication secureKioskApplication,
                                   KioskDatabase dao) {
        secureKioskApplication.kioskDatabase = dao;
    }

    public static void setWorkManager(SecureKioskApplication secureKioskApplication,
                                      KioskManagedConfigurationRepository factory) {
        secureKioskApplication.kioskManagedConfigurationRepository = factory;
    }
}
