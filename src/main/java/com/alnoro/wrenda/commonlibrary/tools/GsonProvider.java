/*
 * One Gson for the whole process; Gson can be used from several threads at once, so callers share
 * it.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import com.google.gson.Gson;

/**
 * One shared Gson.
 */
public class GsonProvider {
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
