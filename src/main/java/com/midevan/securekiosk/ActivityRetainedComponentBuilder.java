package com.midevan.securekiosk;

/**
 * The app's ActivityRetainedComponentBuilder; DaggerKioskComponent's implementation narrows the return types.
 */
public interface ActivityRetainedComponentBuilder extends dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
}
