/*
 * Injection entry for KioskActivity, implemented by the activity component.
 */
package com.midevan.securekiosk;

public interface KioskActivityInjector {
    void injectKioskActivity(KioskActivity kioskActivity);
}
