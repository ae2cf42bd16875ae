package com.midevan.securekiosk.services;

import app.kiosk2.ContinuationCheck;
import app.repository.KioskConfigurationRepository;
import modules.Scheduler;
import kiosk.KioskActivator;
import kiosk.KioskStateSetter;
import app.kiosk.ComponentEnabler;
import app.kiosk.Monitor;
import app.usagestats.DefaultLauncherChecker;

public final class KioskServiceFieldInjector {
    public static void setLauncher(KioskService instance, KioskActivator launcher) {
        instance.launcher = launcher;
    }

    public static void setReceiver(KioskService instance, KioskStateSetter receiver) {
        instance.receiver = receiver;
    }

    public static void setMonitor(KioskService instance, Monitor monitor) {
        instance.monitor = monitor;
    }

    public static void setTimer(KioskService instance, ComponentEnabler timer) {
        instance.timer = timer;
    }

    public static void setObserver(KioskService instance, ContinuationCheck observer) {
        instance.observer = observer;
    }

    public static void setManager(KioskService instance, DefaultLauncherChecker manager) {
        instance.manager = manager;
    }

    public static void setController(KioskService instance, KioskConfigurationRepository controller) {
        instance.controller = controller;
    }

    public static void setScheduler(KioskService instance, Scheduler scheduler) {
        instance.scheduler = scheduler;
    }
}
