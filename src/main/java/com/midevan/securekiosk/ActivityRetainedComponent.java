package com.midevan.securekiosk;

/**
 * The app's ActivityRetainedComponent; DaggerKioskComponent's implementation narrows the return types.
 */
public interface ActivityRetainedComponent extends dagger.hilt.android.components.ActivityRetainedComponent {
}
