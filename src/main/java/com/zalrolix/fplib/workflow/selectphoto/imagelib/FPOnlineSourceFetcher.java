/*
 * Downloads a URL through an OkHttp Call.Factory, queued via the Firebase performance wrapper, and
 * acts as its own OkHttp Callback. On a successful response, the body stream is wrapped to track
 * its content length. It is then wrapped again so that it carries the orientation taken from the
 * URL's "orientation" query parameter. cancel stops the call, and cleanup closes the stream and
 * body and drops the callback.
 */
package com.zalrolix.fplib.workflow.selectphoto.imagelib;

import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.ExifOrientationStream;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FPOnlineSourceFetcher implements DataFetcher<InputStream>, Callback{

    private String model;
    private InputStream inputStream = null;
    private Call.Factory client = null;
    private Call call;
    private ResponseBody responseBody;
    /**
     * Stored by loadData for use when the network response arrives; cleared in cleanup.
     */
    private DataFetcher.DataCallback<? super InputStream> callback;

    public FPOnlineSourceFetcher(String model, Call.Factory client) {

        this.model = model;
        this.client = client;

    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {

        Request request = new Request.Builder().
                url(this.model).
                build();

        // Stored before enqueuing, because the response may arrive on another thread at any time
        // after enqueue.
        this.callback = callback;
        call = client.newCall(request);
        // Returns at once; the outcome arrives later in onFailure or onResponse.
        FirebasePerfOkHttpClient.enqueue(call, this);
    }

    @Override
    public void cleanup() {

        try {
            if (this.inputStream != null) {
                this.inputStream.close();
            }
        }catch (Exception e){

        }

        if (this.responseBody != null) {
            this.responseBody.close();
        }

        this.callback = null;
    }

    @Override
    public void cancel() {
        // call is null if loadData never ran.
        if (this.call != null) {
            this.call.cancel();
        }
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public com.bumptech.glide.load.DataSource getDataSource() {
        return com.bumptech.glide.load.DataSource.REMOTE;
    }


    @Override
    public void onFailure(Call call, IOException e) {

        this.callback.onLoadFailed(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        this.responseBody = response.body();
        if (response.isSuccessful()) {
            // checkNotNull throws if the response has no body.
            long contentLength = Preconditions.checkNotNull(this.responseBody).contentLength();
            this.inputStream = ContentLengthInputStream.obtain(this.responseBody.byteStream(), contentLength);

            // e.g. "...?size=800&orientation=6" yields 6, and the wrapped stream presents that
            // orientation to the decoder.
            ExifOrientationStream exifStream = new ExifOrientationStream(this.inputStream, defineExifOrientationWithException(model));
            this.inputStream = exifStream;

            this.callback.onDataReady(this.inputStream);
        } else {
            // A non-2xx status becomes an HttpException carrying the status message and code.
            this.callback.onLoadFailed(new HttpException(response.message(), response.code()));
        }
    }


    /**
     * Returns 0 when the URL has no usable parameters. A missing "orientation" gives a null value,
     * parseInt(null) throws NumberFormatException, and the result is also 0.
     */
    protected int defineExifOrientationWithException(String url) throws IOException {

        HashMap<String, String> map = urlGetParameters(url);
        if (map != null && map.size() > 0) {

            String orientation = map.get("orientation");
            try {
                return Integer.parseInt(orientation);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    protected HashMap<String, String> urlGetParameters(String url) {

        HashMap<String, String> parameters = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return parameters;
        }

        // "?" is escaped because split takes a regex. The last piece is used, so a URL without "?"
        // is parsed whole and usually yields no pairs.
        String start = "\\?";
        String[] startList = url.split(start);
        String parametersString = startList[startList.length - 1];

        String[] parameterList = parametersString.split("&");
        for (int i = 0; i < parameterList.length; i++) {
            String value = parameterList[i];
            String[] valueList = value.split("=");

            // Only pieces with exactly one '=' are kept; "a", "a=b=c" and "a=" (which splits to
            // just "a") are skipped.
            if (valueList.length == 2) {
                // both key & value
                String name = valueList[0]; // name can be not decoded
                String values = valueList[1];
                try {
                    // Values are URL-decoded and names are not; if decoding fails, the raw value
                    // is kept. A repeated name keeps its last value.
                    values = URLDecoder.decode(values, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();;
                }
                parameters.put(name, values);
            }
        }
        return parameters;
    }
}
