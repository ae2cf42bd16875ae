/*
 * Declares a check for whether the package given by its identifier is installed.
 */
package app.kiosk;

public interface PackageInstallChecker {
    boolean isInstalled(String identifier);
}
