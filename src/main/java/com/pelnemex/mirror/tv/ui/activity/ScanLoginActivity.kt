/*
 * Shows a QR code for logging in, or the signed-in user's avatar and ID, and switches between
 * these two panels. Views live in a UserBinding whose fields onLandscape or onPortrait copy from
 * the generated layout binding, and the code after super.onCreate relies on those fields being
 * set. When no user is stored, onCreate asks the view model for a QR code. Each code from
 * qrCodeLiveData is drawn and passed to startPolling, and each UserInfo from userInfoLiveData
 * switches to the user panel. Logging out clears the stored user and requests a fresh code, and
 * onDestroy calls stopPolling.
 */
package com.pelnemex.mirror.tv.ui.activity

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.pelnemex.mirror.tv.databinding.ActivityScanLoginBinding
import com.pelnemex.mirror.tv.databinding.ActivityScanLoginPortBinding
import com.pelnemex.mirror.tv.mgr.UserInfoMgr
import com.pelnemex.mirror.tv.model.QRCodeInfo
import com.pelnemex.mirror.tv.model.UserInfo
import com.pelnemex.mirror.tv.ui.activity.binding.UserBinding
import com.pelnemex.mirror.tv.ui.activity.viewmodel.QrLoginViewModel
import com.pelnemex.mirror.tv.ui.base.BaseRotationActivity
import com.pelnemex.mirrorideahub.tv.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory

class ScanLoginActivity : BaseRotationActivity<UserBinding>() {

    private val viewModel: QrLoginViewModel by viewModels()

    // 二维码展示
    private fun onQrCodeReceived(qr: QRCodeInfo) {
        binding.llUserInfo.visibility = View.GONE
        binding.llQRCode.visibility = View.VISIBLE
        // The placeholder is the image already on screen, so a refreshed code cross-fades from the
        // old one over 300 ms instead of blanking first. With cross-fade enabled, the old drawable
        // fades out as the new one fades in.
        val factory: DrawableCrossFadeFactory = DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build()
        Glide.with(this)
            .load(qr.url)
            .apply(RequestOptions().placeholder(binding.ivLoginCode.drawable))
            .transition(DrawableTransitionOptions.with(factory))
            .into(binding.ivLoginCode)
        // This runs on every delivery of qrCodeLiveData, so startPolling receives each new code in
        // turn.
        viewModel.startPolling(qr)
    }

    // 登录成功后展示用户信息
    private fun onUserLoggedIn(userInfo: UserInfo) {
        binding.llUserInfo.visibility = View.VISIBLE
        binding.llQRCode.visibility = View.GONE
        // These are the same display steps as the logged-in branch of onCreate, so a change to one
        // should be mirrored in the other.
        val factory: DrawableCrossFadeFactory = DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build()
        Glide.with(this)
            .load(userInfo.user.avatar)
            .apply(RequestOptions().placeholder(R.drawable.ic_logo))
            .transition(DrawableTransitionOptions.with(factory))
            .into(binding.ivUser)
        binding.tvUserId.text = "User ID: ${userInfo.user.user_id}"
        // Focus moves to the logout control so the remote's select key acts on it.
        binding.tvLoginOut.requestFocus()
    }

    // 登出
    @Suppress("UNUSED_PARAMETER")
    private fun onLogoutClick(view: View) {
        // A new code is requested before the stored user is cleared. The QR panel is shown at
        // once, and its image keeps its previous drawable until onQrCodeReceived loads the new
        // one.
        viewModel.fetchQrCode()
        UserInfoMgr.getInstance().clearUserInfo()
        binding.llUserInfo.visibility = View.GONE
        binding.llQRCode.visibility = View.VISIBLE
    }

    override fun initBinding() {
        binding = UserBinding()
    }

    override fun onLandscape() {
        // Both layouts must provide the same six views. The landscape layout's llQrcode fills the
        // llQRCode field.
        val bindingLand = DataBindingUtil.setContentView<ActivityScanLoginBinding>(this, R.layout.activity_scan_login)
        binding.ivLoginCode = bindingLand.ivLoginCode
        binding.ivUser = bindingLand.ivUser
        binding.tvUserId = bindingLand.tvUserId
        binding.llUserInfo = bindingLand.llUserInfo
        binding.llQRCode = bindingLand.llQrcode
        binding.tvLoginOut = bindingLand.tvLoginOut
    }

    override fun onPortrait() {
        val portraitBinding: ActivityScanLoginPortBinding = DataBindingUtil.setContentView(this, R.layout.activity_scan_login_port)
        binding.ivLoginCode = portraitBinding.ivLoginCode
        binding.ivUser = portraitBinding.ivUser
        binding.tvUserId = portraitBinding.tvUserId
        binding.llUserInfo = portraitBinding.llUserInfo
        binding.llQRCode = portraitBinding.llQrcode
        binding.tvLoginOut = portraitBinding.tvLoginOut
        // Only the portrait layout has the loading indicator and loading view linked here.
        portraitBinding.loadingIndicator.bind(portraitBinding.loadingView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 初始化界面状态
        val isLogin = UserInfoMgr.getInstance().isLogin
        if (isLogin) {
            binding.llUserInfo.visibility = View.VISIBLE
            binding.llQRCode.visibility = View.GONE
            val userInfo = UserInfoMgr.getInstance().getUserInfo()
            val factory: DrawableCrossFadeFactory = DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build()
            Glide.with(this)
                .load(userInfo.user.avatar)
                .apply(RequestOptions().placeholder(R.drawable.ic_logo))
                .transition(DrawableTransitionOptions.with(factory))
                .into(binding.ivUser)
            binding.tvUserId.text = "User ID: ${userInfo.user.user_id}"
            binding.tvLoginOut.requestFocus()
        } else {
            viewModel.fetchQrCode()
            binding.llUserInfo.visibility = View.GONE
            binding.llQRCode.visibility = View.VISIBLE
        }
        // 观察二维码
        viewModel.qrCodeLiveData.observe(this) { qr ->
            onQrCodeReceived(qr)
        }
        // 观察登录成功
        viewModel.userInfoLiveData.observe(this) { userInfo ->
            onUserLoggedIn(userInfo)
        }
        // 登出
        binding.tvLoginOut.setOnClickListener { view ->
            onLogoutClick(view)
        }
    }

    override fun onDestroy() {
        // Polling is stopped before the base class tears down.
        viewModel.stopPolling()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        val isLogin = UserInfoMgr.getInstance().isLogin
        if (isLogin) {
            binding.tvLoginOut.requestFocus()
        }
    }
}
