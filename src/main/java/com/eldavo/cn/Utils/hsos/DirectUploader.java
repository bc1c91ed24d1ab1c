/*
 * Sends bytes or a file to a URL with an HTTP PUT through OkHttp and reports the result
 * asynchronously through UploadCallback. The public overloads all funnel into upload, which builds
 * a client and enqueues the request. Bitmaps are JPEG-compressed into memory first, and files are
 * streamed with an optional content type. Exceptions thrown while building the request are caught
 * in the public wrappers and delivered as onFailure, so callers do not see them as thrown
 * exceptions.
 */
package com.eldavo.cn.Utils.hsos;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DirectUploader {

    private static final String TAG = "DirectUploader";

    public interface UploadCallback {
        void onProgress(int progress);
        void onSuccess(String url);
        void onFailure(String errorMessage);
    }

    public static void uploadImage(String url, Bitmap bitmap, UploadCallback callback) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The image is encoded as JPEG at quality 90 of 100, and the whole result is held in
            // memory before sending.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            byte[] bytes = baos.toByteArray();

            uploadFile(url, bytes, "image/jpeg", callback);
        } catch (Exception e) {
            callback.onFailure(e.getMessage());
        }
    }

    public static void uploadFile(String url, File file, UploadCallback callback) {
        try {
            // A null content type makes uploadFileInternal fall back to application/octet-stream.
            uploadFile(url, file, null, callback);
        } catch (Exception e) {
            callback.onFailure(e.getMessage());
        }
    }

    public static void uploadFile(String url, File file, String contentType, UploadCallback callback) {
        try {
            uploadFileInternal(url, file, contentType, callback);
        } catch (Exception e) {
            callback.onFailure(e.getMessage());
        }
    }

    private static void uploadFile(String url, byte[] bytes, String contentType, UploadCallback callback) {
        RequestBody requestBody = RequestBody.create(MediaType.parse(contentType), bytes);
        upload(url, requestBody, bytes.length, callback);
    }

    private static void uploadFileInternal(String url, File file, String contentType, UploadCallback callback) {
        RequestBody requestBody = RequestBody.create(contentType != null ? MediaType.parse(contentType) : MediaType.parse("application/octet-stream"), file);
        long contentLength = file.length();

        upload(url, requestBody, contentLength, callback);
    }

    private static void upload(String url, RequestBody requestBody, long contentLength, UploadCallback callback) {
        // A new OkHttpClient is built for each upload, so connection pools and interceptors are
        // not shared between uploads.
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(chain -> {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                            .body(new ProgressResponseBody(originalResponse.body(), contentLength, callback))
                            .build();
                })
                .build();

        Request request = new Request.Builder()
                .url(url)
                .put(requestBody)
                .build();

        // enqueue returns at once, and the callbacks below run on an OkHttp background thread
        // rather than the Android main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures such as no connection or a timeout arrive here, and the
                // IOException message may be null.
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any 2xx status counts as success. The body is discarded and onSuccess gets null,
                // so callers such as CosManager report a URL they already hold.
                if (response.isSuccessful()) {
                    response.close();
                    callback.onSuccess(null);
                } else {
                    String respBody = null;
                    // Reading the error body is best effort, and a failure just drops it from the
                    // message. For example, a 403 with body X yields "Upload failed: 403, body=X".
                    try {
                        if (response.body() != null) respBody = response.body().string();
                    } catch (Exception ignored) {}
                    Log.e(TAG, "Upload failed code=" + response.code() + " body=" + respBody);
                    callback.onFailure("Upload failed: " + response.code() + (respBody != null ? ", body=" + respBody : ""));
                }
            }
        });
    }
}
