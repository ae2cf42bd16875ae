/*
 * InjectableService casts its generated component to this interface to inject itself.
 */
package com.midevan.common.data.services;

public interface ServiceInjector {
    void injectService(KioskApplicationService kioskApplicationService);
}
