// Stand-in for OkServer's DownloadTask (no registry serves the library), written from the app's
// calls: start() downloads the request through OkGo's OkHttpClient to folder/fileName on OkHttp's
// thread, reporting onStart, onProgress (each whole percent), then onFinish or onError to the
// registered listener on the main thread. Tasks are kept in memory only; save() keeps nothing.
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Each event is posted with a fresh Progress and reads the listener only when it runs on the main
 * thread, so events that run after remove() nulls it are dropped. With an unknown length
 * (contentLength -1) fraction stays 0, so onProgress fires once, yet onFinish still reports
 * fraction 1. start() needs fileName set first, and onError carries the bytes written before the
 * failure.
 */
public class DownloadTask {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String tag;
    private final GetRequest<?> request;
    private String folder;
    private String fileName;
    private volatile DownloadListener listener;
    private Call call;

    public DownloadTask(String tag, GetRequest<?> request) {
        this.tag = tag;
        this.request = request;
    }

    public DownloadTask folder(String folder) {
        this.folder = folder;
        return this;
    }

    public DownloadTask fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public DownloadTask save() {
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        final File file = new File(folder, fileName);
        post(progress(0, 0, null), (l, p) -> l.onStart(p));
        call = OkGo.getInstance().getOkHttpClient().newCall(request.generateRequest());
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                post(progress(0, 0, e), (l, p) -> l.onError(p));
            }

            @Override
            public void onResponse(Call c, Response response) {
                long done = 0;
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    long total = body.contentLength();
                    file.getParentFile().mkdirs();
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        int n;
                        int lastPercent = -1;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            float fraction = total > 0 ? (float) done / total : 0;
                            if ((int) (fraction * 100) != lastPercent) {
                                lastPercent = (int) (fraction * 100);
                                post(progress(done, fraction, null), (l, p) -> l.onProgress(p));
                            }
                        }
                    }
                    post(progress(done, 1, null), (l, p) -> l.onFinish(file, p));
                } catch (IOException e) {
                    post(progress(done, 0, e), (l, p) -> l.onError(p));
                }
            }
        });
    }

    /** Stops the download, drops the listener after telling it onRemove, and deletes the file if asked. */
    public void remove(boolean deleteFile) {
        if (call != null) call.cancel();
        if (deleteFile) new File(folder, fileName).delete();
        final DownloadListener l = listener;
        listener = null;
        if (l != null) main.post(() -> l.onRemove(progress(0, 0, null)));
    }

    private Progress progress(long currentSize, float fraction, Throwable exception) {
        Progress p = new Progress();
        p.currentSize = currentSize;
        p.fraction = fraction;
        p.exception = exception;
        return p;
    }

    private interface Event {
        void send(DownloadListener l, Progress p);
    }

    private void post(final Progress p, final Event event) {
        main.post(() -> {
            DownloadListener l = listener;
            if (l != null) event.send(l, p);
        });
    }
}
