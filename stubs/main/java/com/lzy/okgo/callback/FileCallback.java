// Stand-in for OkGo's FileCallback (no registry serves the library): saves the body to a file, by
// default in external storage download/ under the last path segment of the URL.
package com.lzy.okgo.callback;

import android.os.Environment;

import java.io.File;
import java.util.List;

import okio.BufferedSink;
import okio.Okio;

public abstract class FileCallback extends Callback<File> {
    private final File folder;

    public FileCallback() {
        folder = new File(Environment.getExternalStorageDirectory(), "download");
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        List<String> segments = response.request().url().pathSegments();
        folder.mkdirs();
        File file = new File(folder, segments.get(segments.size() - 1));
        try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            sink.writeAll(response.body().source());
        }
        return file;
    }
}
