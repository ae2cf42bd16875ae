/*
 * Application whose onCreate, after the superclass, registers a receiver for installed-application
 * status, starts the managed configuration repository and initializes KioskDatabase with the held
 * instance. Its onTerminate unregisters the receiver and stops the repository. The database and
 * repository fields are read after super.onCreate, so they must be set by then or the calls throw
 * NullPointerException.
 */
package com.midevan.securekiosk;

import com.midevan.securekiosk.data.database.KioskDatabase;

import configuration.KioskManagedConfigurationRepository;
import receivers.InstalledApplicationsStatusReceiver;

public final class SecureKioskApplication extends HiltSecureKioskApplication {

    public KioskDatabase kioskDatabase;

    public KioskManagedConfigurationRepository kioskManagedConfigurationRepository;

    public InstalledApplicationsStatusReceiver installedApplicationsStatusReceiver;

    private final void registerStatusReceiver() {
        // A new receiver is created on each registration, and unregistering uses the stored field,
        // so replacing that field in between would leave the first receiver registered.
        this.setInstalledApplicationsStatusReceiver(new InstalledApplicationsStatusReceiver());
        this.registerReceiver(getInstalledApplicationsStatusReceiver(), InstalledApplicationsStatusReceiver.Companion.getIntentFilter());
    }

    private final void unregisterStatusReceiver() {
        this.unregisterReceiver(getInstalledApplicationsStatusReceiver());
    }

    public final InstalledApplicationsStatusReceiver getInstalledApplicationsStatusReceiver() {
        return this.installedApplicationsStatusReceiver;
    }

    public final KioskDatabase getKioskDatabase() {
        return this.kioskDatabase;
    }

    public final KioskManagedConfigurationRepository getKioskManagedConfigurationRepository() {
        return this.kioskManagedConfigurationRepository;
    }

    public final void setInstalledApplicationsStatusReceiver(InstalledApplicationsStatusReceiver receiver) {
        this.installedApplicationsStatusReceiver = receiver;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.registerStatusReceiver();
        this.getKioskManagedConfigurationRepository().start();
        KioskDatabase.Companion.initialize(this.getApplicationContext(), this.getKioskDatabase());
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, never on production devices.
        super.onTerminate();
        this.unregisterStatusReceiver();
        this.getKioskManagedConfigurationRepository().stop();
    }
}
