/*
 * Stand-in for the Reservoir library (com.anupcowkur.reservoir), which no registry here serves:
 * a key-value cache of JSON files in the app's cache folder, with the calls the app makes.
 */
package com.anupcowkur.reservoir;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Reservoir {

    private static File dir;
    private static final Gson gson = new Gson();

    /**
     * maxSize is ignored and no size cap is kept, so entries are never evicted, unlike Reservoir,
     * which limits its cache to that many bytes.
     */
    public static synchronized void init(Context context, long maxSize) throws IOException {
        dir = new File(context.getCacheDir(), "reservoir");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
    }

    private static File file(String key) throws IOException {
        if (dir == null) {
            throw new IOException("Reservoir is not initialised");
        }
        return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.replaceAll("[^A-Za-z0-9_]", "_"));
    }

    public static synchronized void put(String key, Object object) throws IOException {
        Files.write(file(key).toPath(), gson.toJson(object).getBytes(StandardCharsets.UTF_8));
    }

    public static synchronized boolean contains(String key) throws IOException {
        return file(key).exists();
    }

    public static synchronized <T> T get(String key, Class<T> classOfT) throws IOException {
        return gson.fromJson(read(key), classOfT);
    }

    public static synchronized <T> T get(String key, Type typeOfT) throws IOException {
        return gson.fromJson(read(key), typeOfT);
    }

    private static String read(String key) throws IOException {
        File f = file(key);
        if (!f.exists()) {
            throw new IOException("No entry for " + key);
        }
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    public static synchronized void delete(String key) throws IOException {
        File f = file(key);
        if (f.exists() && !f.delete()) {
            throw new IOException("Cannot delete " + key);
        }
    }
}
