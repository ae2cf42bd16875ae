package com.midevan.securekiosk;

import com.midevan.common.data.services.ServiceInjector;
import com.midevan.securekiosk.services.KioskServiceInjector;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * service component
 */
public abstract class KioskServiceComponent implements ServiceInjector, KioskServiceInjector, ServiceComponent, GeneratedComponent {

}
