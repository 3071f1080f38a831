/*
 * Retrofit requests aimed at full caller-supplied URLs: one streams a file body for download, the
 * other fetches a URL and converts the reply to a JSONObject.
 */
package com.alnoro.wrenda.commonlibrary.retrofit;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 专一放置 使用retrofit2.0 调用非自家api的请求方法
 */

public interface ApiStores {

    // 整个URL下载文件
    @Streaming
    @GET
    Observable<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);

    @GET
    Observable<JSONObject> getJSONFromUrl(@Url String url);


}
