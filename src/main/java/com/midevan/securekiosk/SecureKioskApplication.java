package com.midevan.securekiosk;

import android.content.Context;

import com.midevan.securekiosk.data.database.KioskDatabase;

import configuration.KioskManagedConfigurationRepository;
import receivers.ConfigRepository;

public final class SecureKioskApplication extends HiltSecureKioskApplication {

    public KioskDatabase kioskDatabase;

    public KioskManagedConfigurationRepository kioskManagedConfigurationRepository;

    public ConfigRepository installedApplicationsStatusReceiver;

    /**
     * Each call creates and registers a new receiver and replaces the stored one. Unregistering
     * removes only the receiver stored last.
     */
    private final void registerConfigReceiver() {
        this.setInstalledApplicationsStatusReceiver(new ConfigRepository());
        this.registerReceiver(getInstalledApplicationsStatusReceiver(), ConfigRepository.Companion.getIntentFilter());
    }

    private final void unregisterConfigReceiver() {
        // Android throws IllegalArgumentException if the stored receiver is not registered at this
        // point.
        this.unregisterReceiver(getInstalledApplicationsStatusReceiver());
    }

    public final ConfigRepository getInstalledApplicationsStatusReceiver() {
        return this.installedApplicationsStatusReceiver;
    }

    public final KioskDatabase getKioskDatabase() {
        return this.kioskDatabase;
    }

    public final KioskManagedConfigurationRepository getKioskManagedConfigurationRepository() {
        return this.kioskManagedConfigurationRepository;
    }

    public final void setInstalledApplicationsStatusReceiver(ConfigRepository receiver) {
        this.installedApplicationsStatusReceiver = receiver;
    }

    @Override
    public void onCreate() {
        // The fields are read only after super.onCreate. A null repository makes start() throw,
        // and a null database is passed on to initialize.
        super.onCreate();
        this.registerConfigReceiver();
        this.getKioskManagedConfigurationRepository().start();
        KioskDatabase.Companion databaseCompanion = KioskDatabase.Companion;
        Context applicationContext = this.getApplicationContext();
        KioskDatabase database = this.getKioskDatabase();
        databaseCompanion.initialize(applicationContext, database);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        this.unregisterConfigReceiver();
        this.getKioskManagedConfigurationRepository().stop();
    }
}
