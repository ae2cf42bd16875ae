/*
 * Declares a factory that turns a kiosk application into a kiosk item.
 */
package app.kiosk;

import model.KioskApplication;
import model.KioskItem;

public interface ApplicationStateFactory {
    KioskItem createApplicationState(KioskApplication kioskApplication);
}
