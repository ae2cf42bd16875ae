package app.kiosk;

import model.KioskWebClip;
import items.KioskItem;

public interface KioskStateFactory {
    KioskItem createKioskState(KioskWebClip kioskWebClip);
}
