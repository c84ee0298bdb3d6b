/*
 * Sends files over HTTP through one shared OkHttp client. Cloud uploads are PUTs: upload sends the
 * whole file and returns the status code, uploadPart sends it part by part from one reused buffer,
 * and uploadFile streams it through ProgressRequestBody. The last two return the final response
 * body and report failures to the listener. uploadFileToIDC makes no request itself; it builds
 * headers and hands off to UploadForegroundService. Apart from uploadFileToIDC and the callback
 * form of upload, every method blocks its caller.
 */
package com.smart.uisdk.service;

import com.blankj.utilcode.util.Utils;
import com.smart.uisdk.exception.SdkError;
import com.smart.uisdk.exception.SdkPlusException;
import com.smart.uisdk.utils.LogKit;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 通过 OkHttp 上传文件到云存储；机房上传交给 UploadForegroundService。
 * 云存储接口返回的响应体即文件 key。
 */
public class UploadToCloudServiceImpl implements UploadToCloudService {
    private static final String TAG = "UploadToCloudService";
    private static final String OCTET_STREAM = "application/octet-stream";

    private final OkHttpClient client;

    public UploadToCloudServiceImpl(boolean isDebug) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // 请求体是文件，调试时也只记录请求头
        logging.setLevel(isDebug ? HttpLoggingInterceptor.Level.HEADERS : HttpLoggingInterceptor.Level.NONE);
        client = new OkHttpClient.Builder().addInterceptor(logging).build();
    }

    private Request put(String url, String token, RequestBody body) {
        // The token goes into Authorization exactly as given, with no scheme prefix; OkHttp throws
        // NullPointerException for a null header value.
        return new Request.Builder().url(url).header("Authorization", token).put(body).build();
    }

    @Override
    public int upload(File file, String upToken, String putUrl) {
        // Any reply, 4xx and 5xx included, returns its status code; only an I/O failure gives -1.
        try (Response response = client.newCall(put(putUrl, upToken,
                RequestBody.create(MediaType.parse(OCTET_STREAM), file))).execute()) {
            return response.code();
        } catch (IOException e) {
            LogKit.e(TAG, "文件上传异常", e);
            return -1;
        }
    }

    @Override
    public void upload(File file, String upToken, String putUrl, UploadResultCallBack callBack) {
        // enqueue runs the call on OkHttp's dispatcher threads, so callBack.result fires off the
        // calling thread; non-2xx replies still arrive with their code and body.
        client.newCall(put(putUrl, upToken, RequestBody.create(MediaType.parse(OCTET_STREAM), file)))
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        callBack.result(-1, e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try (Response rsp = response) {
                            callBack.result(rsp.code(), rsp.body().string());
                        }
                    }
                });
    }

    @Override
    public int finishMultipartUpload(String httpPath, String method, String body) {
        // method and body must agree: OkHttp throws IllegalArgumentException, which is not caught
        // here, for POST or PUT without a body or for GET with one.
        RequestBody requestBody = body == null ? null
                : RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), body);
        try (Response response = client.newCall(new Request.Builder().url(httpPath)
                .method(method, requestBody).build()).execute()) {
            return response.code();
        } catch (IOException e) {
            LogKit.e(TAG, "分片上传完成通知异常", e);
            return -1;
        }
    }

    @Override
    public void uploadFileToIDC(String fileUrl, File file, String token, String postUrl, Map<String, String> params,
                                IdcUpProgressListener listener) {
        // Copies params so adding token leaves the caller's map untouched; a token entry already
        // in params is overwritten.
        HashMap<String, String> headers = new HashMap<>(params);
        headers.put("token", token);
        // FileUploadManager 会为文件名补上扩展名
        String name = file.getName();
        // Strips only the last extension and keeps dot-leading names whole: "app.v2.apk" gives
        // "app.v2", while ".cfg" stays ".cfg".
        int dot = name.lastIndexOf('.');
        UploadForegroundService.startUploadForegroundService(Utils.getApp(), params.get("instanceNo"), fileUrl,
                dot > 0 ? name.substring(0, dot) : name, postUrl, headers, listener);
    }

    @Override
    public String uploadPart(File file, String url, String token, long partSize, UpProgressListener listener) {
        long total = file.length();
        // Ceiling division: total 10 MB with partSize 4 MB gives count 3, and an empty file still
        // gets one part of length 0; partSize 0 throws ArithmeticException.
        int count = (int) Math.max(1, (total + partSize - 1) / partSize);
        String key = null;
        int part = 0;
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            // The buffer is one part long, or the file length if smaller (at least 1 byte), and is
            // reused for every part, so only one part is held in memory.
            byte[] buffer = new byte[(int) Math.min(partSize, Math.max(total, 1))];
            for (; part < count; part++) {
                // Only the last part is shorter: in the example, parts 0 and 1 are 4 MB and part 2
                // is 10 − 8 = 2 MB.
                int len = (int) Math.min(partSize, total - part * partSize);
                raf.readFully(buffer, 0, len);
                String partUrl = url + (url.contains("?") ? "&" : "?") + "partNumber=" + part;
                try (Response response = client.newCall(put(partUrl, token,
                        RequestBody.create(MediaType.parse(OCTET_STREAM), buffer, 0, len))).execute()) {
                    if (!response.isSuccessful()) {
                        LogKit.e(TAG, "分片[{}]上传失败 code={}", part, response.code());
                        listener.exception(part, count, new SdkPlusException(SdkError.SDK_6_05_11_002));
                        return null;
                    }
                    // Each part's body overwrites key, so the result is the body of the last part.
                    key = response.body().string();
                }
                // Cumulative bytes: after part 1 in the example, uploaded is 1 × 4 MB + 4 MB = 8
                // MB.
                listener.transferred(total, part * partSize + len, null);
            }
        } catch (IOException e) {
            LogKit.e(TAG, "分片上传异常", e);
            // part lives outside the try so the failing index is still known here; a file that
            // cannot be opened reports part 0.
            listener.exception(part, count, new SdkPlusException(SdkError.SDK_6_05_11_002));
            return null;
        }
        return key;
    }

    @Override
    public String uploadFile(File file, String url, UpProgressListener listener) {
        try (Response response = client.newCall(new Request.Builder().url(url)
                .put(new ProgressRequestBody(OCTET_STREAM, file, listener)).build()).execute()) {
            if (response.isSuccessful()) {
                return response.body().string();
            }
            LogKit.e(TAG, "文件上传失败 code={}", response.code());
        } catch (IOException e) {
            LogKit.e(TAG, "文件上传异常", e);
        }
        // Reached after a non-2xx reply, which falls out of the try, and after an I/O error; a
        // successful reply returns earlier.
        listener.exception(0, 0, new SdkPlusException(SdkError.SDK_6_05_11_002));
        return null;
    }
}
