/*
 * Stores the database and managed-configuration repository into SecureKioskApplication's fields;
 * injectSecureKioskApplication sets the database first, then the repository.
 */
package com.midevan.securekiosk;

import com.midevan.securekiosk.data.database.KioskDatabase;

import configuration.KioskManagedConfigurationRepository;

public final class SecureKioskApplicationFieldInjector {
    /**
     * Receives the cached KioskDatabase, so the application holds the same instance the DAO uses.
     */
    public static void setKioskDatabase(SecureKioskApplication secureKioskApplication,
                                        KioskDatabase kioskDatabase) {
        secureKioskApplication.kioskDatabase = kioskDatabase;
    }

    public static void setKioskManagedConfigurationRepository(SecureKioskApplication secureKioskApplication,
                                                              KioskManagedConfigurationRepository kioskManagedConfigurationRepository) {
        secureKioskApplication.kioskManagedConfigurationRepository = kioskManagedConfigurationRepository;
    }
}
