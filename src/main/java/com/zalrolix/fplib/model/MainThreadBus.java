package com.zalrolix.fplib.model;

import android.os.Handler;
import android.os.Looper;

import com.squareup.a.b_2;

import java.util.ArrayList;

/**
 * Runs a() on the main thread only, and ignores repeated b() or c() calls for the same object.
 */
public class MainThreadBus extends b_2 {
    private ArrayList registered = new ArrayList();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void a(final Object event) {
        // Off the main thread, the event is posted and a() runs again on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.a(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override public void run() {
                    a(event);
                }
            });
        }
    }

    @Override
    public void b(Object object) {
        // The list stops b() from passing an object to the superclass twice. c() forwards only
        // objects that were added.
        if (!registered.contains(object)) {
            registered.add(object);
            super.b(object);
        }
    }

    @Override
    public void c(Object object) {
        if (registered.contains(object)) {
            registered.remove(object);
            super.c(object);
        }
    }
}
