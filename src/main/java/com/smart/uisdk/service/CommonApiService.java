/*
 * Declares the JSON endpoints of the SDK's remote API for Retrofit, which generates the
 * implementation from these annotations. Each method fixes a path under /sdk/instance, /sdk/app or
 * /sdk/resource, sends the given request object as the body, and adds the caller's header map to
 * that call's headers. Every method returns an unexecuted Call of the raw ResponseBody, so the
 * caller chooses between execute and enqueue and parses the response itself.
 */
package com.smart.uisdk.service;

import com.smart.uisdk.remote.req.AppCheckListReq;
import com.smart.uisdk.remote.req.CheckIdcFileReq;
import com.smart.uisdk.remote.req.FileCheckReq;
import com.smart.uisdk.remote.req.FileUpConfReq;
import com.smart.uisdk.remote.req.FileUpIdcConfReq;
import com.smart.uisdk.remote.req.FileUploadBroadcastReq;
import com.smart.uisdk.remote.req.FileUploadRecordReq;
import com.smart.uisdk.remote.req.FileUploadReq;
import com.smart.uisdk.remote.req.PlatformFileListReq;
import com.smart.uisdk.remote.req.QryUserInstanceReq;
import com.smart.uisdk.remote.req.QueryInstanceInfoReq;
import com.smart.uisdk.remote.req.RebootReq;
import com.smart.uisdk.remote.req.ResetReq;
import com.smart.uisdk.remote.req.SaveFileUploadRecordReq;
import com.smart.uisdk.remote.req.ScreenshotReq;
import com.smart.uisdk.remote.req.TaskResultReq;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface CommonApiService {


    /**
     * 查询任务结果
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/sdk/instance/task-result")
    Call<ResponseBody> taskResult(@HeaderMap Map<String, String> headers, @Body TaskResultReq taskResultReq);

    /**
     * The paths begin with a slash, so Retrofit resolves them against the host of the base URL and
     * drops any path segment that base URL carries. Each request gets the fixed JSON Content-type
     * header plus the entries of headers.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/sdk/instance/file-upload")
    Call<ResponseBody> fileUpload(@HeaderMap Map<String, String> headers, @Body FileUploadReq fileUploadReq);

    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/sdk/instance/file-upload-broadcast")
    Call<ResponseBody> fileUploadBroadcast(@HeaderMap Map<String, String> headers, @Body FileUploadBroadcastReq fileUploadBroadcastReq);

    /**
     * fileUploadConfig posts to /sdk/instance while fileUploadIdcConfig posts to /sdk/resource, so
     * the two config requests go to different path families.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/sdk/instance/file-upload-config")
    Call<ResponseBody> fileUploadConfig(@HeaderMap Map<String, String> headers, @Body FileUpConfReq fileUpConfReq);

    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/sdk/resource/file-upload-idc-config")
    Call<ResponseBody> fileUploadIdcConfig(@HeaderMap Map<String, String> headers, @Body FileUpIdcConfReq fileUpIdcConfReq);

    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/sdk/instance/file-upload-record")
    Call<ResponseBody> fileUploadRecord(@HeaderMap Map<String, String> headers, @Body FileUploadRecordReq fileUploadRecordReq);


    /**
     * Like every method here, this only builds the Call; nothing reaches the server until execute
     * or enqueue is invoked on it.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/sdk/instance/reboot")
    Call<ResponseBody> reboot(@HeaderMap Map<String, String> headers, @Body RebootReq rebootReq);

    /**
     * The converter configured on the Retrofit instance turns ScreenshotReq into the body, so
     * renaming one of its fields can change the body the server receives.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/sdk/instance/screenshot")
    Call<ResponseBody> screenshot(@HeaderMap Map<String, String> headers, @Body ScreenshotReq screenshotReq);

    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/sdk/app/check-app")
    @Deprecated
    Call<ResponseBody> checkApp(@HeaderMap Map<String, String> headers, @Body FileCheckReq fileCheckReq);

    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/sdk/app/check-app-install-allow")
    Call<ResponseBody> checkAppInstallAllow(@HeaderMap Map<String, String> headers, @Body AppCheckListReq appCheckReqs);


    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/sdk/resource/check-idc-file")
    Call<ResponseBody> checkIdcFile(@HeaderMap Map<String, String> headers, @Body CheckIdcFileReq checkIdcFileReq);

    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/sdk/resource/save-file-upload-record")
    Call<ResponseBody> saveFileUploadRecord(@HeaderMap Map<String, String> headers, @Body SaveFileUploadRecordReq saveFileUploadRecordReq);

    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/sdk/instance/query-user-instance")
    Call<ResponseBody> qryUserInstance(@HeaderMap Map<String, String> headers, @Body QryUserInstanceReq instanceReq);


    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/sdk/resource/file-list")
    Call<ResponseBody> fileList(@HeaderMap Map<String, String> headers, @Body PlatformFileListReq platformFileListReq);

    /**
     * A Retrofit Call can be executed only once, so retrying a reset needs a fresh Call from this
     * method or clone() on the old one.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/sdk/instance/reset")
    Call<ResponseBody> reset(@HeaderMap Map<String, String> headers, @Body ResetReq resetReq);

    /**
     * 查询实例信息
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("/sdk/instance/query-simple-info")
    Call<ResponseBody> queryInstanceInfo(@HeaderMap Map<String, String> headers,
                                         @Body QueryInstanceInfoReq req);
}
