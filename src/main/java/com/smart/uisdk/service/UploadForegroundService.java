/*
 * Runs one file upload inside an Android foreground service, so it can continue while a progress
 * notification is shown. startUploadForegroundService registers the caller's listener in
 * IdcUpProgressListenerHolder under instanceNo and passes the path, name, URL and headers as
 * intent extras. onStartCommand reads them back, enters the foreground and runs a
 * FileUploadManager on a new thread. Its callbacks forward to the registered listener and refresh
 * the notification; on finish or error they also remove the listener and stop this start request.
 */
package com.smart.uisdk.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.smart.uisdk.R;
import com.smart.uisdk.utils.LogKit;

import java.io.File;
import java.util.HashMap;

public class UploadForegroundService extends Service {
    private String TAG = "UploadForegroundService";

    /**
     * The same id is used for startForeground and for progress updates, so each update replaces
     * the foreground notification instead of adding a new one.
     */
    private static final int NOTIFICATION_ID = 1001;
    private String channelId = "upload_channel";

    private Notification buildUploadNotification() {
        return new NotificationCompat.Builder(this, channelId)
                .setContentIntent(null)  // 无点击行为
                .setOngoing(false)  // 允许滑动删除
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentTitle("文件上传中")
                .setSmallIcon(R.drawable.cloud)
                .setSound(null)
                .setVibrate(null)
                .setVibrate(new long[0])
                .setDefaults(0)
                .setProgress(100, 0, false)  // 进度动画
                .build();
    }

    private void createNotificationChannel() {

        // Notification channels exist only from API 26; on older versions NotificationCompat
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "文件上传",
                    NotificationManager.IMPORTANCE_LOW
            );
            channel.setDescription("文件上传前台服务");
            channel.setSound(null, null);  // 关闭声音
            channel.enableVibration(false);  // 关闭震动
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
    }

    public static void startUploadForegroundService(
            Context context,
             String instanceNo,
            String filePath,
            String fileName,
            String url,
            HashMap<String, String> headers,
            IdcUpProgressListener progressListener) {
        LogKit.d("UploadForegroundService", "startUploadForegroundService");
        // The listener must be stored before the service starts, because onStartCommand looks it
        // up by instanceNo and cannot receive it through the intent.
        IdcUpProgressListenerHolder.putListener(instanceNo,progressListener);
        Intent intent = new Intent(context, UploadForegroundService.class);
        intent.putExtra("instanceNo",instanceNo);
        intent.putExtra("filePath", filePath);
        intent.putExtra("fileName", fileName);
        intent.putExtra("url", url);
        // HashMap is Serializable, which lets the headers travel in the intent; they are read back
        // with getSerializableExtra.
        intent.putExtra("header", headers);
        ContextCompat.startForegroundService(context, intent);
    }

    private void updateNotificationProgress(long transferred, long total) {
        // The percentage uses integer division: 8192 of 20000 bytes gives 819200 / 20000 = 40.
        int percent = (int) (transferred * 100 / total);
        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setContentIntent(null)
                .setOngoing(false)  // 改为true以固定通知栏
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentTitle("文件上传中")
                .setContentText("已上传 " + percent + "%")
                .setSmallIcon(R.drawable.cloud)
                .setSound(null)
                .setVibrate(null)
                .setDefaults(0)
                .setProgress(100, percent, false)  // 更新进度
                .build();

        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String instanceNo = intent.getStringExtra("instanceNo");
        String filePath = intent.getStringExtra("filePath");
        String fileName = intent.getStringExtra("fileName");
        String url = intent.getStringExtra("url");
        HashMap<String, String> header = (HashMap<String, String>) intent.getSerializableExtra("header");
        LogKit.d(TAG, "onStartCommand  instanceNo: "+instanceNo+", filePath: "+filePath+", fileName: "+fileName+", url: "+url);
        createNotificationChannel();
        // On API 26 and later the channel must exist before this notification is posted, and a
        // service started with startForegroundService must call startForeground soon after it
        // starts.
        startForeground(NOTIFICATION_ID, buildUploadNotification());

        // This may be null if nothing was registered under this instanceNo; each callback checks
        // for that.
        IdcUpProgressListener progressListener =  IdcUpProgressListenerHolder.getListener(instanceNo);
        FileUploadManager uploadManager = new FileUploadManager(new File(filePath), fileName, url, header, new FileUploadManager.ProgressListener() {

            @Override
            public void finish(String fileStorageRecordId) {
                try {
                    if (progressListener != null){
                        progressListener.finish(fileStorageRecordId);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    IdcUpProgressListenerHolder.removeListener(instanceNo);
                    // stopSelf(startId) stops the service only if no later start request has
                    // arrived, so a second upload running in parallel keeps the service alive.
                    stopSelf(startId);
                }

            }

            @Override
            public void error(int code, String msg) {
                try {
                    if (progressListener != null){
                        progressListener.error(code,msg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    IdcUpProgressListenerHolder.removeListener(instanceNo);
                    stopSelf(startId);
                }

            }

            @Override
            public void onProgressChanged(long numBytes, long totalBytes) {
                // 更新通知进度
                if (progressListener != null){
                    // Progress arrives on the upload thread, not on the main thread.
                    progressListener.transferred(numBytes,totalBytes);
                }
                updateNotificationProgress(numBytes, totalBytes);
            }
        });
        // The upload runs on a separate thread because onStartCommand runs on the main thread,
        // where network I/O is not allowed.
        Thread uploadThread = new Thread(uploadManager);
        uploadThread.start();
        // If the process is killed, the system does not recreate the service, so an interrupted
        // upload is not resumed.
        return START_NOT_STICKY;
    }
}
