/*
 * Single-method hook that injects dependencies into a KioskService; HiltInjectedService.inject
 * calls it at most once per instance.
 */
package com.midevan.securekiosk.services;

public interface KioskServiceInjector {
    void injectService(KioskService kioskService);
}
