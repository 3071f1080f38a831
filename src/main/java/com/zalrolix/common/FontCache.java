/*
 * Ensures font files referenced by URL are downloaded into a local cache and turns them into
 * Typefaces. fontLoadedState maps each requested URL to whether its .ttf file is present.
 * pendingFonts, guarded by lock, ensures at most one download is queued per URL while it is
 * pending. Downloads run on ThreadPool; their results are posted to the main thread, which updates
 * the state and notifies the one registered FontLoadListener. loadAllFonts retries every URL still
 * marked false.
 */
package com.zalrolix.common;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tools.Md5Utils;
import com.alnoro.wrenda.commonlibrary.tools.ThreadPool;
import com.alnoro.wrenda.commonlibrary.tools.TypefaceCache;
import com.zalrolix.screens.upload.http.UploadHttpClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.RejectedExecutionException;

public class FontCache {
    private static String TAG;
    /**
     * An entry set to false means the font was requested but its file is not confirmed yet; true
     * means the file exists. Only URLs passed to fetchFont get entries.
     */
    private HashMap<String, Boolean> fontLoadedState;
    private ArrayList<String> pendingFonts;
    private FontLoadListener listener;
    private final Object lock;

    private FontCache() {
        this.fontLoadedState = new HashMap<String, Boolean>();
        this.pendingFonts = new ArrayList<String>();
        this.lock = new Object();
    }

    public static FontCache getInstance() {
        // The holder idiom gives lazy creation on first use, with thread-safe initialization
        // provided by the class loader.
        return SingletonHolder.INSTANCE;
    }

    public void loadFont(final String fontUrl) {
        // Without a network connection, the fetch is deferred to the main thread instead of
        // running on the caller's.
        if (LegacyUtils.isNetworkAvailable(null)) {
            this.fetchFont(fontUrl);
        }
        else {
            AppExecutor.getInstance().postToMain(new Runnable() {
                @Override
                public void run() {
                    FontCache.this.fetchFont(fontUrl);
                }
            });
        }
    }

    private void fetchFont(final String fontUrl) {
        // Already-loaded URLs are skipped, and URLs that are unknown or marked false go on.
        // Writing false first registers the URL, so allFontsLoaded reports false until the file
        // appears.
        if (!TextUtils.isEmpty(fontUrl) && (this.fontLoadedState.get(fontUrl) == null || !this.fontLoadedState.get(fontUrl))) {
            this.fontLoadedState.put(fontUrl, false);
            final String path = this.getFontFile(fontUrl);
            final File file = new File(path);
            if (file.exists()) {
                this.fontLoadedState.put(fontUrl, true);
            }
            else if (this.addPending(fontUrl)) {
                this.startDownload(fontUrl, Md5Utils.md5Hex(fontUrl));
            }
        }
    }

    public boolean allFontsLoaded() {
        // An empty map counts as all loaded, so this returns true before any font has been
        // requested.
        for (final boolean state : this.fontLoadedState.values()) {
            if (!state) {
                return false;
            }
        }
        return true;
    }

    public void setListener(final FontLoadListener listener) {
        this.listener = listener;
    }

    public void loadAllFonts() {
        // Notifies at once when everything known is already present; otherwise it re-requests each
        // URL still marked false.
        if (this.listener != null && this.allFontsLoaded()) {
            this.listener.onAllFontsLoaded();
        }
        else if (this.fontLoadedState != null && this.fontLoadedState.size() > 0) {
            for (final String key : this.fontLoadedState.keySet()) {
                if (!this.fontLoadedState.get(key)) {
                    this.loadFont(key);
                }
            }
        }
        else if (this.listener != null) {
            this.listener.onAllFontsLoaded();
        }
    }

