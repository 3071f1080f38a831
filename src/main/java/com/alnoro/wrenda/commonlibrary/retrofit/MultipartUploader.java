/*
 * Streams a multipart/form-data POST over an instrumented HttpURLConnection, using the fixed
 * boundary "*****" and reporting file upload progress to an optional listener. The constructor
 * configures and opens the connection and its output stream, so a new instance already has its
 * request under way. Callers then write form fields and file parts, and call finish once to write
 * the closing boundary and read the reply. Text headers go through the PrintWriter while file
 * bytes go straight to the underlying stream, so the writer is flushed before raw bytes follow.
 */
package com.alnoro.wrenda.commonlibrary.retrofit;

import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.internal.Util;

public class MultipartUploader {
    private PrintWriter writer;
    private OutputStream outputStream;
    private HttpURLConnection connection;
    /**
     * Minimum rise in the uploaded fraction, 0.05 or 5 percent, between two progress callbacks.
     */
    private static float PROGRESS_STEP = 0.05f;

    private static String CHARSET = "UTF-8";

    private ProgressRequestBody.ProgressListener listener;

    /**
     * This constructor initializes a new HTTP POST request with content type
     * is set to multipart/form-data
     *
     * @param requestURL
     * @param listener
     * @throws IOException
     */
    public MultipartUploader(String requestURL, ProgressRequestBody.ProgressListener listener) throws IOException {

        this.listener = listener;

        URL url = new URL(requestURL);
        connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        // Both timeouts are 600 * 1000 ms, ten minutes each.
        connection.setConnectTimeout(600 * 1000);
        connection.setReadTimeout(600 * 1000);
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        // Chunked streaming sends the body in 1024-byte chunks as it is written, so the total
        // length need not be known and the body is not buffered in memory first.
        connection.setChunkedStreamingMode(1024);
        // The boundary declared here must match the "--*****" lines written by the part methods
        // and by finish.
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + "*****");
        connection.setRequestProperty("User-Agent", "FreePrints");
        connection.setRequestProperty("Uploading", "httpurlconnection");
        connection.setRequestProperty("Connection", "close");

        // The _sign header is computed from the URL's query parameters only, and is left out when
        // signParams returns null or an empty string, as it does when no sign key is available.
        String sign = RetrofitClient.signParams(parseQueryParams(requestURL));
        if (!TextUtils.isEmpty(sign)) {
            connection.setRequestProperty("_sign", sign);
        }

        // Getting the output stream connects the request, so every header must be set before this
        // line.
        outputStream = connection.getOutputStream();
        writer = new PrintWriter(new OutputStreamWriter(outputStream, CHARSET), true);
    }

    public HashMap<String, String> parseQueryParams(String url) {
        HashMap<String, String> params = new HashMap<>();

        if (TextUtils.isEmpty(url))
            return params;

        String[] tempArray = url.split("\\?");
        String queryString = tempArray[tempArray.length - 1];
        String[] originArray = queryString.split("&");
        for (int i = 0; i < originArray.length; i++) {
            String[] keyValue = originArray[i].split("=");
            String key = "";
            String value = "";
            if (keyValue.length == 2) {
                key = keyValue[0];
                try {
                    value = URLDecoder.decode(keyValue[1], "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    value = keyValue[1];
                }
                params.put(key, value);
            }
        }
        return params;
    }

    /**
     * Adds a form field to the request
     *
     * @param name  field name
     * @param value field value
     */
    public void writeFormField(String name, String value) {
        writer.append("--" + "*****").append("\r\n");
        writer.append("Content-Disposition: form-data; name=\"" + name + "\"")
                .append("\r\n");
        writer.append("Content-Type: text/plain; charset=" + CHARSET).append(
                "\r\n");
        writer.append("\r\n");
        writer.append(value).append("\r\n");
        // Flushing after each part keeps this text ahead of any raw file bytes written later to
        // the same stream.
        writer.flush();
    }

    /**
     * Adds a upload file section to the request
     *
     * @param fieldName  name attribute in <input type="file" name="..." />
     * @param uploadFile a File to be uploaded
     * @throws IOException
     */
    public void writeFilePart(String fieldName, File uploadFile)
            throws IOException {
        String fileName = uploadFile.getName();
        writer.append("--" + "*****").append("\r\n");
        writer.append(
                "Content-Disposition: form-data; name=\"" + fieldName
                        + "\"; filename=\"" + fileName + "\"")
                .append("\r\n");
        // guessContentTypeFromName returns null for unknown extensions, so those fall back to
        // application/octet-stream.
        String contentType = URLConnection.guessContentTypeFromName(fileName);
        writer.append(
                "Content-Type: "
                        + (contentType != null ? contentType : "application/octet-stream"))
                .append("\r\n");
        writer.append("Content-Transfer-Encoding: binary").append("\r\n");
        writer.append("\r\n");
        // This flush must come before the raw file bytes; otherwise the part headers would still
        // sit in the writer's buffer and reach the stream after the content.
        writer.flush();

        long fileLength = uploadFile.length();
        long uploadedFileLength = 0;
        float currentProgress = 0f;

        FileInputStream inputStream = new FileInputStream(uploadFile);
        try {
            byte[] buffer = new byte[4096];
            int bytesRead = -1;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);

                // Calculate upload percent.
                uploadedFileLength += bytesRead;
                // Example: a 100000-byte file read in 4096-byte blocks first reports after the
                // second block, at 8192 / 100000 = 0.08. It reports again each time the fraction
                // gains at least 0.05 over the last report. There is no closing report, so the
                // last value passed on can be below 1.
                float progress = (float)uploadedFileLength / fileLength;
                if (listener != null && progress -  currentProgress>= PROGRESS_STEP) {
                   currentProgress = progress;
                    listener.onProgress(currentProgress);
                }
            }
            outputStream.flush();
        } finally {
            Util.closeQuietly(inputStream);
        }

        // CRLF ending the file content, ahead of the next boundary line.
        writer.append("\r\n");
        writer.flush();
    }

    /**
     * Completes the request and receives response from the server.
     *
     * @return the response body.
     * @throws IOException
     */
    public String finish() throws IOException {
        String response = "";
        // The closing boundary carries a trailing "--", which marks the end of the multipart body.
        writer.append("--" + "*****" + "--").append("\r\n");
        writer.flush();
        // Closing the writer also closes the connection's output stream, which completes the
        // chunked body before the response code is requested.
        writer.close();

        // checks server's status code first
        int status = connection.getResponseCode();
        // Only status 200 counts as success; any other code, including other 2xx codes,
        // disconnects and throws an IOException naming the status.
        if (status == HttpURLConnection.HTTP_OK) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            try {
                StringBuilder responseBuilder = new StringBuilder();
                String line = null;
                // readLine strips line endings, so '\n' is re-added after every line, the last one
                // included.
                while ((line = reader.readLine()) != null) {
                    responseBuilder.append(line);
                    responseBuilder.append('\n');
                }
                response = responseBuilder.toString();
            } finally {
                reader.close();
                Util.closeQuietly(outputStream);
                connection.disconnect();
            }

        } else {
            connection.disconnect();
            throw new IOException("Server returned non-OK status: " + status);
        }
        return response;
    }
}
