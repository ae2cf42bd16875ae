/*
 * Injection entry for KioskStartActivity, implemented by the activity component.
 */
package com.midevan.securekiosk;

public interface KioskStartActivityInjector {
    void injectStartActivity(KioskStartActivity kioskStartActivity);
}
