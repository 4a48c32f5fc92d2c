package com.selmetix.plus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The part of the OS tests play: runs the main looper until something happens, and runs the
 * services the app starts (Robolectric records a started service but doesn't run it).
 */
public final class Hosting<T extends Service> {

    private final Class<T> serviceClass;
    private int delivered;
    private ServiceController<T> controller;
    private int startId;

    public Hosting(Class<T> serviceClass) {
        this.serviceClass = serviceClass;
    }

    /**
     * Runs the main looper, letting time pass, until the condition holds (15 s at most).
     */
    public static void until(BooleanSupplier condition) {
        // The limit is 15000 ms of real time, not looper time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Hands each start request of the service made since the last call to the service, creating
     * it first when it isn't running, and destroys it once it has stopped itself.
     */
    public T deliver() {
        List<Intent> requests = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            // Each started-service intent must name a component, because getComponent is read
            // without a null check.
            if (serviceClass.getName().equals(intent.getComponent().getClassName())) {
                requests.add(intent);
            }
        }
        // The list holds every start so far, so delivered skips the requests already handed over.
        for (Intent intent : requests.subList(delivered, requests.size())) {
            delivered++;
            if (controller == null) {
                // The service is created only when none is running. Later requests reuse it.
                controller = Robolectric.buildService(serviceClass, intent).create();
            }
            // startId rises with every delivery and is never reset, even after a destroy.
            controller.withIntent(intent).startCommand(0, ++startId);
            // Checked after each request, so a service that stopped itself is created anew for the
            // next one.
            stopIfStopped();
        }
        return service();
    }

    /**
     * Destroys the service when it has stopped itself.
     */
    public void stopIfStopped() {
        if (controller != null && shadowOf(controller.get()).isStoppedBySelf()) {
            controller.destroy();
            controller = null;
        }
    }

    public T service() {
        return controller == null ? null : controller.get();
    }
}
