/*
 * Declares the lookups for built-in "app::" identifiers: turning one into an Intent or an
 * installed package, checking that it is known, giving package names per kind of app, and matching
 * a package and class against a configuration.
 */
package modules;

import android.content.Intent;

import model.KioskConfiguration;

/**
 * Resolves the built-in "app::" application identifiers (implemented by AppResolver).
 */
public interface BuiltInAppResolver {
    Intent resolveIntent(String identifier);

    String cameraPackageNames();

    String browserPackageNames();

    boolean matchesConfiguration(KioskConfiguration configuration, String packageName, String className);

    String phonePackageNames();

    String messagingPackageNames();

    String findInstalledPackage(String identifier);

    String contactsPackageNames();

    String emailPackageNames();

    boolean isKnownIdentifier(String identifier);
}
