/*
 * Keeps the app's list of text fonts and turns a font's url or asset path into an Android
 * Typeface. On first use the singleton rebuilds its list from a JSON array saved in secure
 * preferences, or falls back to a single Arial system font, and each non-system font read there is
 * handed to the nested downloader. Downloads run on the thread pool, try up to three times, land
 * in a cache folder under a name derived from the url, and report back on the main thread, where
 * pending and loadStatus change. loadTypeface reads the downloaded files through the downloader
 * and memoizes each typeface it gets.
 */
package com.zalrolix.screens.mydeals.upsell.base.basetemplate.font;

import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tools.Md5Utils;
import com.alnoro.wrenda.commonlibrary.tools.ThreadPool;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.network.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class FontManager
{
    /**
     * Full font list, hidden fonts included; the constructor replaces it wholesale with the parsed
     * saved list and leaves it with at least one entry.
     */
    private ArrayList<FontSpec> fonts = new ArrayList<FontSpec>();
    /**
     * Typefaces keyed by the exact string given to loadTypeface, whether a url or an asset path;
     * only non-null results are stored here.
     */
    private HashMap<String, Typeface> typefaceCache;


    /**
     * The holder class is loaded on the first call, so the manager, and with it the preferences
     * read and any downloads, is created lazily and only once.
     */
    public static FontManager getInstance(){
        return FontManagerHolder.INSTANCE;
    }

    private FontManager()
    {
        typefaceCache = new HashMap<String, Typeface>();

        // The saved value is a JSON array of font objects in the shape parseFonts reads; a parse
        // error is swallowed and leaves the list empty, so the fallback below still applies.
        String lastListInfo = SecurePreferencesManager.getInstance().getString("FontManager_LastFontList","");
        if( !TextUtils.isEmpty(lastListInfo) ){
            try{
                JSONArray lastList = new JSONArray(lastListInfo);
                ArrayList<FontSpec> list = parseFonts(lastList);
                // A null or empty parse result keeps the empty list, so the Arial fallback is
                // added.
                if( list != null && list.size() > 0 ){
                    fonts = list;
                }
            }catch(Exception e){

            }
        }

        // always default to a system font if there is no saved font list so we always have something working:
        if( fonts == null || fonts.size() == 0 ) {
            // Marked as a system font with an empty url, so getTypeface returns Typeface.DEFAULT
            // for it and requestFont ignores it.
            fonts.add(new FontSpec.Builder().fontDisplayName("Arial").fontExportName("Arial").fontName("Arial").isHidden(false).systemFont(true).textTracking(0).url("").boundingBox(1.2292317f).sizeScale(0.9238095f).textTopOffset(0.f).letterSpacing(0.f).build());
        }
    }

    /* Parses a font list; returns null if the list is missing or empty. */
    private ArrayList<FontSpec> parseFonts(JSONArray fonts)
    {
        // The constructor treats this null like an unusable list and keeps its fallback.
        if( fonts == null || fonts.length() == 0 ){
            return null;
        }

        final ArrayList<FontSpec> result = new ArrayList<>();
        for( int i=0;i<fonts.length();i++ ){
            // Entries that are not JSON objects are skipped, so the result can be shorter than the
            // array and can even be empty.
            final JSONObject obj = fonts.optJSONObject(i);
            if( obj != null ){

                // Missing keys take the defaults given here: bounding_box and size_scale 1,
                // offset, spacing and leading 0, booleans false, ints 0, and strings empty as
                // optString returns them.
                final FontSpec fontSpec = new FontSpec.Builder()
                        .boundingBox(((float) obj.optDouble("bounding_box", 1.)))
                        .fontDisplayName(obj.optString("font_display_name"))
                        .fontExportName(obj.optString("font_export_name"))
                        .fontName(obj.optString("font_name"))
                        .isHidden(LegacyUtils.optBooleanValue(obj, "is_hidden", false))
                        .systemFont(LegacyUtils.optBooleanValue(obj, "is_system_font", false))
                        .sizeScale(((float) obj.optDouble("size_scale", 1.)))
                        .textTracking(obj.optInt("text_tracking", 0))
                        .url(obj.optString("url"))
                        .textTopOffset(((float) obj.optDouble("text_top_offset", 0.)))
                        .letterSpacing(((float) obj.optDouble("text_spacing_android", 0.)))
                        .sort(obj.optInt("sort"))
                        .editFontSize(obj.optInt("edit_font_size_android"))
                        .codePointRanges(obj.optString("char_ranges"))
                        .multilineLeading((float) obj.optDouble("multiline_leading_and", 0.))
                        .build();

                result.add(fontSpec);

                // This runs while parsing, so building the manager can already start network
                // downloads; requestFont returns at once for an empty url.
                if( !fontSpec.isIs_system_font() ){
                    // start fetching the font file ahead of use:
                    FontDownloader.getInstance().requestFont(fontSpec.getUrl());
                }
            }
        }

        return result;
    }

    public FontSpec[] getFonts()
    {
        // A shallow clone, so removing hidden fonts leaves the master list intact while the
        // FontSpec objects themselves are shared with it.
        final ArrayList<FontSpec> copy = (ArrayList<FontSpec>) fonts.clone();

        Iterator<FontSpec> iterator = copy.iterator();
        while (iterator.hasNext())
        {
            FontSpec font = iterator.next();
            if (font.isIs_hidden()) {
                iterator.remove();
            }
        }

        // Example: with three fonts of which one is hidden, the returned array has length two, in
        // list order.
        final FontSpec [] array = new FontSpec[copy.size()];
        return copy.toArray(array);
    }

    /**
     * input url can be either an http url for a network font, or a path for an asset font
     */
    public Typeface loadTypeface(String url)
    {
        if (typefaceCache == null)
        {
            return null;
        }

        if (url == null)
        {
            return null;
        }

        // Only non-null typefaces are cached, so a network font whose file is not on disk yet is
        // looked up again on every call until the download lands.
        Typeface res = null;

        // check cache first:
        if ((res = typefaceCache.get(url)) != null)
        {
            return res;
        }

        // Any string starting with http, https included, goes to the downloader, which returns
        // null and queues a download while the file is missing; everything else is opened as a
        // path in the application's assets.
        if (url.startsWith("http"))
        {
            res = FontDownloader.getInstance().getTypeface(url);
        }
        else
        {
            res = Typeface.createFromAsset(AppState.getApplication().getAssets(), url);
        }

        if (res != null)
        {
            typefaceCache.put(url, res);
        }

        return res;
    }

    // for font downloading
    public interface FontLoadListener
    {
        /**
         * Called on the main thread after one download has been saved under its final name.
         */
        void onFontLoaded(String url);
        /**
         * Called on the main thread when all three attempts fail or the final rename fails.
         */
        void onFontFailed(String url);
        /**
         * Called after a successful download, once every url in loadStatus is marked true.
         */
        void onAllLoaded();
    }

    /**
     *  Downloads network fonts and keeps them in a cache directory.
     */
        public static class FontDownloader
        {
            private static String TAG = "a";

            /**
             * true means the font file is on disk; false means requested and still downloading or
             * failed. allLoaded reads every value.
             */
            private HashMap<String, Boolean> loadStatus = new HashMap<String, Boolean>();
            /**
             * Urls with a download task in flight, so repeated requests queue one task; a url
             * leaves it on the main thread when its task reports back.
             */
            private ArrayList<String> pending = new ArrayList<String>();
            private FontLoadListener listener;

            public static FontDownloader getInstance()
            {
                return FontDownloaderHolder.INSTANCE;
            }

            private FontDownloader() {
            }

            /**
             * @param url download url
             */
            public void requestFont(String url){

                if (TextUtils.isEmpty(url))
                {
                    return;
                }

                if( loadStatus.get(url) != null && loadStatus.get(url) ){
                    // successfully loaded already
                    return;
                }

                // mark as pending:
                loadStatus.put(url, false);

                // The MD5 hex of the url, the same digest getFontFile puts in the file name.
                final String key = Md5Utils.md5Hex(url);
                String fname = getFontFile(url);
                File file = new File(fname);
                // An existing file counts as loaded at once; otherwise the url stays false until
                // the download result arrives on the main thread.
                if (file.exists())
                {
                    loadStatus.put(url,true);
                }
                else if( !pending.contains(url) ){
                    pending.add(url);

                    startDownload(url, key);
                }
            }

            /**
             * @return true if all fonts downloaded successfully
             */
            public boolean allLoaded()
            {
                // An empty status map counts as all loaded. Example: statuses {a: true, b: false}
                // stop at b and give false.
                boolean allLoaded = true;
                for( Boolean loaded : loadStatus.values() ){
                    if( loaded != true ){
                        allLoaded = false;
                        break;
                    }
                }
                return allLoaded;
            }

            /**
             * Returns the downloaded typeface, or starts the download if the file is missing.
             * @param url download url
             * @return Typeface or null if not downloaded yet.
             */
            public Typeface getTypeface(String url) {

                // The file is opened from disk on each call; caching is done by
                // FontManager.loadTypeface.
                final String fname = getFontFile(url);
                final File file = new File(fname);
                if (file.exists())
                {
                    try {
                        return Typeface.createFromFile(fname);
                    } catch (Exception e) {
                        // A file that cannot be read as a font ends here and yields null, with no
                        // new download started.
                        e.printStackTrace();
                    }
                }
                else
                {
                    // start fetching it for the future, if its not already started.
                    requestFont(url);
                }

                return null;
            }

            private String getFontDir(){
                // Fonts live in a font_asset folder under the path from MDCart.getCachePath().
                return String.format("%s/%s", MDCart.getCachePath(), "font_asset");
            }

            private String getFontFile(String url){
                // Example: a url becomes <font dir>/<MD5 hex of the url>.ttf, so one url always
                // maps to the same file, which is what requestFont, getTypeface and the task test
                // for existence.
                return getFontDir() + File.separator + Md5Utils.md5Hex(url) + ".ttf";
            }

            private void startDownload(String url, String key)
            {
                // Do download
                if (url != null && url.length() > 0)
                {
                    if (key != null && key.length() > 0)
                    {
                        final String targetFile = getFontFile(url);
                        // Checked again so a file that appeared after requestFont looked is not
                        // fetched twice.
                        if (!new File(targetFile).exists())
                        {
                            ThreadPool.execute(new DownloadTask(key, url));
                        }
                        else
                        {
                            // so loadStatus shows the file ready for use:
                            loadStatus.put(url,true);
                        }
                    }
                    else
                    {
                        Logger.d(TAG, "doLoadImage--->key==null!");
                    }

                }
                else
                {
                    Logger.d(TAG, "doLoadImage--->imageurl==null!");
                }
            }

            private class DownloadTask implements Runnable
            {
                private String fontName;
                private String url;

                DownloadTask(String key, String url)
                {
                    this.fontName = key;
                    this.url = url;
                }

                @Override
                public void run()
                {
                    if (url == null)
                    {
                        return;
                    }

                    String fontDir = getFontDir();
                    String targetFile = getFontFile(url);
                    File file = new File(targetFile);
                    // Another task may already have written the file.
                    if (file.exists())
                    {
                        return;
                    }

                    file = new File(fontDir);
                    // The folder has to exist before a temp file can be created inside it.
                    if (!file.exists())
                    {
                        file.mkdirs();
                    }

                    boolean success = false;
                    // Up to three attempts; each writes to a fresh temp file in the font folder,
                    // and only a complete download is renamed to the target name, so a partial
                    // file never shows up under the name the existence checks use.
                    for (int i = 0; i < 3; i++)
                    {
                        File tempFile = null;
                        try
                        {
                            tempFile = File.createTempFile("source", ".ttf", new File(fontDir));
                            success = HttpUtils.downloadToFile(url, tempFile.getAbsolutePath());
                            if( success ) {
                                success = tempFile.renameTo(new File(targetFile));
                                // The loop ends after the first successful download whatever the
                                // rename returns; a failed rename leaves success false, so the
                                // finally block deletes the temp file.
                                break;
                            }
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        finally
                        {
                            // Removes the temp file of a failed attempt or a failed rename; a
                            // renamed file keeps success true and stays.
                            if (tempFile != null && !success)
                            {
                                tempFile.delete();
                            }
                        }
                    }

                    // Copied to a final local so the main-thread runnable can read it.
                    final boolean finalSuccess = success;

                    // On main thread...
                    Handler handler = new Handler(AppState.getApplication().getMainLooper());
                    // Posting to the main looper puts the pending and loadStatus changes from a
                    // finished download, and the listener calls, on the main thread.
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Removed on both outcomes, so a later requestFont after a failure can
                            // queue a new download.
                            pending.remove(url);
                            if (finalSuccess)
                            {
                                loadStatus.put(url,true);
                                if( listener != null ) {
                                    listener.onFontLoaded(url);
                                }
                                // onAllLoaded depends on every tracked url, not just this one, so
                                // it fires only with the last outstanding success.
                                if( listener != null && allLoaded() ){
                                    listener.onAllLoaded();
                                }
                            }
                            else
                            {
                                // Stays false, so allLoaded reports false until a later download
                                // of this url succeeds.
                                loadStatus.put(url,false);
                                if( listener != null ) {
                                    listener.onFontFailed(url);
                                }
                            }
                        }
                    });
                }
            }
        }

    /**
     * Lazy holder for the downloader singleton: it is built on the first getInstance call.
     */
    private static class FontDownloaderHolder
    {
        private static final FontDownloader INSTANCE = new FontDownloader();
    }
    private static class FontManagerHolder
    {
        private static final FontManager INSTANCE = new FontManager();
    }

}
