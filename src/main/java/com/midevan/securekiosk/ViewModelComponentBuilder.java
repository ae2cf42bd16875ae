package com.midevan.securekiosk;

/**
 * The app's ViewModelComponentBuilder; DaggerKioskComponent's implementation narrows the return types.
 */
public interface ViewModelComponentBuilder extends dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
}
