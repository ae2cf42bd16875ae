package com.midevan.securekiosk;

/**
 * The app's ServiceComponentBuilder; DaggerKioskComponent's implementation narrows the return types.
 */
public interface ServiceComponentBuilder extends dagger.hilt.android.internal.builders.ServiceComponentBuilder {
}
