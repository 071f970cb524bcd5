/*
 * Fetches QR code info from a remote service and publishes it through qrCodeLiveData, then polls
 * for a login made with that code. The caller passes the received QRCodeInfo to startPolling,
 * which runs QrPollTask on a Timer. Each run sends two login checks, one with hash_key and the
 * device id and one with key and the app identifier. A response with a nonzero user_id publishes
 * the user through userInfoLiveData, cancels the timer and stores the user in UserInfoMgr. The
 * expected order is fetchQrCode, observe the QR data, startPolling, then either a login or
 * stopPolling.
 */
package com.pelnemex.mirror.tv.ui.activity.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelnemex.common.AppUtils
import com.pelnemex.common.DeviceUtils
import com.pelnemex.mirror.tv.GlobalApplication
import com.pelnemex.mirror.tv.http.HttpHelper
import com.pelnemex.mirror.tv.http.HttpObserver
import com.pelnemex.mirror.tv.http.RetrofitClient
import com.pelnemex.mirror.tv.mgr.UserInfoMgr
import com.pelnemex.mirror.tv.model.QRCodeInfo
import com.pelnemex.mirror.tv.model.UserInfo
import java.util.Timer
import java.util.TimerTask

class QrLoginViewModel : ViewModel() {
    // LiveData to observe the QR code info
    private val _qrCodeLiveData = MutableLiveData<QRCodeInfo>()
    val qrCodeLiveData: LiveData<QRCodeInfo> get() = _qrCodeLiveData

    // LiveData to observe user info after successful login
    private val _userInfoLiveData = MutableLiveData<UserInfo>()
    val userInfoLiveData: LiveData<UserInfo> get() = _userInfoLiveData

    /**
     * Set by startPolling and cancelled by stopPolling or by a successful login callback; the
     * public getter lets the nested callbacks reach it.
     */
    var timer: Timer? = null
        private set

    @SuppressLint("CheckResult")
    fun fetchQrCode() {
        // Only a successful response changes qrCodeLiveData, so observers see nothing until the
        // request succeeds.
        RetrofitClient.getService()
                .getQrCode("pelnemex")
                .compose(HttpHelper.schedulersTransformer())
                .compose(HttpHelper.handleResponse())
                .subscribe(object : HttpObserver<QRCodeInfo>() {
                    override fun onSuccess(qrCodeInfo: QRCodeInfo) {
                        _qrCodeLiveData.value = qrCodeInfo
                    }
                })


    }

    @SuppressLint("CheckResult")
    fun startPolling(qrCodeInfo: QRCodeInfo) {
        // A new Timer is created on each start because a cancelled java.util.Timer rejects new
        // tasks.
        timer = Timer()
        // A delay of 0 and a period of 1500 ms run the first check at once, then at 1500, 3000,
        // 4500 ms and so on, on the Timer's own thread.
        timer?.schedule(
                QrPollTask(qrCodeInfo, this@QrLoginViewModel),
                0,
                1500
        )
    }

    fun stopPolling() {
        // Cancelling stops further runs, but requests already sent are not disposed and may still
        // publish a user.
        timer?.cancel()
    }

    // Queries both login endpoints until one of them reports a logged-in user
    private class QrPollTask(private val qrCodeInfo: QRCodeInfo, private val loginViewModel: QrLoginViewModel) :
            TimerTask() {

        /**
         * Each tick sends both requests without waiting for earlier responses, so responses from
         * several ticks can be pending together.
         */
        override fun run() {

            RetrofitClient.getService()
                    .checkLoginByHashKey(
                            "277".toInt(),
                            19,
                            qrCodeInfo.hash_key,
                            DeviceUtils.getDeviceId(GlobalApplication.getContext())
                    )
                    .compose(HttpHelper.schedulersTransformer())
                    .compose(HttpHelper.handleResponse())
                    .subscribe(HashKeyCallback(loginViewModel))

            RetrofitClient.getService()
                    .checkLoginByKey(
                            "277".toInt(),
                            8,
                            qrCodeInfo.key,
                            AppUtils.getIdentifier()
                    )
                    .compose(HttpHelper.schedulersTransformer())
                    .compose(HttpHelper.handleResponse())
                    .subscribe(KeyCallback(loginViewModel))
        }

        class HashKeyCallback(private val viewModel: QrLoginViewModel) : HttpObserver<UserInfo>() {
            override fun onSuccess(userInfo: UserInfo) {
                // A user_id of 0 means nobody has logged in yet, so polling continues; any other
                // value ends it.
                if (userInfo.user.user_id != 0) {
                    viewModel._userInfoLiveData.value = userInfo
                    viewModel.timer?.cancel()
                    UserInfoMgr.getInstance().updateUserInfo(userInfo)
                }
            }
        }

        class KeyCallback(private val viewModel: QrLoginViewModel) : HttpObserver<UserInfo>() {
            /**
             * Same handling as HashKeyCallback, so whichever endpoint first reports a nonzero
             * user_id ends the polling.
             */
            override fun onSuccess(userInfo: UserInfo) {
                if (userInfo.user.user_id != 0) {
                    viewModel._userInfoLiveData.value = userInfo
                    viewModel.timer?.cancel()
                    UserInfoMgr.getInstance().updateUserInfo(userInfo)
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
    }
}
