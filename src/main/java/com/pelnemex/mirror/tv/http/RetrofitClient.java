package com.pelnemex.mirror.tv.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求的工具类，遵循单例模式：
 * 此类以单例模式返回创建的ApiService变量。
 */
public class RetrofitClient {
    private static ApiService service;

    private RetrofitClient() {

    }

    private static ApiService createService() {
        // Connecting and reading each give up after 8 seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(8, TimeUnit.SECONDS)
                .readTimeout(8, TimeUnit.SECONDS)
                .build();
        // The base URL ends with a slash, as Retrofit requires, and the relative paths in
        // ApiService resolve under it. The setting "account.base.url" points it elsewhere.
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(System.getProperty("account.base.url", "https://gw.aoscdn.com/"))//域名
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())//添加RxJava的适配器工厂
                .addConverterFactory(GsonConverterFactory.create()) //添加要用的json解析器
                .build();
        service = retrofit.create(ApiService.class);
        return service;
    }

    /**
     * 采用单例模式获得ApiService
     *
     * @return ApiService
     */
    public static ApiService getService() {
        // The lock is taken only while no service exists. The first caller inside it builds the
        // service, stores it and returns it.
        if (service == null) {
            synchronized (RetrofitClient.class) {
                if (service == null) {
                    return createService();
                }
            }
        }
        return service;
    }
}
