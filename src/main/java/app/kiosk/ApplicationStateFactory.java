package app.kiosk;

import model.KioskApplication;
import items.KioskItem;

public interface ApplicationStateFactory {
    KioskItem createApplicationState(KioskApplication kioskApplication);
}
