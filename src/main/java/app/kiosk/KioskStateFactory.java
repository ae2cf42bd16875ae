/*
 * Declares a factory that turns a kiosk web clip into a kiosk item.
 */
package app.kiosk;

import model.KioskWebClip;
import model.KioskItem;

public interface KioskStateFactory {
    KioskItem createKioskState(KioskWebClip kioskWebClip);
}
