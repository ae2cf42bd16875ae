package com.midevan.securekiosk;

/**
 * The app's ViewModelComponent; DaggerKioskComponent's implementation narrows the return types.
 */
public interface ViewModelComponent extends dagger.hilt.android.components.ViewModelComponent {
}
