package com.peltavio.libs.d;

import android.content.Context;

/**
 * Stand-in for the image loader bundled, minified, in the peltavio onboarding SDK (not in the
 * tree; the library could not be told from its callers, so its minified name stays). It loads and
 * caches no image: a(context) gives the one loader, f() clears its (empty) memory cache, and
 * b(context) reports that no disk cache was cleared.
 */
public class v {
    private static v sInstance;

    public static synchronized v a(Context context) {
        if (sInstance == null) {
            sInstance = new v();
        }
        return sInstance;
    }

    public static boolean b(Context context) {
        return false;
    }

    public void f() {
    }
}
