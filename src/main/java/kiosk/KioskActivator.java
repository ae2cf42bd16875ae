package kiosk;

import model.KioskModeResult;

/**
 * Activates kiosk mode.
 */
public interface KioskActivator {
  /**
   * Activates kiosk mode.
   *
   * @return  A {@link KioskModeResult} indicating success or failure.
   */
  KioskModeResult activate();
}
