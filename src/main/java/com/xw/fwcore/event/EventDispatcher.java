/*
 * One shared instance hands each model event to every registered listener, in registration order
 * and on the thread that calls dispatch.
 */
package com.xw.fwcore.event;

import com.xw.fwcore.data.ModelEvent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each model event to every registered listener (the controllers).
 */
public class EventDispatcher {

    /**
     * Receives the events the models dispatch.
     */
    public interface ModelEventListener {
        void onReceiveModelEvent(ModelEvent<?> modelEvent);
    }

    private static final EventDispatcher INSTANCE = new EventDispatcher();

    /**
     * A copy-on-write list lets a listener register or unregister while an event is being
     * dispatched; the running loop keeps the snapshot it started with.
     */
    private final CopyOnWriteArrayList<ModelEventListener> mListeners = new CopyOnWriteArrayList<ModelEventListener>();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(ModelEventListener listener) {
        // Registering the same listener twice keeps one entry, so it still gets each event once.
        mListeners.addIfAbsent(listener);
    }

    public void unregister(ModelEventListener listener) {
        mListeners.remove(listener);
    }

    public void dispatch(ModelEvent<?> event) {
        for (ModelEventListener listener : mListeners) {
            listener.onReceiveModelEvent(event);
        }
    }
}
