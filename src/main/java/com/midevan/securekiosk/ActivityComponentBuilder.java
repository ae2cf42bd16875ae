package com.midevan.securekiosk;

/**
 * The app's ActivityComponentBuilder; DaggerKioskComponent's implementation narrows the return types.
 */
public interface ActivityComponentBuilder extends dagger.hilt.android.internal.builders.ActivityComponentBuilder {
}
