// Stand-in for OkServer's OkDownload (no registry serves the library), written from the app's calls:
// request(tag, GET request) gives the task that downloads it.
package com.lzy.okserver;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadTask;

public class OkDownload {
    public static DownloadTask request(String tag, GetRequest<?> request) {
        return new DownloadTask(tag, request);
    }
}
