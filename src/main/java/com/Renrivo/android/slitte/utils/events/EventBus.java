/*
 * Lazily created singleton around one Otto Bus; post, register and unregister pass straight
 * through.
 */
package com.Renrivo.android.slitte.utils.events;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's one event bus, handed on to Otto.
 */
public class EventBus {

    private static EventBus instance;

    /**
     * ThreadEnforcer.ANY allows calls from any thread, and Otto runs handlers on the posting
     * thread.
     */
    private final Bus bus = new Bus(ThreadEnforcer.ANY);

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public void post(Object _event) {
        this.bus.post(_event);
    }

    public void register(Object _subscriber) {
        this.bus.register(_subscriber);
    }

    public void unregister(Object _subscriber) {
        this.bus.unregister(_subscriber);
    }
}
