package com.alnoro.wrenda.commonlibrary.retrofit;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 包装RequestBody的类
 */

public class ProgressRequestBody extends RequestBody {
    private File file;
    private ProgressListener listener;
    private static float PROGRESS_STEP = 0.05f;

    /**
     * 返回文件的长度
     * @return
     * @throws IOException
     */
    @Override
    public long contentLength() throws IOException {
        return file.length();
    }

    /**
     * 返回图片的contentType
     * @return
     */
    @Override
    public MediaType contentType() {
        return MediaType.parse("image/*");
    }

    /**
     * 重写进行写入
     * @param sink
     * @throws IOException
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long totalLength = file.length();
        long uploadedLength = 0;
        float lastProgress = 0.0f;
        Source source = null;
        try {
            source = Okio.source(file);
            long readCount;
            // Each read moves up to 2048 bytes into the sink's buffer, which is then flushed, so
            // progress follows bytes handed on rather than the whole file at once.
            while ((readCount = source.read(sink.buffer(), 2048)) != -1) {
                uploadedLength += readCount;
                sink.flush();

                // Calculate upload percent.
                float currentProgress = (float)(uploadedLength) / totalLength;
                // Fires once the fraction has gained at least 0.05 since the last report; for
                // example, a 100000-byte file first reports at the third read, 6144 / 100000 ≈
                // 0.061.
                if (listener != null && currentProgress -  lastProgress >= PROGRESS_STEP) {
                    lastProgress = currentProgress;
                    this.listener.onProgress(lastProgress);
                }
            }
            // A final report of 1 follows the copy, so a listener ends at 1 even when the last
            // step was under 0.05.
            if (listener != null) {
                this.listener.onProgress(1);
            }
        } finally {
            Util.closeQuietly(source);
        }
    }

    /**
     * 回调接口
     */
    public interface ProgressListener {
        void onProgress(float progress);
    }
}
