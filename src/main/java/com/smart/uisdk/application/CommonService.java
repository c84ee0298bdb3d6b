/*
 * Wraps a signed JSON HTTP API for checking apps and files, fetching upload configuration, pushing
 * uploaded files to instances, listing files and records, querying, rebooting, resetting and
 * screenshotting instances, and reading task results; raw file transfers are handed to an
 * UploadToCloudService. A constructor builds one OkHttpClient and one Retrofit for the API host.
 * Each request method copies its BO fields into a request object, signs it with buildHeaderMap,
 * and calls the matching CommonApiService endpoint, either blocking with execute or asynchronously
 * with enqueue. Response bodies are read as strings and parsed with a fresh Gson into the matching
 * Rsp type. Results reach the caller as a return value, a CallBack onSuccess or onFail, or an
 * UploadResultCallBack code and text. The key pair is read on every request, while the timeout and
 * debug flag are read only while the client is built.
 */
package com.smart.uisdk.application;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.smart.base.log.SmartLogHelper;
import com.smart.uisdk.bean.AuthInfo;
import com.smart.uisdk.bo.CheckAppBO;
import com.smart.uisdk.bo.CheckIdcFileBO;
import com.smart.uisdk.bo.FileUpConfBO;
import com.smart.uisdk.bo.FileUpIdcConfBO;
import com.smart.uisdk.bo.FileUploadBO;
import com.smart.uisdk.bo.FileUploadRecordBO;
import com.smart.uisdk.bo.PlatformFileListBO;
import com.smart.uisdk.bo.QryUserInstanceBO;
import com.smart.uisdk.bo.RebootBO;
import com.smart.uisdk.bo.ResetBO;
import com.smart.uisdk.bo.ScreenshotBO;
import com.smart.uisdk.bo.TaskResultBO;
import com.smart.uisdk.exception.BizError;
import com.smart.uisdk.exception.SdkError;
import com.smart.uisdk.exception.SdkPlusException;
import com.smart.uisdk.remote.CallBack;
import com.smart.uisdk.remote.req.AppCheckListReq;
import com.smart.uisdk.remote.req.BaseReq;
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
import com.smart.uisdk.remote.rsp.AppCheckListRsp;
import com.smart.uisdk.remote.rsp.CheckIdcFileRsp;
import com.smart.uisdk.remote.rsp.FileCheckRsp;
import com.smart.uisdk.remote.rsp.FileUpConfRsp;
import com.smart.uisdk.remote.rsp.FileUpIdcConfRsp;
import com.smart.uisdk.remote.rsp.FileUploadBroadcastRsp;
import com.smart.uisdk.remote.rsp.FileUploadRecordRsp;
import com.smart.uisdk.remote.rsp.FileUploadRsp;
import com.smart.uisdk.remote.rsp.PlatformFileListRsp;
import com.smart.uisdk.remote.rsp.QryUserInstanceRsp;
import com.smart.uisdk.remote.rsp.QueryInstanceInfoRsp;
import com.smart.uisdk.remote.rsp.RebootRsp;
import com.smart.uisdk.remote.rsp.ResetRsp;
import com.smart.uisdk.remote.rsp.SaveFileUploadRecordRsp;
import com.smart.uisdk.remote.rsp.ScreenshotRsp;
import com.smart.uisdk.remote.rsp.TaskResultRsp;
import com.smart.uisdk.service.CommonApiService;
import com.smart.uisdk.service.IdcUpProgressListener;
import com.smart.uisdk.service.UpProgressListener;
import com.smart.uisdk.service.UploadToCloudService;
import com.smart.uisdk.service.UploadToCloudServiceImpl;
import com.smart.uisdk.utils.AssertKit;
import com.smart.uisdk.utils.HttpKit;
import com.smart.uisdk.utils.LogKit;
import com.smart.uisdk.utils.StrKit;
import com.smart.uisdk.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CommonService {
    /**
     * Built once in each constructor with the API host as its base URL. Every request method
     * creates a CommonApiService proxy from it on each call.
     */
    private Retrofit apiRetrofit;
    /**
     * Built by initClient before apiRetrofit, which takes it as its HTTP client. It carries the
     * timeouts and the logging interceptor.
     */
    private OkHttpClient mOkHttpClient;
    /**
     * Timeout in seconds, used for connect, read and write. initClient reads it once, so a later
     * setTimeout does not change the client that is already built.
     */
    private int timeout = 5;
    /**
     * Chooses the logging level in initClient and is passed to UploadToCloudServiceImpl. Only the
     * five-argument constructor sets it before initClient, so the AuthInfo constructor builds its
     * client with Level.NONE.
     */
    private boolean isDebug = false;
    /**
     * Sent as the Platform-Access-Key header. tmpAccessSecretKey is the HMAC key in buildHeaderMap
     * and is never sent itself. Both are read on each request, so the setters change the
     * signatures of later requests.
     */
    private String tmpAccessKey;
    private String tmpAccessSecretKey;
    /**
     * Stored and returned by getUid. No request built in this class carries it.
     */
    private String uid;
    /**
     * Log tag for this class's own messages. The OkHttp logger in getLoggerInterceptor uses its
     * own tag instead.
     */
    private static final String TAG = CommonService.class.getName() + "_Logger";
    /**
     * Request bodies are sent and signed with this one Gson, so the signed JSON is the sent JSON.
     */
    private static final Gson BODY_GSON = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Does the raw file transfers for upload, uploadFinish, uploadIdc and uploadPart. Only the
     * five-argument constructor assigns it, so with the AuthInfo constructor it stays null.
     */
    UploadToCloudService uploadToCloudService = null;

    /**
     * Builds the client from an AuthInfo. The API host must pass HttpKit.isHttpUrl, or the
     * assertion reports SDK_6_05_05_004. isDebug keeps its false default, and uploadToCloudService
     * is not created here.
     */
    public CommonService(AuthInfo authInfo) {
        AssertKit.isTrue(HttpKit.isHttpUrl(authInfo.getApiHost()) || HttpKit.isHttpUrl(authInfo.getApiHost()),
                BizError.SDK_6_05_05_004);
        Log.i(TAG, "文件上传接口-api地址：" + authInfo.getApiHost());
        this.tmpAccessKey = authInfo.getAccessKey();
        this.tmpAccessSecretKey = authInfo.getAccessSecretKey();
        this.uid = authInfo.getUid();
        // initClient must run first, because the Retrofit builder below takes mOkHttpClient as its
        // client.
        initClient();
        // The host is used as given. Retrofit rejects a base URL whose path does not end in "/",
        // so a host with a path needs the trailing slash.
        apiRetrofit = new Retrofit.Builder().baseUrl(authInfo.getApiHost())
                .addConverterFactory(GsonConverterFactory.create(BODY_GSON)).client(mOkHttpClient).build();
    }

    /**
     * Does the same setup as the AuthInfo constructor but takes each value directly and honours a
     * debug flag. It also creates uploadToCloudService, so only instances built here can use
     * upload, uploadFinish, uploadIdc and uploadPart.
     */
    public CommonService(String apiHost, String tmpAccessKey, String tmpAccessSecretKey,String uid,Boolean isDebug) {
        AssertKit.isTrue(HttpKit.isHttpUrl(apiHost) || HttpKit.isHttpUrl(apiHost),
                BizError.SDK_6_05_05_004);

        Log.i(TAG, "文件上传接口-api地址：" + apiHost);
        this.tmpAccessKey = tmpAccessKey;
        this.tmpAccessSecretKey = tmpAccessSecretKey;
        this.uid = uid;
        // A null Boolean is read as false. Assigning it straight to the boolean field would throw
        // NullPointerException on unboxing.
        this.isDebug=isDebug==null?false:isDebug;

        // isDebug is assigned just above, so passing true gives BODY-level logging on this client.
        initClient();
        apiRetrofit = new Retrofit.Builder().baseUrl(apiHost)
                .addConverterFactory(GsonConverterFactory.create(BODY_GSON)).client(mOkHttpClient).build();

        // Receives the same resolved debug flag as the HTTP client.
        uploadToCloudService = new UploadToCloudServiceImpl(this.isDebug);
    }

    /**
     * Signs one request with HMAC-SHA256 of "timestamp#hex SHA-256 of the body JSON", keyed with
     * the secret key, and returns it with the access key and timestamp as headers. The caller must
     * pass the same req object it then sends, after all setters have run, or the signature covers
     * a different body. For timestamp T and body {"a":1}, the signed text is T, then "#", then the
     * 64 hex digits of SHA-256 over {"a":1}.
     */
    private HashMap<String, String> buildHeaderMap(BaseReq req, String timestamp) {
        // Gson leaves out null fields by default, so request fields that were never set appear in
        // neither the hashed JSON nor the sent body.
        String signStr = timestamp + "#"
                + Utils.sha256Hex(BODY_GSON.toJson(req));

        String apiSign = Utils.hmacSha256Hex(signStr, tmpAccessSecretKey);

        // The header names are fixed. The timestamp header carries exactly the string that was
        // hashed into the signature.
        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("Platform-Access-Key", this.tmpAccessKey);
        headMap.put("Platform-Request-DateTime", timestamp);
        headMap.put("Platform-Request-Signature", apiSign);
        return headMap;
    }

    /**
     * Builds the shared OkHttpClient from timeout and isDebug. Both branches set identical
     * connect, read and write timeouts, so the debug flag changes only the logging level.
     */
    private void initClient() {
        OkHttpClient.Builder mOkHttpClientBuilder;
        HttpLoggingInterceptor.Level logLevel;

        if (isDebug) {
            mOkHttpClientBuilder =
                    new OkHttpClient.Builder()
                            .connectTimeout(timeout, TimeUnit.SECONDS)
                            .readTimeout(timeout, TimeUnit.SECONDS)
                            .writeTimeout(timeout, TimeUnit.SECONDS);
            // BODY logs request and response lines, headers and bodies, which includes the access
            // key and signature headers.
            logLevel = HttpLoggingInterceptor.Level.BODY;
        } else {
            mOkHttpClientBuilder =
                    new OkHttpClient.Builder()
                            .connectTimeout(timeout, TimeUnit.SECONDS)
                            .readTimeout(timeout, TimeUnit.SECONDS)
                            .writeTimeout(timeout, TimeUnit.SECONDS);
            logLevel = HttpLoggingInterceptor.Level.NONE;
        }

        // A fresh interceptor from getLoggerInterceptor is attached as an application interceptor,
        // so it sees each call once.
        mOkHttpClient = mOkHttpClientBuilder.addInterceptor(getLoggerInterceptor(logLevel)).build();
    }

    /**
     * Blocking call. It returns the parsed FileCheckRsp, or null when the status is not 2xx or the
     * body parses to null. When sending, reading or parsing throws, it returns a FileCheckRsp with
     * code 502004 and the exception message. Android forbids network I/O on the main thread, so
     * call it from a worker thread.
     */
    public FileCheckRsp checkApp(CheckAppBO bo) {
        // Milliseconds since the epoch as a decimal string. It is both hashed into the signature
        // and sent as Platform-Request-DateTime.
        String timestamp = String.valueOf(System.currentTimeMillis());
        FileCheckReq req = new FileCheckReq();
        req.setAppPackage(bo.getAppPackage());
        req.setMd5(bo.getMd5());
        // The headers are built only after the request fields are set, because the signature
        // hashes the request JSON as it stands at this moment.
        HashMap<String, String> headMap = buildHeaderMap(req, timestamp);
        Call<ResponseBody> call = this.apiRetrofit.create(CommonApiService.class).checkApp(headMap, req);
        FileCheckRsp fileCheckRsp = null;
        try {
            Response<ResponseBody> rsp = call.execute();
            // isSuccessful is true for any 2xx status. Other statuses are only logged, and the
            // method returns null.
            if (rsp.isSuccessful()) {
                // string() reads and closes the body, so it can be read only once.
                String bodyString = rsp.body().string();
                // Parsed with a plain Gson. Only request serialization has to use BODY_GSON for
                // the signature to match.
                fileCheckRsp = new Gson().fromJson(bodyString, FileCheckRsp.class);
            } else {
                LogKit.e(this.getClass(), "检查APP异常 code={}, msg={}", rsp.code(), rsp.message());
            }
        } catch (Exception e) {
            // A new object replaces anything parsed so far, so every thrown failure in the try
            // reaches the caller as code 502004.
            fileCheckRsp = new FileCheckRsp();
            fileCheckRsp.setCode(502004);
            fileCheckRsp.setMsg(e.getMessage());
            LogKit.e(CommonService.class, e, "检查APP异常");
        }
        return fileCheckRsp;
    }

    /**
     * 软件黑白名单检查
     */
    public void checkAppInstallAllow(String appPackage, String instanceNo, CallBack<AppCheckListRsp> callBack) {
        // Asks asynchronously whether appPackage may be installed on instanceNo. Any 2xx body goes
        // to onSuccess whatever its business code. A non-2xx status gives onFail with
        // SDK_6_05_10_007 text, and a read or parse exception gives onFail with its message.
        // onResponse calls callBack without a null check, so pass a non-null callback.
        String timestamp = String.valueOf(System.currentTimeMillis());
        AppCheckListReq req = new AppCheckListReq();
        req.setAppPackage(appPackage);
        req.setInstanceNo(instanceNo);
        LogKit.d(CommonService.class, "黑白名单请求参数={}", req.toString());
        HashMap<String, String> headMap = buildHeaderMap(req, timestamp);

        // enqueue returns at once. On Android, Retrofit delivers both callbacks on the main thread
        // by default, so callBack code runs there.
        this.apiRetrofit.create(CommonApiService.class).checkAppInstallAllow(headMap, req).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LogKit.d(this.getClass(), "黑白名单请求是否成功？{}", response.isSuccessful());
                if (response.isSuccessful()) {
                    try {
                        String bodyString = response.body().string();
                        LogKit.d(this.getClass(), "黑白名单返回消息：{}", bodyString);
                        // An empty body parses to null and is passed to onSuccess as null.
                        AppCheckListRsp appCheckListRsp = new Gson().fromJson(bodyString, AppCheckListRsp.class);
                        callBack.onSuccess(appCheckListRsp);
                    } catch (Exception e) {
                        callBack.onFail(e.getMessage());
                    }
                } else {
                    callBack.onFail(SdkError.SDK_6_05_10_007.getMessage("黑白名单检查"));

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "checkAppInstallAllow onFailure failed: " + t.getMessage());
                // onFailure covers transport errors, such as running past the configured timeout
                // or having no connection, and receives no HTTP status.
                if (callBack != null) {
                    callBack.onFail(t.getMessage());
                }
            }
        });
    }

    /**
     * Checks a file against an instance by package and MD5. It throws SdkPlusException with
     * SDK_6_05_01_001 at once when bo or callBack is null, before anything is sent. Unlike most
     * methods here it also checks the business code, and only code 0 reaches onSuccess.
     */
    public void checkIdcFile(CheckIdcFileBO bo, CallBack<CheckIdcFileRsp> callBack) {
        if (callBack == null || bo == null) {
            throw new SdkPlusException(SdkError.SDK_6_05_01_001);
        }
        String timestamp = String.valueOf(System.currentTimeMillis());

        CheckIdcFileReq req = new CheckIdcFileReq();
        req.setAppPackage(bo.getAppPackage());
        req.setInstanceNo(bo.getInstanceNo());
        req.setMd5(bo.getMd5());

        HashMap<String, String> headMap = buildHeaderMap(req, timestamp);
        this.apiRetrofit.create(CommonApiService.class).checkIdcFile(headMap, req).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                // Only exactly 200 counts as success here. Other 2xx codes such as 204 fall into
                // the generic "code:message" branch, for example "204:No Content".
                if (response.code() != 200) {
                    if (response.code() == 404) {
                        callBack.onFail("文件检查服务不存在，请检查服务地址");
                    } else if (response.code() == 500) {
                        callBack.onFail("文件检查服务不正常，请检查服务状态");
                    } else {
                        callBack.onFail(response.code() + ":" + response.message());
                    }
                    return;
                }

                try {
                    String bodyString = response.body().string();
                    CheckIdcFileRsp rspData = new Gson().fromJson(bodyString, CheckIdcFileRsp.class);

                    // There are three outcomes. Code 0 gives onSuccess, any other code gives
                    // onFail with the server message, and a null parse from an empty body gives
                    // the protocol error text, the same text used when reading or parsing throws.
                    if (rspData != null && rspData.getCode() == 0) {
                        callBack.onSuccess(rspData);
                    } else if (rspData != null) {
                        callBack.onFail(rspData.getMsg());
                    } else {
                        callBack.onFail("协议解析异常，请检查服务是否异常");
                    }
                } catch (Exception e) {
                    callBack.onFail("协议解析异常，请检查服务是否异常");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "checkIdcFile onFailure failed: " + t.getMessage());
                if (callBack != null) {
                    callBack.onFail(t.getMessage());
                }
            }
        });
    }

    /**
     * Blocking request for the upload configuration of a file. It returns the parsed FileUpConfRsp
     * without checking its business code, or null when the status is not 2xx. IOException from
     * sending or reading is passed on to the caller rather than caught. uploadPart takes this
     * response's RspData type.
     */
    public FileUpConfRsp fileUpConf(FileUpConfBO bo) throws IOException {
        String timestamp = String.valueOf(System.currentTimeMillis());
        FileUpConfReq req = new FileUpConfReq();
        req.setFileName(bo.getFileName());
        req.setBusinessType(bo.getBusinessType());
        req.setMd5(bo.getMd5());
        req.setIconMd5(bo.getIconMd5());
        HashMap<String, String> headMap = buildHeaderMap(req, timestamp);
        Response<ResponseBody> rsp =
                this.apiRetrofit.create(CommonApiService.class).fileUploadConfig(headMap, req).execute();
        FileUpConfRsp fileUpConfRsp = null;
        if (rsp.isSuccessful()) {
            String bodyString = rsp.body().string();
            fileUpConfRsp = new Gson().fromJson(bodyString, FileUpConfRsp.class);
        } else {
            LogKit.e(CommonService.class, "!!! fileUpConf 异常");
        }
        return fileUpConfRsp;
    }

    /**
     * Asynchronous upload-configuration request for uploads to an instance, adding the upload type
     * and instance number. A non-200 status gives onFail with the HTTP message. A nonzero business
     * code gives onFail as "[code]msg", so code 1001 with msg "x" yields "[1001]x". A null
     * callBack is allowed: the request still runs and the result is dropped.
     */
    public void fileUpIdcConf(FileUpIdcConfBO bo, CallBack<FileUpIdcConfRsp> callBack) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        FileUpIdcConfReq req = new FileUpIdcConfReq();
        req.setFileUploadType(bo.getFileUploadType());
        req.setInstanceNo(bo.getInstanceNo());
        req.setFileName(bo.getFileName());
        req.setBusinessType(bo.getBusinessType());
        req.setMd5(bo.getMd5());
        req.setIconMd5(bo.getIconMd5());

        HashMap<String, String> headMap = buildHeaderMap(req, timestamp);

        this.apiRetrofit.create(CommonApiService.class)
                .fileUploadIdcConfig(headMap, req)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Only status 200 proceeds. Any other code, including other 2xx codes, is
                        // reported with response.message() alone.
                        if (response.code() != 200) {
                            if (callBack != null) {
                                callBack.onFail(response.message());
                            }
                            return;
                        }

                        try {
                            String bodyString = response.body().string();
                            if (callBack != null) {
                                FileUpIdcConfRsp fileUpIdcConfRsp =
                                        new Gson().fromJson(bodyString, FileUpIdcConfRsp.class);
                                // A null parse result fails this test and is passed to onSuccess
                                // as null.
                                if (fileUpIdcConfRsp != null && fileUpIdcConfRsp.getCode() != 0) {
                                    callBack.onFail("[" + fileUpIdcConfRsp.getCode() + "]" + fileUpIdcConfRsp.getMsg());
                                } else {
                                    callBack.onSuccess(fileUpIdcConfRsp);
                                }
                            }
                        } catch (Exception e) {
                            LogKit.e(this.getClass(), e, "获取上传文件到机房的上传配置异常");
                            if (callBack != null) {
                                callBack.onFail(e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.d(TAG, "fileUpIdcConf onFailure failed: " + t.getMessage());
                        if (callBack != null) {
                            callBack.onFail(t.getMessage());
                        }
                    }
                });
    }

    /**
     * Blocking request that pushes an uploaded file to the given instances. It returns the parsed
     * FileUploadRsp, or on a non-2xx status a response carrying the SDK_6_05_10_007 code and text.
     * IOException is passed on to the caller. Unlike the UploadResultCallBack overload, it does
     * not send appName, fileSize, appPackage or the version fields.
     */
    public FileUploadRsp fileUpload(FileUploadBO fileUploadBO) throws IOException {
        // Created up front so the non-2xx branch has an object to fill. The success branch
        // replaces it, and an empty body makes the return value null.
        FileUploadRsp fileUploadRsp = new FileUploadRsp();
        String timestamp = String.valueOf(System.currentTimeMillis());
        FileUploadReq req = new FileUploadReq();
        req.setFileName(fileUploadBO.getFileName());
        req.setFilePath(fileUploadBO.getFilePath());
        req.setMd5(fileUploadBO.getMd5());
        req.setFileIconPath(fileUploadBO.getFileIconPath());
        req.setDstFilePath(fileUploadBO.getDstFilePath());
        req.setInstanceNos(fileUploadBO.getInstanceNos());
        req.setUserUploadFileRecordId(fileUploadBO.getUserUploadFileRecordId());
        LogKit.d(CommonService.class, "上传到实例请求参数={}", req.toString());
        HashMap<String, String> headMap = buildHeaderMap(req, timestamp);

        // Blocks until the response arrives or the configured timeout expires, so it must not run
        // on the Android main thread.
        Response<ResponseBody> rsp =
                this.apiRetrofit.create(CommonApiService.class).fileUpload(headMap, req).execute();
        LogKit.d(CommonService.class, "上传到实例请求是否成功？{}", rsp.isSuccessful());
        if (rsp.isSuccessful()) {
            String bodyString = rsp.body().string();
            LogKit.d(CommonService.class, "上传到实例返回消息：{}", bodyString);
            fileUploadRsp = new Gson().fromJson(bodyString, FileUploadRsp.class);
        } else {
            // The server's own status and message are replaced by the fixed SDK_6_05_10_007 code
            // and text.
            fileUploadRsp.setCode(SdkError.SDK_6_05_10_007.getCode());
            fileUploadRsp.setMsg(SdkError.SDK_6_05_10_007.getMessage("应用上传云机"));
        }
        return fileUploadRsp;
    }

    /**
     * Asynchronous push of an uploaded file to instances, reported through UploadResultCallBack as
     * (code, text). Of the three fileUpload overloads it sends the most fields, including app
     * name, size, package and versions. Transport failure, a non-2xx status and a read or parse
     * error all give the SDK_6_05_10_007 code and text. Only onFailure checks callBack for null.
     */
    public void fileUpload(FileUploadBO fileUploadBO, UploadResultCallBack callBack) {
        String timestamp = String.valueOf(System.currentTimeMillis());

        FileUploadReq req = new FileUploadReq();
        req.setFileName(fileUploadBO.getFileName());
        req.setFilePath(fileUploadBO.getFilePath());
        req.setMd5(fileUploadBO.getMd5());
        req.setFileIconPath(fileUploadBO.getFileIconPath());
        req.setDstFilePath(fileUploadBO.getDstFilePath());
        req.setInstanceNos(fileUploadBO.getInstanceNos());
        req.setUserUploadFileRecordId(fileUploadBO.getUserUploadFileRecordId());
        // These five fields are set only in this overload, so requests from the other two
        // fileUpload overloads carry fewer fields.
        req.setAppName(fileUploadBO.getAppName());
        req.setFileSize(fileUploadBO.getFileSize());
        req.setAppPackage(fileUploadBO.getAppPackage());
        req.setVersionCode(fileUploadBO.getVersionCode());
        req.setVersionName(fileUploadBO.getVersionName());

        LogKit.d(CommonService.class, "上传到实例请求参数={}", req.toString());
        HashMap<String, String> headMap = buildHeaderMap(req, timestamp);
        this.apiRetrofit.create(CommonApiService.class).fileUpload(headMap, req)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // The exception is discarded. The callback gets only the fixed
                        // SDK_6_05_10_007 text, with no transport detail.
                        if (callBack != null) {
                            callBack.result(SdkError.SDK_6_05_10_007.getCode(),
                                    SdkError.SDK_6_05_10_007.getMessage("应用上传云机"));
                        }
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        LogKit.d(this.getClass(), "上传到实例请求是否成功？{}", response.isSuccessful());
                        if (response.isSuccessful()) {
                            try {
                                String bodyString = response.body().string();
                                LogKit.d(this.getClass(), "上传到实例返回消息：{}", bodyString);
                                FileUploadRsp fileUploadRsp = new Gson().fromJson(bodyString, FileUploadRsp.class);
                                // The second argument of result carries the task id when the code
                                // is 0 and the server message otherwise. Only data[0] is used, and
                                // a null or empty data array yields "0". A body that is empty or
                                // cannot be read or parsed is reported as a failed request.
                                if (fileUploadRsp.getCode() == 0) {
                                    FileUploadRsp.RspData[] data = fileUploadRsp.getData();
                                    callBack.result(0, data != null && data.length > 0 ? data[0].getTaskId().toString() : "0");
                                } else {
                                    callBack.result(fileUploadRsp.getCode(), fileUploadRsp.getMsg());
                                }
                            } catch (Exception e) {
                                callBack.result(SdkError.SDK_6_05_10_007.getCode(),
                                        SdkError.SDK_6_05_10_007.getMessage("应用上传云机"));
                            }
                        } else {
                            callBack.result(SdkError.SDK_6_05_10_007.getCode(),
                                    SdkError.SDK_6_05_10_007.getMessage("应用上传云机"));
                        }
                    }
                });
    }

    /**
     * Asynchronous push to instances that passes the whole parsed FileUploadRsp to onSuccess
     * without checking its business code, so the caller must inspect the code and data itself.
     * Transport failure gives onFail with the exception message. A non-2xx status gives
     * SDK_6_05_10_007 text, and read or parse errors give the exception message.
     */
    public void fileUpload(FileUploadBO fileUploadBO, CallBack<FileUploadRsp> callBack) {
        String timestamp = String.valueOf(System.currentTimeMillis());

        FileUploadReq req = new FileUploadReq();
        req.setFileName(fileUploadBO.getFileName());
        req.setFilePath(fileUploadBO.getFilePath());
        req.setMd5(fileUploadBO.getMd5());
        req.setFileIconPath(fileUploadBO.getFileIconPath());
        req.setDstFilePath(fileUploadBO.getDstFilePath());
        req.setInstanceNos(fileUploadBO.getInstanceNos());
        req.setUserUploadFileRecordId(fileUploadBO.getUserUploadFileRecordId());
        LogKit.d(CommonService.class, "上传到实例请求参数={}", req.toString());
        HashMap<String, String> headMap = buildHeaderMap(req, timestamp);
        this.apiRetrofit.create(CommonApiService.class).fileUpload(headMap, req)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.d(TAG, "fileUpload onFailure failed: " + t.getMessage());
                        if (callBack != null) {
                            callBack.onFail(t.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        LogKit.d(this.getClass(), "上传到实例请求是否成功？{}", response.isSuccessful());
                        if (response.isSuccessful()) {
                            try {
                                String bodyString = response.body().string();
                                LogKit.d(this.getClass(), "上传到实例返回消息：{}", bodyString);
                                FileUploadRsp fileUploadRsp = new Gson().fromJson(bodyString, FileUploadRsp.class);
                                // An empty body reaches onSuccess as null.
                                callBack.onSuccess(fileUploadRsp);
                            } catch (Exception e) {
                                callBack.onFail(e.getMessage());
                            }
                        } else {
                            callBack.onFail(SdkError.SDK_6_05_10_007.getMessage("应用上传到实例"));
                        }
                    }
                });
    }

    /**
     * Checks the broadcast fields, then asynchronously reports an upload to the given instance
     * numbers. Each failed check calls onFail with its own text and returns before any request, so
     * callBack must be non-null. Transport failures, non-2xx statuses and every parsed response
     * are also reported through SmartLogHelper.upErrInfo.
     */
    public void fileUploadBroadcast(String[] ipAddress, String iconPath, String appPackage, String appName,
                                           String versionCode, String versionName, CallBack<FileUploadBroadcastRsp> callBack) {
        // Accepts 1 to 100 entries. A null array, an empty array or one with 101 entries stops
        // here.
        if (ipAddress == null || ipAddress.length == 0 || ipAddress.length > 100) {
            callBack.onFail("至少有１个实例编号，最多不超过200个");
            return ;
        }
        if (StrKit.isBlank(iconPath)) {
            callBack.onFail("文件图标路径不能为空");
            return ;
        }
        if (StrKit.isBlank(appPackage)) {
            callBack.onFail("应用包名不能为空");
            return ;
        }
        // appName must be non-blank and at most 64 characters as counted by String.length, so a
        // 65-character name stops here.
        if (StrKit.isBlank(appName) || appName.length() > 64) {
            callBack.onFail("应用名称不能为空，且名称长度不能超过64");
            return ;
        }
        if (StrKit.isBlank(versionCode)) {
            callBack.onFail("版本序号不能为空");
            return ;
        }
        if (StrKit.isBlank(versionName)) {
            callBack.onFail("版本号不能为空");
            return ;
        }

        // The timestamp is taken only after all checks pass, so rejected calls never sign
        // anything.
        String timestamp = String.valueOf(System.currentTimeMillis());

        FileUploadBroadcastReq req = new FileUploadBroadcastReq();
        // The ipAddress array is sent as the request's instance numbers.
        req.setInstanceNos(ipAddress);
        req.setAppName(appName);
        req.setFileIconPath(iconPath);
        req.setAppPackage(appPackage);
        req.setVersionCode(versionCode);
        req.setVersionName(versionName);

        LogKit.d(CommonService.class, "广播文件上传信息请求参数={}", req.toString());
        HashMap<String, String> headMap = buildHeaderMap(req, timestamp);
        this.apiRetrofit.create(CommonApiService.class).fileUploadBroadcast(headMap, req).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "checkAppInstallAllow onFailure failed: " + t.getMessage());
                if (callBack != null) {
                    callBack.onFail(t.getMessage());
                }
                // SdkPlus错误信息上报
                SmartLogHelper.upErrInfo(SdkError.SDK_6_05_02_004.getCode(), SdkError.SDK_6_05_02_004.getMessage("广播文件上传信息"), SmartLogHelper.CollectType.API_ERROR);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LogKit.d(this.getClass(), "广播文件上传信息请求是否成功？{}", response.isSuccessful());
                if (response.isSuccessful()) {
                    try {
                        String bodyString = response.body().string();
                        LogKit.d(this.getClass(), "广播文件上传信息返回消息：{}", bodyString);
                        FileUploadBroadcastRsp fileUploadBroadcastRsp = new Gson().fromJson(bodyString, FileUploadBroadcastRsp.class);
                        // Any body that parses is reported through upErrInfo as SDK_ERROR with its
                        // code and message, including code 0.
                        if (fileUploadBroadcastRsp != null) {
                            // SdkPlus错误信息上报
                            SmartLogHelper.upErrInfo(fileUploadBroadcastRsp.getCode(), fileUploadBroadcastRsp.getMsg(), SmartLogHelper.CollectType.SDK_ERROR);
                        }
                        // Called whatever the business code, with null for an empty body, so the
                        // caller checks the code.
                        callBack.onSuccess(fileUploadBroadcastRsp);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFail(e.getMessage());
                    }
                } else {
                    callBack.onFail(SdkError.SDK_6_05_10_007.getMessage("广播文件上传信息"));
                    // SdkPlus错误信息上报
                    SmartLogHelper.upErrInfo(SdkError.SDK_6_05_10_007.getCode(), SdkError.SDK_6_05_10_007.getMessage("广播文件上传信息"), SmartLogHelper.CollectType.API_ERROR);
                }
            }
        });
    }

    /**
     * Asynchronously pages through the upload records of one instance, passing pageNo and pageSize
     * to the server unchanged. A non-200 status gives onFail with the HTTP message, and a nonzero
     * business code gives onFail as "[code]msg". Code 0 or a null parse gives onSuccess. A null
     * callBack drops the result.
     */
    public void fileUploadRecord(FileUploadRecordBO fileUploadRecordBO, CallBack<FileUploadRecordRsp> callBack) {
        String timestamp = String.valueOf(System.currentTimeMillis());

        FileUploadRecordReq req = new FileUploadRecordReq();
        req.setInstanceNo(fileUploadRecordBO.getInstanceNo());
        req.setPageNo(fileUploadRecordBO.getPageNo());
        req.setPageSize(fileUploadRecordBO.getPageSize());
        HashMap<String, String> headMap = buildHeaderMap(req, timestamp);

        this.apiRetrofit.create(CommonApiService.class).fileUploadRecord(headMap, req).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                // Only exactly 200 proceeds. Other 2xx codes are treated as failures with the HTTP
                // message.
                if (response.code() != 200) {
                    if (callBack != null) {
                        callBack.onFail(response.message());
                    }
                    return;
                }

                try {
                    String bodyString = response.body().string();
                    if (callBack != null) {
                        FileUploadRecordRsp fileUploadRecordRsp =
                                new Gson().fromJson(bodyString, FileUploadRecordRsp.class);
                        if (fileUploadRecordRsp != null && fileUploadRecordRsp.getCode() != 0) {
                            callBack.onFail("[" + fileUploadRecordRsp.getCode() + "]" + fileUploadRecordRsp.getMsg());
                        } else {
                            callBack.onSuccess(fileUploadRecordRsp);
                        }
                    }
                } catch (Exception e) {
                    LogKit.e(this.getClass(), e, "查询历史记录异常");
                    if (callBack != null) {
                        callBack.onFail(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "fileUploadRecord onFailure failed: " + t.getMessage());
                if (callBack != null) {
                    callBack.onFail(t.getMessage());
                }
            }
        });
    }

    /**
     * 日志记录Interceptor
     */
    public HttpLoggingInterceptor getLoggerInterceptor(HttpLoggingInterceptor.Level logLevel) {
        // Builds a new interceptor on each call. Its anonymous Logger routes every OkHttp log line
        // to Log.d under the "OkHttp_Logger" tag rather than the class TAG.
        HttpLoggingInterceptor.Logger okLogger = new HttpLoggingInterceptor.Logger() {
            private static final String TAG = "OkHttp_Logger";

            @Override
            public void log(String message) {
                Log.d(TAG, message);
            }
        };
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(okLogger);
        // The level passed in decides what is written. NONE logs nothing, and BODY logs full
        // requests and responses.
        loggingInterceptor.setLevel(logLevel);
        return loggingInterceptor;
    }

    public String getTmpAccessKey() {
        return tmpAccessKey;
    }

    public String getTmpAccessSecretKey() {
        return tmpAccessSecretKey;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Asynchronously pages through platform files of one type, with the same outcome rules as
     * fileUploadRecord. The failure log lines in onResponse are written only when callBack is
     * non-null.
     */
    public void platformFileList(PlatformFileListBO bo, CallBack<PlatformFileListRsp> callBack) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        PlatformFileListReq req = new PlatformFileListReq();
        req.setFileType(bo.getFileType());
        req.setPageNo(bo.getPageNo());
        req.setPageSize(bo.getPageSize());
        HashMap<String, String> headMap = buildHeaderMap(req, timestamp);

        this.apiRetrofit.create(CommonApiService.class).fileList(headMap, req).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                if (response.code() != 200) {
                    if (callBack != null) {
                        callBack.onFail(response.message());
                        LogKit.d(this.getClass(), "请求查询历史记录异常:" + response.message());
                    }
                    return;
                }

                try {
                    String bodyString = response.body().string();
                    if (callBack != null) {
                        PlatformFileListRsp platformFileListRsp =
                                new Gson().fromJson(bodyString, PlatformFileListRsp.class);
                        // The raw body is logged at debug level before the business code is
                        // checked.
                        Log.d(TAG, "platformFileList = " + bodyString);
                        if (platformFileListRsp != null && platformFileListRsp.getCode() != 0) {
                            LogKit.d(this.getClass(), "查询历史记录异常:" + platformFileListRsp.getMsg());
                            callBack.onFail("[" + platformFileListRsp.getCode() + "]" + platformFileListRsp.getMsg());
                        } else {
                            callBack.onSuccess(platformFileListRsp);
                        }
                    }
                } catch (Exception e) {
                    LogKit.e(this.getClass(), e, "解析历史记录异常");
                    if (callBack != null) {
                        callBack.onFail(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "platformFileList onFailure failed: " + t.getMessage());
                if (callBack != null) {
                    callBack.onFail(t.getMessage());
                }
            }
        });
    }

    /**
     * Asynchronously pages through a user's instances. A non-200 status gives onFail with the
     * message and code run together, such as "Not Found404". A nonzero business code gives onFail
     * with only the server message, not the "[code]msg" form used elsewhere. Code 0 or a null
     * parse gives onSuccess.
     */
    public void qryUserInstance(QryUserInstanceBO qryUserInstanceBO, CallBack<QryUserInstanceRsp> callBack) {
        String timestamp = String.valueOf(System.currentTimeMillis());

        QryUserInstanceReq req = new QryUserInstanceReq();
        req.setPageNo(qryUserInstanceBO.getPageNo());
        req.setUserId(qryUserInstanceBO.getUserId());
        req.setPageSize(qryUserInstanceBO.getPageSize());
        HashMap<String, String> headMap = buildHeaderMap(req, timestamp);

        this.apiRetrofit.create(CommonApiService.class).qryUserInstance(headMap, req).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                if (response.code() != 200) {
                    if (callBack != null) {
                        callBack.onFail(response.message() + response.code());
                    }
                    return;
                }

                String bodyString = null;
                try {
                    bodyString = response.body().string();
                    if (callBack != null) {
                        Gson gson = new Gson();
                        // The full body is logged at error level even on this normal path.
                        Log.e(TAG, "onResponse: qryUserInstance" + bodyString);
                        QryUserInstanceRsp rspData =
                                gson.fromJson(bodyString, QryUserInstanceRsp.class);
                        if (rspData != null && rspData.getCode() != 0) {
                            callBack.onFail(rspData.getMsg());
                        } else {
                            callBack.onSuccess(rspData);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onFail(e.getMessage());
                    }
                }
                // Runs after both the success and exception paths. bodyString stays null when
                // reading the body threw.
                Log.d(TAG, "qryUserInstance msg: " + bodyString);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "qryUserInstance onFailure failed: " + t.getMessage());
                if (callBack != null) {
                    callBack.onFail(t.getMessage());
                }
            }
        });
    }

    /**
     * Blocking query for instance information. It returns null on a non-2xx status, on an
     * IOException while sending or reading the error body, and on any exception while reading or
     * parsing the body. The error body is logged only for a non-2xx status. The caller's req is
     * signed and sent as given, so its fields must be set before the call.
     */
    public QueryInstanceInfoRsp queryInstanceInfo(QueryInstanceInfoReq req) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> headMap = buildHeaderMap(req, timestamp);

        Call<ResponseBody> call = this.apiRetrofit.create(CommonApiService.class)
                .queryInstanceInfo(headMap, req);

        Response<ResponseBody> rsp;
        try {
            rsp = call.execute();
            if (!rsp.isSuccessful()) {
                // errorBody is read only for logging. If reading it throws IOException, the catch
                // below also returns null.
                LogKit.d(this.getClass(), "查询实例状态：{}", rsp.errorBody().string());
                return null;
            }
        } catch (IOException e) {
            return null;
        }

        try {
            String bodyString = rsp.body().string();
            LogKit.d(this.getClass(), "查询实例状态：{}", bodyString);
            // Read and parse errors fall into the empty catch and become null, the same result as
            // a failed request.
            return new Gson().fromJson(bodyString, QueryInstanceInfoRsp.class);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Asynchronously reboots the given instances. A non-200 status gives onFail with the HTTP
     * message, and a nonzero business code gives "[code]msg". Code 0 or a null parse gives
     * onSuccess.
     */
    public void reboot(RebootBO rebootBO, CallBack<RebootRsp> callBack) {
        String timestamp = String.valueOf(System.currentTimeMillis());

        RebootReq req = new RebootReq();
        req.setInstanceNos(rebootBO.getInstanceNos());
        // A null or empty instance list fails through onFail before signing or sending. This check
        // calls callBack directly, so it must be non-null.
        if (rebootBO.getInstanceNos() == null || rebootBO.getInstanceNos().length == 0) {
            callBack.onFail("重启实例没有指定，请确定当前实例连接状态");
            return;
        }
        HashMap<String, String> headMap = buildHeaderMap(req, timestamp);

        this.apiRetrofit.create(CommonApiService.class).reboot(headMap, req).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                if (response.code() != 200) {
                    if (callBack != null) {
                        callBack.onFail(response.message());
                    }
                    return;
                }

                String bodyString = null;
                try {
                    bodyString = response.body().string();
                    if (callBack != null) {
                        RebootRsp rspData =
                                new Gson().fromJson(bodyString, RebootRsp.class);
                        if (rspData != null && rspData.getCode() != 0) {
                            callBack.onFail("[" + rspData.getCode() + "]" + rspData.getMsg());
                        } else {
                            callBack.onSuccess(rspData);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onFail(e.getMessage());
                    }
                }
                Log.d(TAG, "reboot msg: " + bodyString);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "reboot onFailure failed: " + t.getMessage());
                if (callBack != null) {
                    callBack.onFail(t.getMessage());
                }
            }
        });
    }

    /**
     * Asynchronously resets the given instances with the same outcome rules as reboot. It does not
     * check for an empty instance list, so an empty list is signed and sent to the server.
     */
    public void reset(ResetBO resetBO, CallBack<ResetRsp> callBack) {
        String timestamp = String.valueOf(System.currentTimeMillis());

        ResetReq req = new ResetReq();
        req.setInstanceNos(resetBO.getInstanceNos());
        HashMap<String, String> headMap = buildHeaderMap(req, timestamp);

        this.apiRetrofit.create(CommonApiService.class).reset(headMap, req).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                if (response.code() != 200) {
                    if (callBack != null) {
                        callBack.onFail(response.message());
                    }
                    return;
                }

                String bodyString = null;
                try {
                    bodyString = response.body().string();
                    if (callBack != null) {
                        ResetRsp rspData = new Gson().fromJson(bodyString, ResetRsp.class);
                        if (rspData != null && rspData.getCode() != 0) {
                            callBack.onFail("[" + rspData.getCode() + "]" + rspData.getMsg());
                        } else {
                            callBack.onSuccess(rspData);
                        }
                    }
                } catch (Exception e) {
                    // Logs the body read so far, or null if reading it threw.
                    Log.d(TAG, "重置异常: " + bodyString, e);
                    if (callBack != null) {
                        callBack.onFail(e.getMessage());
                    }
                }
                Log.d(TAG, "reset msg: " + bodyString);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "reboot onFailure failed: " + t.getMessage());
                if (callBack != null) {
                    callBack.onFail(t.getMessage());
                }
            }
        });
    }

    /**
     * Asynchronously saves an upload record and reports (code, text) through UploadResultCallBack.
     * Transport failure gives SDK_6_05_05_018 with the network text. A non-2xx status or any
     * exception gives SDK_6_05_10_007, a null parse gives SDK_6_05_05_018 with the parse text, and
     * a nonzero code gives that code and message. callBack is called without null checks.
     */
    public void saveFileUploadRecord(String fileName, String fileIconPath,
                                            String userUploadFileRecordId, String versionCode, String versionName,
                                            String appPackage, String appName, final UploadResultCallBack callBack) {
        String timestamp = String.valueOf(System.currentTimeMillis());

        SaveFileUploadRecordReq req = new SaveFileUploadRecordReq();
        req.setFileIconPath(fileIconPath);
        // The userUploadFileRecordId argument is sent as the request's fileStorageRecordId.
        req.setFileStorageRecordId(userUploadFileRecordId);
        req.setVersionCode(versionCode);
        req.setFileName(fileName);
        req.setAppPackage(appPackage);
        req.setAppName(appName);
        req.setVersionName(versionName);

        HashMap<String, String> headMap = buildHeaderMap(req, timestamp);

        this.apiRetrofit.create(CommonApiService.class).saveFileUploadRecord(headMap, req).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callBack.result(BizError.SDK_6_05_05_018.getCode(),
                        BizError.SDK_6_05_05_018.getMessage("网络通讯异常"));
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Logged at error level on every response, successful or not.
                    LogKit.e(this.getClass(), "保存上传记录异常状态是否成功={}", response.isSuccessful());
                    // On success the second argument of result is the saved record id from data,
                    // not a task id.
                    if (response.isSuccessful()) {

                        String bodyString = response.body().string();
                        SaveFileUploadRecordRsp saveFileUploadRecordRsp =
                                new Gson().fromJson(bodyString, SaveFileUploadRecordRsp.class);
                        // If data is null while code is 0, reading the record id throws
                        // NullPointerException, which the catch reports as SDK_6_05_10_007.
                        if (saveFileUploadRecordRsp != null && saveFileUploadRecordRsp.getCode() == 0) {
                            callBack.result(0, saveFileUploadRecordRsp.getData().getUserUploadFileRecordId());
                        } else {
                            if (saveFileUploadRecordRsp != null) {
                                callBack.result(saveFileUploadRecordRsp.getCode(), saveFileUploadRecordRsp.getMsg());
                            } else {
                                callBack.result(BizError.SDK_6_05_05_018.getCode(),
                                        BizError.SDK_6_05_05_018.getMessage("参数解析异常"));
                            }
                        }
                    } else {
                        LogKit.e(this.getClass(), "保存上传记录异常 code={}, msg={}", response.code(), response.message());
                        callBack.result(SdkError.SDK_6_05_10_007.getCode(), SdkError.SDK_6_05_10_007.getMessage("保存上传记录"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.result(SdkError.SDK_6_05_10_007.getCode(), SdkError.SDK_6_05_10_007.getMessage("保存上传记录"));
                }
            }
        });
    }

    /**
     * Asynchronously requests screenshots of the given instances. Rotation, expiry, interval,
     * quality and scale are copied unchanged from the BO. The outcome rules match reboot: a
     * non-200 status gives the HTTP message, a nonzero code gives "[code]msg", and code 0 or a
     * null parse gives onSuccess.
     */
    public void screenshot(ScreenshotBO ssBO, CallBack<ScreenshotRsp> callBack) {

        String timestamp = String.valueOf(System.currentTimeMillis());

        ScreenshotReq req = new ScreenshotReq();
        req.setPictureRotate(ssBO.getPictureRotate());
        req.setExpireTime(ssBO.getExpireTime());
        req.setInstanceNos(ssBO.getInstanceNos());
        req.setIntervalTime(ssBO.getIntervalTime());
        req.setPictureQuality(ssBO.getPictureQuality());
        req.setPictureScale(ssBO.getPictureScale());
        HashMap<String, String> headMap = buildHeaderMap(req, timestamp);

        this.apiRetrofit.create(CommonApiService.class).screenshot(headMap, req).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                // Only exactly 200 proceeds. Other 2xx codes are reported as failures.
                if (response.code() != 200) {
                    if (callBack != null) {
                        callBack.onFail(response.message());
                    }
                    return;
                }

                String bodyString = null;
                try {
                    bodyString = response.body().string();
                    if (callBack != null) {
                        ScreenshotRsp rspData =
                                new Gson().fromJson(bodyString, ScreenshotRsp.class);
                        if (rspData != null && rspData.getCode() != 0) {
                            callBack.onFail("[" + rspData.getCode() + "]" + rspData.getMsg());
                        } else {
                            callBack.onSuccess(rspData);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onFail(e.getMessage());
                    }
                }
                Log.d(TAG, "screenshot msg: " + bodyString);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "screenshot onFailure failed: " + t.getMessage());
                if (callBack != null) {
                    callBack.onFail(t.getMessage());
                }
            }
        });
    }

    /**
     * Stores the flag only. The HTTP client and uploadToCloudService were already built with the
     * earlier value.
     */
    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    /**
     * Stores the value only. The client already built keeps the timeouts it was created with.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Unlike setDebug and setTimeout, this takes effect on the next request, because
     * buildHeaderMap reads the keys on each call.
     */
    public void setTmpAccessKey(String tmpAccessKey) {
        this.tmpAccessKey = tmpAccessKey;
    }

    public void setTmpAccessSecretKey(String tmpAccessSecretKey) {
        this.tmpAccessSecretKey = tmpAccessSecretKey;
    }

    /**
     * Asynchronously queries the results of the given task ids, passing superQuery unchanged. The
     * outcome rules match reboot: a non-200 status gives the HTTP message, a nonzero code gives
     * "[code]msg", and code 0 or a null parse gives onSuccess.
     */
    public void taskResult(TaskResultBO taskResultBO, CallBack<TaskResultRsp> callBack) {

        String timestamp = String.valueOf(System.currentTimeMillis());

        TaskResultReq req = new TaskResultReq();
        req.setTaskIds(taskResultBO.getTaskIds());
        req.setSuperQuery(taskResultBO.isSuperQuery());
        HashMap<String, String> headMap = buildHeaderMap(req, timestamp);

        this.apiRetrofit.create(CommonApiService.class).taskResult(headMap, req).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                if (response.code() != 200) {
                    if (callBack != null) {
                        callBack.onFail(response.message());
                    }
                    return;
                }

                String bodyString = null;
                try {
                    bodyString = response.body().string();
                    if (callBack != null) {
                        TaskResultRsp rspData =
                                new Gson().fromJson(bodyString, TaskResultRsp.class);
                        // The business code decides the outcome only when a body parsed. An empty
                        // body reaches onSuccess as null.
                        if (rspData != null && rspData.getCode() != 0) {
                            callBack.onFail("[" + rspData.getCode() + "]" + rspData.getMsg());
                        } else {
                            callBack.onSuccess(rspData);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onFail(e.getMessage());
                    }
                }
                Log.d(TAG, "taskResult msg: " + bodyString);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "reboot onFailure failed: " + t.getMessage());
                if (callBack != null) {
                    callBack.onFail(t.getMessage());
                }
            }
        });
    }

    /**
     * Result callback for fileUpload, saveFileUploadRecord and upload. Depending on the caller and
     * the code, its second argument carries a task id, a record id or a message.
     */
    public interface UploadResultCallBack {
        /**
         * Code 0 means success for fileUpload and saveFileUploadRecord. For upload, the code comes
         * straight from UploadToCloudService.
         */
        void result(int code, String taskId);
    }

    /**
     * 上传文件到云端，返回结果码
     */
    public int upload(String filePath, String upToken, String putUrl) {
        // The path is not checked for existence here. The File is handed to the service as is.
        File file = new File(filePath);
        // Blocking call. The completion line below is logged whatever code the service returns.
        int code = uploadToCloudService.upload(file, upToken, putUrl);
        LogKit.i(CommonService.class, "文件[{}]上传完成", filePath);
        return code;
    }

    /**
     * Asynchronous upload that adapts the service's callback to UploadResultCallBack, passing the
     * code and message through unchanged. A null callBack is allowed and drops the result.
     */
    public void upload(String filePath, String upToken, String putUrl, final UploadResultCallBack callBack) {
        File file = new File(filePath);
        uploadToCloudService.upload(file, upToken, putUrl, new UploadToCloudService.UploadResultCallBack() {
            @Override
            public void result(int code, String msg) {
                if (callBack != null) {
                    callBack.result(code, msg);
                }
            }
        });
    }


    /**
     * Finishes a multipart upload. Only "UCLOUD", matched case-insensitively, is handled, and it
     * returns the service's code. Any other platform reaches the assertion for SDK_6_05_05_006.
     */
    public int uploadFinish(String platform, String httpPath, String method, String body) {
        int retCode = 0;

        // A null platform does not match and takes the else branch.
        if ("UCLOUD".equalsIgnoreCase(platform)) {
            retCode = uploadToCloudService.finishMultipartUpload(httpPath, method, body);
            Log.i(TAG, "上传通知完成");
        } else {
            AssertKit.isTrue(false, BizError.SDK_6_05_05_006);
        }

        return retCode;
    }

    /**
     * 上传文件到机房
     *
     * @param file     上传文件
     * @param token    服务提供的
     */
    public void uploadIdc(String fileUrl, File file, String token, String postUrl, Map<String, String> params,
                                 IdcUpProgressListener listener) {

        // Everything is passed straight to uploadFileToIDC. Progress and errors arrive through the
        // listener, not through a return value.
        uploadToCloudService.uploadFileToIDC(fileUrl, file, token, postUrl, params, listener);
    }

    /**
     * Uploads a local file with the platform named in the upload config. UCLOUD uses a multipart
     * upload with the configured part size, and ALIYUN a single upload, both matched
     * case-insensitively. It returns the file key from the service, or null when the platform is
     * FTP or unknown, in which case listener.exception is called with two zero arguments.
     */
    public String uploadPart(FileUpConfRsp.RspData rspData, String filePath, UpProgressListener listener) {
        String fileKey = null;

        // "FTP" is compared case-sensitively. The listener receives SDK_6_05_05_005 and the
        // method returns null. listener must be non-null.
        if ("FTP".equals(rspData.getPlatForm())) {
            listener.exception(0, 0, new SdkPlusException(BizError.SDK_6_05_05_005));
            return fileKey;
        }

        // Reached only when the platform is not exactly "FTP". A value such as "ftp" matches none
        // of the branches and falls through to the unknown-platform case.
        if ("UCLOUD".equalsIgnoreCase(rspData.getPlatForm())) {
            // Uses the url and token of uploadPartConfig, so uploadConfig and uploadPartConfig
            // must both be present for this platform.
            fileKey = uploadToCloudService.uploadPart(new File(filePath),
                    rspData.getUploadConfig().getUploadPartConfig().getUrl(),
                    rspData.getUploadConfig().getUploadPartConfig().getToken(), rspData.getMultipartPartSize(),
                    listener);
        } else if ("ALIYUN".equalsIgnoreCase(rspData.getPlatForm())) {
            // Only uploadSingleConfig's url is passed. No token is used for this platform.
            fileKey = uploadToCloudService.uploadFile(new File(filePath),
                    rspData.getUploadConfig().getUploadSingleConfig().getUrl(), listener);
        } else {
            // Unknown platforms, including a null platform, report SDK_6_05_05_006 and leave
            // fileKey null.
            listener.exception(0, 0, new SdkPlusException(BizError.SDK_6_05_05_006));
        }

        return fileKey;
    }

}
