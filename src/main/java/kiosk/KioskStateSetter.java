package kiosk;

import model.KioskModeResult;

/**
 * Sets the kiosk state.
 */
public interface KioskStateSetter {

  /**
   * Sets kiosk to enabled or disabled.
   *
   * @param enabled true if kiosk is to be enabled
   * @return A {@link KioskModeResult} indicating success or failure.
   */
  KioskModeResult setKioskEnabled(boolean enabled);

}
