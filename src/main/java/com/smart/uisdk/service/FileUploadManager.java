/*
 * Uploads one local file as a multipart/form-data POST over HttpURLConnection and reports the
 * outcome through a ProgressListener. upload first sends a probe request without a body to the
 * given URL; a 307 answer switches the target to its Location header, otherwise the same URL is
 * used. A second connection then streams the part header, the file bytes in 8192-byte chunks with
 * a progress callback after each chunk, and the closing boundary. The first line of a 200 response
 * is parsed into FileUploadRsp: code 0 leads to finish, and other outcomes go to error.
 * Implementing Runnable lets the stored constructor arguments be uploaded on a separate thread.
 */
package com.smart.uisdk.service;

import com.google.gson.Gson;
import com.smart.base.log.SmartLogHelper;
import com.smart.uisdk.exception.SdkError;
import com.smart.uisdk.utils.FileKit;
import com.smart.uisdk.utils.LogKit;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class FileUploadManager implements Runnable {

    private final static String TAG = "FileUploadManager";

    private File file;

    private String fileName;

    private String uploadUrl;

    private Map<String, String> headers;

    private ProgressListener progressListener;

    /**
     * These values appear both in the Content-Type header and in the body's delimiter lines, so
     * the two must stay identical. They are public and not final, so a change made anywhere
     * affects every later upload.
     */
    public static String boundary = "*****";
    public static String end = "\r\n";
    public static String twoHyphens = "--";

    private FileUploadManager() {
    }

    public FileUploadManager(File file, String fileName, String uploadUrl, Map<String, String> headers, ProgressListener progressListener) {
        this.file = file;
        this.uploadUrl = uploadUrl;
        this.headers = headers;
        this.progressListener = progressListener;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        upload(file, fileName, uploadUrl, headers, progressListener);
    }

    public void upload(File file, String fileName, String uploadUrl, Map<String, String> headers, ProgressListener progressListener) {
        DataOutputStream ds = null;
        HttpURLConnection conn = null, uploadConn = null;
        FileInputStream fStream = null;
        // A missing file is reported once through error, and nothing is sent.
        if (!file.exists()) {
            progressListener.error(SdkError.SDK_6_05_11_001.getCode(), SdkError.SDK_6_05_11_001.getMessage());
            return;
        }
        // The name sent is fileName, a dot, then what FileKit.getFileExtension returns for the
        // file, so fileName should be given without its extension.
        fileName = fileName + "." + FileKit.getFileExtension(file);
        String finalUploadUrl = uploadUrl;
        LogKit.d(TAG, "文件上传URL=" + finalUploadUrl + "，文件名：" + fileName);
        try {
            URL url = new URL(uploadUrl);
            conn = (HttpURLConnection) url.openConnection();
            // uploadConn starts as conn, so the finally block can still disconnect something if
            // opening the second connection throws.
            uploadConn = conn;
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setChunkedStreamingMode(0);
            conn.setRequestProperty("Charset", "UTF-8");
            for (String headerKey : headers.keySet()) {
                conn.setRequestProperty(headerKey, headers.get(headerKey));
            }
            // 首次请求用于获取307重定向后的上传地址
            int redirectLocationCode = conn.getResponseCode();
            // getResponseCode sends the probe request. For any status other than 307,
            // finalUploadUrl stays uploadUrl and the upload goes to the original address on a
            // fresh connection.
            if (redirectLocationCode == 307) {
                // If the 307 answer has no Location header, finalUploadUrl becomes null, new URL
                // throws, and the catch reports SDK_6_05_11_002.
                String linkLocationUrl = conn.getHeaderField("Location");
                conn.disconnect();
                finalUploadUrl = linkLocationUrl;
            }
            // 获取连接
            uploadConn = (HttpURLConnection) new URL(finalUploadUrl).openConnection();
            uploadConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            uploadConn.setUseCaches(false);
            uploadConn.setDoOutput(true);
            uploadConn.setRequestMethod("POST");
            uploadConn.setDoInput(true);
            uploadConn.setChunkedStreamingMode(0); // 不用为ContentLength设置固定值

            uploadConn.setRequestProperty("Connection", "Keep-Alive");
            uploadConn.setRequestProperty("Charset", "UTF-8");
            for (String headerKey : headers.keySet()) {
                LogKit.d(TAG, "HttpConn property key=%s", headerKey);
                uploadConn.setRequestProperty(headerKey, headers.get(headerKey));
            }
            ds = new DataOutputStream(uploadConn.getOutputStream());
            ds.writeBytes(twoHyphens + boundary + end);
            // The name's UTF-8 bytes are rewrapped as ISO-8859-1 chars because writeBytes writes
            // only the low byte of each char. For example, 文 becomes three chars whose low bytes
            // are exactly its UTF-8 bytes E6 96 87.
            ds.writeBytes("Content-Disposition: form-data; " +
                    "name=\"" + "file" + "\";" +
                    "filename=\"" + new String(fileName.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1) + "\"" + end);
            ds.writeBytes(end);
            fStream = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int length;
            long currentLength = 0;
            long totalLength = file.length();
            // Progress is cumulative: a 20000-byte file yields calls with 8192, 16384 and 20000
            // against a total of 20000, all on the thread running upload.
            while ((length = fStream.read(buffer)) != -1) {
                ds.write(buffer, 0, length);
                currentLength += length;
                progressListener.onProgressChanged(currentLength, totalLength);
            }
            ds.writeBytes(end);
            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
            ds.flush();
            // Reading the status completes the request; the server's reply exists only after this
            // call.
            int code = uploadConn.getResponseCode();
            if (code == 200) {
                // Only the first line is read, so the JSON reply must fit on one line; the reader
                // decodes it with the platform default charset.
                BufferedReader br = new BufferedReader(new InputStreamReader(uploadConn.getInputStream()));
                String line;
                line = br.readLine();
                br.close();
                FileUploadRsp info = new Gson().fromJson(line, FileUploadRsp.class);
                // A reply with code 0 but no data object makes getData() return null, which throws
                // here and is reported by the catch as SDK_6_05_11_002.
                if (info != null && info.getCode() == 0) {
                    progressListener.finish(info.getData().getFileStorageRecordId());
                } else {
                    progressListener.error(info.getCode(), info.getMsg());
                }
            } else if (code == 404) {
                progressListener.error(SdkError.SDK_6_05_02_006.getCode(), SdkError.SDK_6_05_02_006.getMessage());
            } else if (code == 500) {
                progressListener.error(SdkError.SDK_6_05_02_005.getCode(), SdkError.SDK_6_05_02_005.getMessage());
            } else {
                progressListener.error(code, uploadConn.getResponseMessage());
            }
        } catch (Exception e) {
            LogKit.d(TAG, "上传异常: " + e.getMessage());
            progressListener.error(SdkError.SDK_6_05_11_002.getCode(), SdkError.SDK_6_05_11_002.getMessage());
            SmartLogHelper.upErrInfo(SdkError.SDK_6_05_11_002.getCode(), SdkError.SDK_6_05_11_002.getMessage(), SmartLogHelper.CollectType.API_ERROR);
            e.printStackTrace();
        } finally {
            if (fStream != null) {
                try {
                    fStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ds != null) {
                try {
                    ds.flush();
                    ds.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // When no 307 arrived, conn is still the open probe connection and is separate from
            // uploadConn, so both are disconnected here.
            if (conn != null) {
                conn.disconnect();
            }
            if (uploadConn != null) {
                uploadConn.disconnect();
            }
        }
    }

    /**
     * A normal run ends with a call to finish or to error. onProgressChanged may come many times
     * before that, from the thread running upload.
     */
    public interface ProgressListener {
        void finish(String fileStorageRecordId);

        void error(int code, String msg);

        void onProgressChanged(long numBytes, long totalBytes);
    }


    /**
     * Gson fills these fields by name from the JSON keys code, data, msg and times.
     */
    public static class FileUploadRsp implements Serializable {

        private int code;
        private FileUploadRspData data;
        private String msg;
        private long times;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public FileUploadRspData getData() {
            return data;
        }

        public void setData(FileUploadRspData data) {
            this.data = data;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public long getTimes() {
            return times;
        }

        public void setTimes(long times) {
            this.times = times;
        }

    }

    /**
     * Being private does not stop Gson, which builds this nested data object by reflection.
     */
    private static class FileUploadRspData implements Serializable{

        private String fileStorageRecordId;

        public String getFileStorageRecordId() {
            return fileStorageRecordId;
        }

        public void setFileStorageRecordId(String fileStorageRecordId) {
            this.fileStorageRecordId = fileStorageRecordId;
        }
    }
}
