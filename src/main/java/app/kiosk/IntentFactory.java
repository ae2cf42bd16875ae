/*
 * Declares a factory that builds the Android Intent used to open a kiosk application.
 */
package app.kiosk;

import android.content.Intent;

import model.KioskApplication;

public interface IntentFactory {
    Intent createIntent(KioskApplication kioskApplication);
}
