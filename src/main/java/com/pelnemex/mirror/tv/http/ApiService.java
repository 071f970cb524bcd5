package com.pelnemex.mirror.tv.http;

import com.pelnemex.mirror.tv.model.HttpResponse;
import com.pelnemex.mirror.tv.model.QRCodeInfo;
import com.pelnemex.mirror.tv.model.UserInfo;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 系统的API接口类
 */
public interface ApiService {
    /**
     * 获取二维码
     *
     * @return 二维码信息
     */
    @GET(value = "base/passport/v1/api/qrcode")
    Flowable<HttpResponse<QRCodeInfo>> getQrCode(@Query("account") String account);

    /**
     * 使用二维码key登录
     *
     * @param qrCodeKey 二维码key
     * @param language  语言
     * @return 用户信息
     */
    @Headers(value = "Content-Type:application/json")
    @POST(value = "base/passport/v1/api/login")
    Flowable<HttpResponse<UserInfo>> checkLoginByKey(@Query("product_id") int productId, @Query("type") int loginType, @Query("qrcode_key") String qrCodeKey, @Query("language") String language);

    /**
     * 使用设备hash登录
     *
     * @param hashKey    hash key
     * @param deviceHash 设备hash
     * @return 用户信息
     */
    @Headers(value = "Content-Type:application/json")
    @POST(value = "base/passport/v1/api/login")
    Flowable<HttpResponse<UserInfo>> checkLoginByHashKey(@Query("product_id") int productId, @Query("type") int loginType, @Query("hash_key") String hashKey, @Query("device_hash") String deviceHash);
}
