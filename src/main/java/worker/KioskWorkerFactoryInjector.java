/*
 * Declares a single injection method that takes a KioskWorkerFactory instance.
 */
package worker;

/**
 * Implemented by ApplicationComponent.
 */
public interface KioskWorkerFactoryInjector {
    void injectWorker(KioskWorkerFactory kioskWorkerFactory);
}
