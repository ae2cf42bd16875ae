package com.midevan.securekiosk;

/**
 * The app's ServiceComponent; DaggerKioskComponent's implementation narrows the return types.
 */
public interface ServiceComponent extends dagger.hilt.android.components.ServiceComponent {
}