    /**
     * Returns null while the file is missing, and also queues its download, so callers must handle
     * null and retry later, for example from onFontLoaded. It also returns null if the file cannot
     * be turned into a Typeface.
     */
    public Typeface getTypeface(final String fontUrl) {
        final String path = this.getFontFile(fontUrl);
        final File file = new File(path);
        if (file.exists()) {
            try {
                return TypefaceCache.getInstance().loadTypefaceFromFile(new File(path));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            this.loadFont(fontUrl);
        }
        return null;
    }

    private String getFontDirectory() {
        return String.format("%s/%s", MDCart.getCachePath(), "font_asset");
    }

    private String getFontFile(final String fontUrl) {
        // Same naming scheme as the image cache: the MD5 hex of the URL plus ".ttf", under
        // "font_asset" in MDCart's cache path.
        return this.getFontDirectory() + File.separator + Md5Utils.md5Hex(fontUrl) + ".ttf";
    }

    private void startDownload(final String imageurl, final String key) {
        if (imageurl == null || imageurl.length() <= 0) {
            Logger.d(FontCache.TAG, "doLoadImage--->imageurl==null!");
            return;
        }
        if (key == null || key.length() <= 0) {
            Logger.d(FontCache.TAG, "doLoadImage--->key==null!");
            return;
        }
        final String finalPath = this.getFontFile(imageurl);
        final File file = new File(finalPath);
        // A file that appeared since fetchFont checked is marked loaded directly, and no task is
        // queued.
        if (!file.exists()) {
            try {
                ThreadPool.execute(new FontDownloadTask(key, imageurl));
            }
            catch (RejectedExecutionException e) {
                // If the pool refuses the task, the URL is taken off the pending list so that a
                // later fetchFont can try again.
                this.removePending(imageurl);
            }
        }
        else {
            this.fontLoadedState.put(imageurl, true);
        }
    }

    private boolean removePending(final String fontUrl) {
        if (TextUtils.isEmpty(fontUrl)) {
            return false;
        }
        synchronized (this.lock) {
            return this.pendingFonts.remove(fontUrl);
        }
    }

    private boolean addPending(final String fontUrl) {
        if (TextUtils.isEmpty(fontUrl)) {
            return false;
        }
        // The first check skips the lock when the URL is already pending. The second check, inside
        // the lock, stops two threads that both passed the first check from adding it twice.
        if (!this.pendingFonts.contains(fontUrl)) {
            synchronized (this.lock) {
                if (!this.pendingFonts.contains(fontUrl)) {
                    return this.pendingFonts.add(fontUrl);
                }
            }
        }
        return false;
    }

    static {
        FontCache.TAG = "d";
    }

    public interface FontLoadListener {
        void onFontLoaded(String fontUrl);

        void onFontFailed(String fontUrl);

        void onAllFontsLoaded();
    }

    private static class SingletonHolder {
        private static final FontCache INSTANCE;

        static {
            INSTANCE = new FontCache();
        }
    }

    private class FontDownloadTask implements Runnable {
        private String fontKey;
        private String fontUrl;

        /**
         * The key is the MD5 of the URL, computed by fetchFont.
         */
        FontDownloadTask(final String key, final String url) {
            this.fontKey = key;
            this.fontUrl = url;
        }

        @Override
        public void run() {
            boolean success = false;
            if (this.fontUrl != null) {
                final String destinationPath = FontCache.this.getFontDirectory();
                final String finalPath = FontCache.this.getFontFile(this.fontUrl);
                final File file = new File(finalPath);
                if (!file.exists()) {
                    final File destinationDir = new File(destinationPath);
                    if (!destinationDir.exists()) {
                        destinationDir.mkdirs();
                    }
                    // Up to three download attempts into a temp file, renamed on success
                    for (int i = 0; i < 3; ++i) {
                        try {
                            final File tempFile = File.createTempFile("source", ".ttf", new File(destinationPath));
                            success = UploadHttpClient.downloadFile(this.fontUrl, tempFile.getAbsolutePath());
                            if (!success) {
                                tempFile.delete();
                                continue;
                            }
                            success = tempFile.renameTo(new File(finalPath));
                            if (!success) {
                                tempFile.delete();
                            }
                            break;
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Copied into a final local so the main-thread Runnable can read the outcome.
                    final boolean loaded = success;
                    // State changes and listener calls happen on the main thread. Removing the
                    // pending entry first lets a later loadFont start a new download after a
                    // failure.
                    AppExecutor.getInstance().postToMain(new Runnable() {
                        @Override
                        public void run() {
                            FontCache.this.removePending(fontUrl);
                            if (loaded) {
                                FontCache.this.fontLoadedState.put(fontUrl, true);
                                if (FontCache.this.listener != null) {
                                    FontCache.this.listener.onFontLoaded(fontUrl);
                                }
                                // onAllFontsLoaded fires after a successful download only when
                                // every known URL is now marked true.
                                if (FontCache.this.listener != null && FontCache.this.allFontsLoaded()) {
                                    FontCache.this.listener.onAllFontsLoaded();
                                }
                            }
                            else {
                                FontCache.this.fontLoadedState.put(fontUrl, false);
                                if (FontCache.this.listener != null) {
                                    FontCache.this.listener.onFontFailed(fontUrl);
                                }
                            }
                        }
                    });
                }
            }
        }
    }
}
