/*
 * Injection entry for SecureKioskApplication, implemented by the root component.
 */
package com.midevan.securekiosk;

public interface SecureKioskApplicationInjector {
    void injectApplication(SecureKioskApplication secureKioskApplication);
}
