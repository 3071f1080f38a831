/*
 * Static HTTP helpers built on HttpURLConnection. Every request goes through openConnection, which
 * encodes the URL and applies timeouts and Firebase Performance instrumentation. openStream and
 * openStreamOrErrorStream follow up to five 3xx redirects by hand, readStream turns a body into a
 * String, and the fetch methods parse that String as a JSONObject. Failures end in one of two
 * ways: some methods return null, others return buildErrorJson, whose keys come from the public
 * key fields at the top. getAppVersion caches the package version name after its first lookup.
 */
package com.zalrolix.fplib.network;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dropbox.core.util.IOUtil;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.fplib.workflow.selectphoto.clouddrive.IHttpErrorReciever;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class HttpUtils {

    // Keys in API JSON response

    public static String resultKey = "result";
    public static String messageKey = "message";
    public static String reasonKey = "reason";
    public static String networkErrorKey = "network_error";
    public static String frServerErrorKey = "frserver_error";
    public static String sessionExpiredAction = "action.session.key.expired";

    private static final String logTag = "a";
    /**
     * Null until the first getAppVersion call. After that it holds either the version name or the
     * fallback.
     */
    private static String cachedAppVersion;

    /**
     * Returns true only if the whole body was copied and the file was flushed and closed. Any
     * exception, including a failed open or a write error, gives false. The finally block closes
     * both streams quietly even on success, when the output stream is already closed.
     */
    public static boolean downloadToFile(String url, String fileName) {

        InputStream is = null;
        FileOutputStream fos = null;

        try {
            is = openStream(url);
            fos = new FileOutputStream(fileName);
            IOUtil.copyStreamToStream(is, fos, null);
            fos.flush();
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(fos);
        }

        return true;
    }

    /**
     * Follows redirects by hand. While the status is 3xx and fewer than five hops have been taken,
     * the Location header is opened as a new connection. For example, 301 → 302 → 200 ends after
     * two hops, and after five hops the loop stops whatever the status. getResponseCode sends the
     * request, so each hop is a real network call.
     */
    protected static InputStream openStream(String urlString) throws IOException {

        HttpURLConnection urlConnection = openConnection(urlString);

        int maxRetryCount = 5;
        int retryCount = 0;

        while (urlConnection.getResponseCode() / 100 == 3 && retryCount < maxRetryCount) {
            urlString = urlConnection.getHeaderField("Location");
            urlConnection = openConnection(urlString);
            retryCount++;
        }

        return new BufferedInputStream(urlConnection.getInputStream(), 32 * 1024);
    }

    /**
     * Uri.encode leaves letters, digits and the listed characters alone and percent-encodes the
     * rest. So "a b" becomes "a%20b", while an existing "%20" stays intact because '%' is in the
     * allowed set.
     */
    protected static HttpURLConnection openConnection(String urlString) throws IOException {

        urlString = Uri.encode(urlString, "@#&=*+-_.,:!?()/~'%");

        // Wrapping with FirebasePerfUrlConnection lets Firebase Performance Monitoring record the
        // request. The cast assumes an http or https URL.
        HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(urlString).openConnection());

        // Allows 5 s to connect and 20 s between reads. A timeout reaches the caller as an
        // IOException.
        urlConnection.setConnectTimeout(5 * 1000);
        urlConnection.setReadTimeout(20 * 1000);
        return urlConnection;
    }

    /**
     * Returns null on any failure: a network error, an HTTP error status thrown by getInputStream,
     * or a body that isn't a JSON object. An empty body also fails to parse.
     */
    public static JSONObject fetchJson(String urlString) {

        try {
            InputStream inputStream = openStream(urlString);
            String jsonString = readStream(inputStream);
            return new JSONObject(jsonString);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same as fetchJson, except that an error response body is also parsed. A server's JSON error
     * payload therefore reaches the caller instead of null.
     */
    public static JSONObject fetchJsonOrError(String urlString) {

        try {
            InputStream inputStream = openStreamOrErrorStream(urlString);
            String jsonString = readStream(inputStream);
            return new JSONObject(jsonString);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected static InputStream openStreamOrErrorStream(String urlString) throws IOException {

        HttpURLConnection urlConnection = openConnection(urlString);

        int maxRetryCount = 5;
        int retryCount = 0;

        while (urlConnection.getResponseCode() / 100 == 3 && retryCount < maxRetryCount) {
            urlString = urlConnection.getHeaderField("Location");
            urlConnection = openConnection(urlString);
            retryCount++;
        }

        // Only an exact 200 reads the normal stream. Every other final status, including other 2xx
        // codes, reads getErrorStream.
        if (urlConnection.getResponseCode() == 200) {
            return new BufferedInputStream(urlConnection.getInputStream(), 32 * 1024);
        } else {
            return new BufferedInputStream(urlConnection.getErrorStream(), 32 * 1024);
        }
    }

    /**
     * Delegates to fetchJsonOrError, so the result is the parsed body or null. The fallback to
     * buildErrorJson runs only if that call throws.
     */
    public static JSONObject fetchJsonSafe(String urlString) {

        JSONObject retObj;
        try {
            retObj = HttpUtils.fetchJsonOrError(urlString);
        } catch (Exception e) {
            Logger.e(logTag, e.toString());
            retObj = HttpUtils.buildErrorJson();
        }
        return retObj;
    }

    /**
     * Reads 1024 chars at a time in the platform default charset until the end of the stream, then
     * closes the reader, and with it the passed stream, even if a read fails. An empty stream
     * yields "".
     */
    public static String readStream(InputStream is) throws IOException {

        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        try {

            int cnt;
            char[] buf = new char[1024];
            while ((cnt = rd.read(buf)) != -1) {
                sb.append(buf, 0, cnt);
            }
        } finally {

            rd.close();
        }
        return sb.toString();
    }

    /**
     * Sends a GET with an "OAuth <token>" Authorization header and parses the body. On failure it
     * never returns null: it reports the status to errReceiver when the status is 400, 401 or 5xx,
     * then returns buildErrorJson. The connection is disconnected in finally, after the body has
     * been fully read.
     */
    public static JSONObject fetchJsonWithOAuth(String urlString, String auth, IHttpErrorReciever errReceiver) {

        HttpURLConnection con = null;
        try {
            con = openConnection(urlString);
            con.setRequestProperty("Authorization", "OAuth " + auth);
            con.setRequestMethod("GET");
            con.connect();

            InputStream responseStream = con.getInputStream();

            String jsonString = readStream(responseStream);

            return new JSONObject(jsonString);

        } catch (Exception e) {
            e.printStackTrace();
            if (errReceiver != null && con != null)
                try {
                    int errcode = con.getResponseCode();
                    // errcode % 500 < 100 picks out 500–599. For example, 503 % 500 is 3 and
                    // passes, while 404 % 500 is 404 and doesn't.
                    if (errcode == 401 || errcode == 400 || errcode % 500 < 100)
                        errReceiver.OnHttpError(errcode, con.getResponseMessage());
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            return HttpUtils.buildErrorJson();
        } finally {

            if (con != null) con.disconnect();
        }
    }

    /**
     * Unlike fetchJsonWithOAuth, success returns the live stream without disconnecting, since
     * disconnecting would close it; the caller must read and close it. On failure the same status
     * filter applies, but the exception message is reported instead of the HTTP reason phrase, and
     * null is returned.
     */
    public static InputStream openStreamWithBearer(String urlString, String auth, IHttpErrorReciever errReceiver) {

        HttpURLConnection con = null;
        try {
            con = openConnection(urlString);
            con.setRequestProperty("Authorization", "Bearer " + auth);
            con.setRequestMethod("GET");
            con.connect();
            return con.getInputStream();

        } catch (Exception e) {
            e.printStackTrace();
            if (errReceiver != null && con != null)
                try {
                    int errcode = con.getResponseCode();
                    if (errcode == 401 || errcode == 400 || errcode % 500 < 100) {
                        Logger.e("get_clouddrive", "error_code = "+errcode);
                        errReceiver.OnHttpError(errcode, e.getMessage());
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            if (con != null) con.disconnect();
            return null;
        }
    }

    /**
     * Builds the body as "&key=value" pairs in HashMap iteration order, writing keys and values as
     * given without URL encoding. For example, {a=1, b=2} could become "&a=1&b=2". Returns the
     * parsed JSON response, or null on any failure.
     */
    public static JSONObject postForm(String urlString, HashMap<String, String> params) {

        HttpURLConnection con = null;
        StringBuilder sbParams = new StringBuilder();

        String sParams;
        try {
            con = openConnection(urlString);
            con.setRequestMethod("POST");

            for (String key : params.keySet()) {
                sbParams.append("&");
                sbParams.append(key);
                sbParams.append("=");
                sbParams.append(params.get(key));
            }

            sParams = sbParams.toString();

            OutputStream os = con.getOutputStream();
            // getBytes uses the platform default charset.
            os.write(sParams.getBytes());
            os.close();

            InputStream responseStream = con.getInputStream();

            String jsonString = readStream(responseStream);

            return new JSONObject(jsonString);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {

            if (con != null) con.disconnect();
        }
    }

    /**
     * The fallback is cached before the lookup, so if the lookup fails "0.1.0" stays cached and
     * the lookup is never retried. The lookup needs AppManager's context from init; without it the
     * lookup throws, and the empty catch absorbs the exception.
     */
    public static String getAppVersion() {

        if (cachedAppVersion == null) {

            cachedAppVersion = "0.1.0";

            PackageInfo packageInfo = null;

            try {
                packageInfo = AppManager.getInstance().getContext().getPackageManager().getPackageInfo(AppManager.getInstance().getContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
                cachedAppVersion = packageInfo.versionName;
            } catch (Exception e) {
            }
        }

        return cachedAppVersion;
    }

    /**
     * Always sets result=false. When no network is reported it adds network_error=true with the
     * network_error string; otherwise it adds frserver_error=true with the server_error string.
     * message and reason carry the same text. If anything throws, the partly filled object is
     * still returned.
     */
    public static JSONObject buildErrorJson() {

        JSONObject errorJson = new JSONObject();
        try {

            if (!LegacyUtils.isNetworkAvailable(AppManager.getInstance().getContext())) {
                errorJson = new JSONObject();
                errorJson.put(resultKey, false);
                errorJson.put(networkErrorKey, true);
                String errorString = AppManager.getInstance().getContext().getString(ResourceIds.StringIds.network_error);
                errorJson.put(messageKey, errorString);
                errorJson.put(reasonKey, errorString);

            } else {

                errorJson = new JSONObject();
                errorJson.put(resultKey, false);
                errorJson.put(frServerErrorKey, true);
                String errorString = AppManager.getInstance().getContext().getString(ResourceIds.StringIds.server_error);
                errorJson.put(messageKey, errorString);
                errorJson.put(reasonKey, errorString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return errorJson;
    }
}
