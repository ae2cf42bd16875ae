/*
 * Answers the launcher check by comparing the default launcher package reported by the use case
 * with this app's package name.
 */
package kiosk;

import app.usagestats.DefaultLauncherChecker;
import launcher.GetDefaultLauncherUseCase;

public final class KioskLauncherChecker implements DefaultLauncherChecker {

  private final GetDefaultLauncherUseCase getDefaultLauncherUseCase;

  public KioskLauncherChecker(GetDefaultLauncherUseCase getDefaultLauncherUseCase) {
    this.getDefaultLauncherUseCase = getDefaultLauncherUseCase;
  }

  /** Returns whether this app's package is the default launcher. */
  @Override
  public boolean isDefaultLauncher() {
    // Calling equals on the literal means a null package yields false, not an exception.
    return "com.midevan.securekiosk".equals(getDefaultLauncherUseCase.getDefaultLauncherPackage());
  }

}
