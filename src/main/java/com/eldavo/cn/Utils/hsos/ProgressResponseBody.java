package com.eldavo.cn.Utils.hsos;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Wraps a response body and reports, as it is read, the bytes read so far as a percentage of
 * contentLength to the callback's onProgress. A contentLength of 0 or less falls back to the
 * body's own length; the end of the body always reports 100.
 */
public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final long contentLength;
    private final DirectUploader.UploadCallback callback;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, long contentLength, DirectUploader.UploadCallback callback) {
        this.responseBody = responseBody;
        this.contentLength = contentLength;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(progressSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source progressSource(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                if (bytesRead == -1) {
                    callback.onProgress(100);
                    return bytesRead;
                }
                totalBytesRead += bytesRead;
                long total = contentLength > 0 ? contentLength : responseBody.contentLength();
                if (total > 0) {
                    callback.onProgress((int) Math.min(100L, totalBytesRead * 100L / total));
                }
                return bytesRead;
            }
        };
    }
}
