/*
 * Singleton event bus. post queues delivery on the main looper, and every listener receives every
 * event object and filters by type itself.
 */
package com.obbedex.services.util.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面间的事件, 在主线程分发
 */
public class EventCenter {
    public static final EventCenter INSTANCE = new EventCenter();

    public interface Listener {
        void onEvent(Object event);
    }

    private final List<Listener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void register(Listener listener) {
        // A repeated registration is ignored, so a listener gets each event only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public void post(final Object event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Iterates a copy, so a listener may register or unregister during dispatch.
                // Because the copy is taken when the runnable runs, a listener removed after post
                // but before dispatch does not receive the event.
                for (Listener listener : new ArrayList<>(listeners)) {
                    listener.onEvent(event);
                }
            }
        });
    }
}
