/*
 * Sets the logger field of a KioskWorkerFactory from outside the class.
 */
package worker;

import app.usagestats.Logger;

public final class KioskWorkerFactoryFieldInjector {
    public static void setLogger(KioskWorkerFactory instance, Logger logger) {
        instance.logger = logger;
    }
}
