/*
 * Declares the view-model component type; ViewModelComponentImpl extends it and supplies the map
 * of view-model providers keyed by class name.
 */
package com.midevan.securekiosk;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.internal.GeneratedComponent;

public abstract class KioskViewModelComponent implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
}
