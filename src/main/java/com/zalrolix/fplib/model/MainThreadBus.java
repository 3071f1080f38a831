/*
 * Otto event bus that delivers every post on the main thread and ignores repeated register or
 * unregister calls. A post from another thread is handed to a main-looper Handler, which calls
 * post again on the main thread so the superclass receives it there. A local list records
 * registered objects.
 */
package com.zalrolix.fplib.model;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

import java.util.ArrayList;

public class MainThreadBus extends Bus {
    /**
     * Membership is checked with equals() through contains, so a second register or an unregister
     * of an unknown object does nothing.
     */
    private ArrayList registered = new ArrayList();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override public void run() {
                    post(event);
                }
            });
        }
    }

    @Override
    public void register(Object object) {
        if (!registered.contains(object)) {
            registered.add(object);
            super.register(object);
        }
    }

    @Override
    public void unregister(Object object) {
        if (registered.contains(object)) {
            registered.remove(object);
            super.unregister(object);
        }
    }
}
