/*
 * Binder endpoint that exposes KioskService through the RemoteKioskService interface; each method
 * forwards straight to the wrapped service and returns its result unchanged.
 * RemoteKioskService.Stub.onTransact decodes each incoming call and invokes these methods, which
 * run on a Binder thread, not the main thread, when the call comes from another process.
 */
package com.midevan.securekiosk.services;

public final class RemoteKioskBinder extends RemoteKioskService.Stub {

    /**
     * Held for the binder's whole lifetime; the binder adds no state or checks of its own.
     */
    private final KioskService service;

    public RemoteKioskBinder(KioskService service) {
        this.service = service;
    }

    @Override
    public boolean isKioskActive() {
        return this.service.isKioskActive();
    }

    @Override
    public void stopKiosk() {
        this.service.stopKiosk();
    }

    @Override
    public String getDeviceId() {
        // The remote name getDeviceId maps to the service's getAndroidId.
        return this.service.getAndroidId();
    }

    @Override
    public String getLastError() {
        return this.service.getLastError();
    }

    @Override
    public String getKioskState() {
        return this.service.getKioskState();
    }

    @Override
    public String getAppInfo() {
        return this.service.getAppInfo();
    }

    @Override
    public String getCurrentApp() {
        return this.service.getCurrentApp();
    }

    @Override
    public String getStartUrl() {
        return this.service.getStartUrl();
    }

    @Override
    public boolean isDeviceOwner() {
        return this.service.isDeviceOwner();
    }

    @Override
    public String getSettings() {
        return this.service.getSettings();
    }

    @Override
    public String getVersion() {
        return this.service.getVersion();
    }

    @Override
    public String getSessionState() {
        return this.service.getSessionState();
    }

    @Override
    public String applyConfiguration(String kioskConfiguration, boolean activate) {
        return this.service.applyConfiguration(kioskConfiguration, activate);
    }

    @Override
    public String loadConfiguration(String kioskConfiguration) {
        return this.service.loadConfiguration(kioskConfiguration);
    }
}
