/*
 * Declares the lookups for built-in "settings::" identifiers: resolving intents, checking
 * identifiers, finding the settings package, matching screens against a configuration and spotting
 * security screens.
 */
package modules;

import android.content.Intent;

import model.KioskConfiguration;

/**
 * Resolves the built-in "settings::" identifiers (implemented by SettingsResolver).
 */
public interface BuiltInSettingsResolver {
    Intent resolveIntent(String identifier);

    String findSettingsPackage();

    boolean isKnownIdentifier(String identifier);

    boolean matchesConfiguration(KioskConfiguration configuration, String packageName, String className);

    boolean isSecuritySettingsActivity(String packageName, String className);
}
