/*
 * Retrofit interface with one multipart POST to the shard-upload path. It sends a FileUpShardReq
 * as the body together with the caller's headers and returns an unexecuted Call of the raw
 * response.
 */
package com.smart.uisdk.service;

import com.smart.uisdk.remote.req.FileUpShardReq;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;

public interface FtpFileService {

    @Headers({"Content-type:multipart/form-data;charset=UTF-8"})
    @Multipart
    @POST("/sdk/instance/file-upload-shard")
    Call<ResponseBody> fileUploadShard(@HeaderMap Map<String, String> headers, @Body FileUpShardReq fileUpShardReq);

}
