/*
 * Home screen of a TV receiver that shows this device's name, network, cast code and QR code, and
 * lists sender devices found on the local network so the user can pick one to cast from.
 * onLandscape and onPortrait each inflate their own layout and copy its views into one shared
 * MainBinding, so the rest of the code works the same for either layout. HomeViewModel supplies
 * system services, the device list and up/down callbacks. EventBus events drive discovery state,
 * renames, Wi-Fi changes and incoming cast requests. The visible panel is one of three states,
 * chosen by refreshEmptyState from the discovering flag and the adapter's item count.
 */
package com.pelnemex.mirror.tv.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListener
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import com.pelnemex.amcast.advanced.api.callback.ConnectCallback
import com.pelnemex.amcastreceiver.client.ChannelSocketClient
import com.pelnemex.amcastreceiver.manager.DeviceManager
import com.pelnemex.amcastreceiver.model.DeviceModel
import com.pelnemex.common.Thread.ThreadPool
import com.pelnemex.common.logger.AppLogger
import com.pelnemex.mirror.tv.databinding.ActivityHomeBinding
import com.pelnemex.mirror.tv.databinding.ActivityHomePortBinding
import com.pelnemex.mirror.tv.eventbus.BooleanEvent
import com.pelnemex.mirror.tv.eventbus.StringEvent
import com.pelnemex.mirror.tv.mgr.AirplayDispatcher
import com.pelnemex.mirror.tv.mgr.MirrorManager
import com.pelnemex.mirror.tv.mgr.MirrorServerCore
import com.pelnemex.mirror.tv.mgr.SettingMgr
import com.pelnemex.mirror.tv.mirrorreceiver.DlnaReceiverManager
import com.pelnemex.mirror.tv.mirrorreceiver.PcMirrorActivity
import com.pelnemex.mirror.tv.model.MirrorEvent
import com.pelnemex.mirror.tv.model.MirrorSenderDevice
import com.pelnemex.mirror.tv.pcsocket.PcSocketServer
import com.pelnemex.mirror.tv.ui.activity.binding.MainBinding
import com.pelnemex.mirror.tv.ui.activity.viewmodel.HomeViewModel
import com.pelnemex.mirror.tv.ui.adapter.DeviceAdapter
import com.pelnemex.mirror.tv.ui.base.BaseRotationActivity
import com.pelnemex.mirror.tv.ui.fragment.NetFragment
import com.pelnemex.mirror.tv.ui.util.FragmentSwitcher
import com.pelnemex.mirror.tv.ui.util.HelpUrls
import com.pelnemex.mirror.tv.ui.util.ScreenUtil
import com.pelnemex.mirror.tv.ui.util.ToastUtil
import com.pelnemex.mirrorcast.event.DiscoverEvent
import com.pelnemex.mirrorcast.event.RequestAuthorizationEvent
import com.pelnemex.mirrorcast.event.MirrorCodeStartCastEvent
import com.pelnemex.mirrorcast.screencast.mgr.ExecutorManager
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet
import com.pelnemex.mirrorideahub.tv.R
import com.pelnemex.mirrorreceiver.vnc.mgr.VncManager
import com.melvovan.client.logic.ActionStatistics
import com.melvovan.update.UpdateManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

/**
 * MainBinding's view fields are assigned only inside onLandscape and onPortrait, so any code that
 * reads binding views assumes one of those has already run.
 */
class HomeActivity : BaseRotationActivity<MainBinding>() {

    /**
     * One adapter instance is reused by every call to initDeviceList, so swapping layouts within
     * this activity instance keeps its items.
     */
    private val adapter = DeviceAdapter()
    /**
     * Holds the time of the last back press that showed the exit toast. It starts at 0, so the
     * first press always shows the toast.
     */
    private var lastBackPressTime = 0L
    /**
     * bindListeners sets this and the next onResume clears it, so focus moves to the refresh
     * button once per initData call rather than on every resume.
     */
    private var needsInitialFocus = true

    /**
     * Created in onCreate before initData. onNewIntent, every event handler and the device
     * callbacks rely on it being set.
     */
    private lateinit var viewModel: HomeViewModel

    /**
     * Tracks whether the last DiscoverEvent reported an active search. When the list is empty,
     * refreshEmptyState uses it to choose between the searching panel and the no-device panel.
     */
    private var discovering = false

    /**
     * Creates an empty holder whose views are filled in later by onLandscape or onPortrait.
     */
    override fun initBinding() {
        binding = MainBinding()
    }

    /**
     * Inflates the landscape layout and copies its views into the shared binding, including the
     * hints and panels nested inside the included no-device, no-network and searching layouts. The
     * grid gets 3 columns, or 2 when the screen itself is in portrait orientation even though this
     * layout was chosen.
     */
    override fun onLandscape() {
        val landBinding = DataBindingUtil.setContentView<ActivityHomeBinding>(this, R.layout.activity_home)
        binding.apply {
            tvDeviceName = landBinding.tvDeviceName
            tvNetworkName = landBinding.tvNetworkName
            tvCastCode = landBinding.tvCastCode
            ivQrCode = landBinding.ivQrCode
            ivMine = landBinding.ivMine
            ivSetting = landBinding.ivSetting
            ivHelp = landBinding.ivHelp
            rlRefresh = landBinding.rlRefresh
            recyclerView = landBinding.recyclerView
            ivRefresh = landBinding.ivRefresh
            tvRefresh = landBinding.tvRefresh
            loadingView = landBinding.loadingView

            tvNoDeviceHint1 = landBinding.llNoDevice.tvHint1
            tvNoDeviceHint2 = landBinding.llNoDevice.tvHint2
            tvNoDeviceHint3 = landBinding.llNoDevice.tvHint3

            rlContent = landBinding.rlContent
            llNoNetwork = landBinding.llNoNetwork.llNoNetwork
            llSearching = landBinding.llSearching.llSearching
            llNoDevice = landBinding.llNoDevice.llNoDevice
            rlDevice = landBinding.rlDevice
            floatTips = landBinding.floatTips
            llHome = landBinding.llHome
            rlFragment = landBinding.rlFragment
            tvQRCodeFore = landBinding.tvQrCodeFore
        }
        initDeviceList(if (ScreenUtil.isPortraitOrientation()) 2 else 3)
    }

    /**
     * Copies views from the portrait layout in the same way and also attaches its scroll indicator
     * to the scroll view. The grid always uses 2 columns here.
     */
    override fun onPortrait() {
        val portBinding = DataBindingUtil.setContentView<ActivityHomePortBinding>(this, R.layout.activity_home_port)
        binding.apply {
            tvDeviceName = portBinding.tvDeviceName
            tvNetworkName = portBinding.tvNetworkName
            tvCastCode = portBinding.tvCastCode
            ivQrCode = portBinding.ivQrCode
            ivMine = portBinding.ivMine
            ivSetting = portBinding.ivSetting
            ivHelp = portBinding.ivHelp
            rlRefresh = portBinding.rlRefresh
            recyclerView = portBinding.recyclerView
            ivRefresh = portBinding.ivRefresh
            tvRefresh = portBinding.tvRefresh
            loadingView = portBinding.loadingView

            tvNoDeviceHint1 = portBinding.llNoDevice.tvHint1
            tvNoDeviceHint2 = portBinding.llNoDevice.tvHint2
            tvNoDeviceHint3 = portBinding.llNoDevice.tvHint3

            rlContent = portBinding.rlContent
            llNoNetwork = portBinding.llNoNetwork.llNoNetwork
            llSearching = portBinding.llSearching.llSearching
            llNoDevice = portBinding.llNoDevice.llNoDevice
            rlDevice = portBinding.rlDevice
            floatTips = portBinding.floatTips
            llHome = portBinding.llHome
            rlFragment = portBinding.rlFragment
            tvQRCodeFore = portBinding.tvQrCodeFore
            portBinding.scrollIndicator.attachTo(portBinding.scrollView)
        }
        initDeviceList(2)
    }

    /**
     * Shows the cast-refused hint for 3000 ms and allows back while it is shown. The work is
     * posted with runOnUiThread, so it can be called from any thread.
     */
    fun showCastRefused() {
        runOnUiThread {
            binding.floatTips.showHint(R.string.key_castRefused)
            binding.floatTips.canBack = true
            binding.floatTips.showForDuration(3000L)
        }
    }

    /**
     * Back is handled in priority order: a showing tip first, then the network fragment, and only
     * then the exit check. A tip whose canBack is false, such as the waiting-for-cast tip,
     * consumes back and nothing else happens.
     */
    override fun onBackPressed() {
        if (binding.floatTips.isShowing) {
            if (binding.floatTips.canBack){
                binding.floatTips.showForDuration()
            }
        } else if (binding.rlFragment.visibility == View.VISIBLE) {
            // Closes the NetFragment opened by the second no-device hint, restores the home
            // content and returns focus to that hint.
            FragmentSwitcher.removeFragment(
                supportFragmentManager,
                FragmentSwitcher.findFragment(supportFragmentManager, NetFragment::class.java)
            )
            binding.llHome.visibility = View.VISIBLE
            binding.rlFragment.visibility = View.GONE
            binding.tvNoDeviceHint2.requestFocus()
        } else {
            // Two presses within 2000 ms exit. For example, a press at t=10000 with
            // lastBackPressTime 9000 gives 1000, so super.onBackPressed runs. A press at 12500
            // gives 3500, so only the toast shows and the timer resets.
            if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                Toast.makeText(this, R.string.key_pressToExit, Toast.LENGTH_SHORT).show()
                lastBackPressTime = System.currentTimeMillis()
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * initData reads viewModel, so HomeViewModel has to be built and its services and receivers
     * set up before initData runs. syncMirrorSettings follows after the name, QR code and pin code
     * have been prepared.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.debug(tag, "onCreate")
        EventBus.getDefault().register(this)
        viewModel = HomeViewModel(this)
        viewModel.initSystemServices()
        viewModel.registerReceivers()
        initData()
        viewModel.syncMirrorSettings()
        // On a pool thread, this waits 500 ms, then registers the mirror callbacks and checks for
        // updates. Because it runs off the main thread, updateView below usually runs before them.
        ThreadPool.getInstance().execute {
            Thread.sleep(500)
            viewModel.registerMirrorCallbacks()
            UpdateManager.checkUpdate(this)
        }
        viewModel.updateView()
    }

    /**
     * Undoes the registrations made in onCreate and sets viewModel.activity to null, so the view
     * model no longer refers to this activity.
     */
    override fun onDestroy() {
        Log.e(tag, "onDestroy")
        EventBus.getDefault().unregister(this)
        ActionStatistics.stop(applicationContext)
        viewModel.unregisterReceivers()
        viewModel.unregisterMirrorCallbacks()
        viewModel.activity = null
        super.onDestroy()
    }

    /**
     * Every receiver service gets the same wrapped name. DLNA and AirPlay are restarted here;
     * MirrorServerCore and MirrorManager only receive the new name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceNameEvent(deviceNameEvent: StringEvent) {
        AppLogger.debug(tag, "onDeviceNameEvent:" + deviceNameEvent.value)
        // The raw name is shown on screen. The wrapped form is published, e.g. "Living Room"
        // becomes "Pelnemex[Living Room]". DLNA and AirPlay are restarted after the rename.
        val serviceName = "Pelnemex[" + deviceNameEvent.value + "]"
        binding.tvDeviceName.text = deviceNameEvent.value
        DlnaReceiverManager.getInstance().setReceiverName(serviceName)
        DlnaReceiverManager.getInstance().restartDlna()
        MirrorServerCore.getInstance().setDeviceName(serviceName)
        AirplayDispatcher.instance.setDeviceName(serviceName)
        AirplayDispatcher.instance.restart()
        MirrorManager.getInstance().setDeviceName(serviceName)
    }

    /**
     * While discovering, the spinner replaces the refresh icon and text, and the searching panel
     * shows at once even if the list already has items. When discovery ends, the controls swap
     * back and refreshEmptyState picks either the list or the no-device panel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDiscoverEvent(discoverEvent: DiscoverEvent) {
        AppLogger.debug(tag, "DiscoverEvent:" + discoverEvent.isDiscovering)
        if (discoverEvent.isDiscovering){
            discovering = true
            binding.loadingView.visibility = View.VISIBLE
            binding.ivRefresh.visibility = View.INVISIBLE
            binding.tvRefresh.visibility = View.INVISIBLE
            setViewState(0)
        } else {
            discovering =false
            binding.loadingView.visibility = View.INVISIBLE
            binding.ivRefresh.visibility = View.VISIBLE
            binding.tvRefresh.visibility = View.VISIBLE
            refreshEmptyState()
        }
    }

    /**
     * Handles a cast-code start message. The value must be JSON whose Action is
     * MirrorCodeStartCast; its IP field becomes the address of a new DeviceModel handed to
     * DeviceManager. Any other Action is ignored. Malformed JSON or a missing Action or IP field
     * raises JSONException, which is only printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMirrorEvent(mirrorEvent: MirrorCodeStartCastEvent) {
        val msg = mirrorEvent.value
        // Null and empty values return here, so the msg!! below never sees null.
        if (TextUtils.isEmpty(msg)){
            return
        }
        try {
            val jsonObject = JSONObject(msg!!)
            val action = jsonObject.getString("Action")
            if (action == "MirrorCodeStartCast") {
                Log.e("AuthorizationEvent", "投屏码投射")
                val device = DeviceModel().apply {
                    deviceType = 4
                    // A new random id is generated on every message, so the same sender IP
                    // arriving twice produces two distinct device ids.
                    deviceId = UUID.randomUUID().toString()
                    this.ip = jsonObject.getString("IP")
                    linkType = 2
                    port = 15333
                    resolution = "1920*1080"
                    name = "Pelnemex[" + Build.MODEL + "]"
                    setManufacturer("android")
                }
                DeviceManager.getInstance().addDevice(device, object : ChannelSocketClient.ChannelCallback {
                    override fun onConnected(client: ChannelSocketClient) {

                    }

                    override fun onDisconnected() {
                    }

                    override fun onConnectFailed() {
                    }
                })

            }
        } catch (exp: JSONException) {
            exp.printStackTrace()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        AppLogger.debug(tag, "onNewIntent")
        initData()
    }

    /**
     * Handles a cast request from a computer. If a VNC session is already connected, the user sees
     * a toast and the sender is sent the refusal JSON on a named executor, off the main thread.
     * Otherwise a MirrorEvent is posted and PcMirrorActivity is launched with the sender's IP and
     * device type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRequestAuthorizationEvent(requestAuthorizationEvent: RequestAuthorizationEvent) {
        AppLogger.info("AuthorizationEvent", "电脑投射")

        // A cast is already running: refuse the new request
        if (VncManager.getInstance().isConnected) {
            ToastUtil.showToastRes(this, R.string.toast_device_connected)
            val executor = ExecutorManager.getExecutor("Mirror_RequestAuthorization")
            executor.execute {
                ChannelSocketServlet.sendMessage(requestAuthorizationEvent.ip, ChannelSocketServlet.getRefuseAuthorizationJson())
            }
            return
        }

        EventBus.getDefault().post(MirrorEvent())
        PcMirrorActivity.launch(this, requestAuthorizationEvent.ip, requestAuthorizationEvent.deviceType, "1234") {
            // 停止连接逻辑
            val socket =
                ChannelSocketServlet.getClients()[it]
            // The lambda's argument is used to look up the sender in both ChannelSocketServlet and
            // PcSocketServer. Whichever one has a client gets the VNC connect-error JSON on a new
            // thread; the servlet client is then removed.
            if (socket != null) {
                Thread {
                    socket.sendMessage(ChannelSocketServlet.getVncConnectErrorJson())
                    ChannelSocketServlet.removeClient(socket)
                }.start()
            }

            // The PcSocketServer client gets the same error JSON, and its socket is closed
            // afterwards on the same new thread.
            val socketThread = PcSocketServer.getClient(it)
            if (socketThread != null) {
                Thread {
                    socketThread.sendMessage(ChannelSocketServlet.getVncConnectErrorJson())
                    socketThread.closeSocket()
                }.start()
            }
        }
    }

    /**
     * Refocuses the refresh button only on the first resume after bindListeners. Every resume
     * calls showTipsWithDelay, which acts only if a tip is showing, and asks the view model to
     * refresh devices with a 1000 ms argument.
     */
    override fun onResume() {
        super.onResume()
        if (needsInitialFocus) {
            binding.rlRefresh.requestFocus()
            needsInitialFocus = false
        }
        showTipsWithDelay()
        viewModel.refreshDevices(1000L)
    }

    /**
     * Every BooleanEvent triggers updateView, whatever its value; isEnabled is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWifiEvent(event: BooleanEvent) {
        AppLogger.debug(tag, "dlna onWifiEvent:" + event.isEnabled)
        viewModel.updateView()
    }

    /**
     * Does nothing unless a tip is showing. Otherwise it calls showForDuration with the given
     * delay on the UI thread, so connect callbacks on other threads can call it.
     */
    fun showTipsWithDelay(delay: Long = 0L) {
        if (binding.floatTips.isShowing) {
            runOnUiThread { binding.floatTips.showForDuration(delay) }
        }
    }

    /**
     * Shared by every focusable control in bindListeners. A focused view grows to 106% width and
     * 105% height with translationZ 1; on focus loss it scales back to 100% while translationZ
     * stays at 1.
     */
    private val focusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        if (hasFocus) {
            ViewCompat.animate(v)
                .scaleX(1.06f)
                .scaleY(1.05f)
                .translationZ(1f)
                .setListener(object : ViewPropertyAnimatorListener {
                    override fun onAnimationStart(view: View) {}
                    override fun onAnimationEnd(view: View) {}
                    override fun onAnimationCancel(view: View) {}
                })
                .start()
        } else {
            ViewCompat.animate(v)
                .scaleX(1f)
                .scaleY(1f)
                .translationZ(1f)
                .start()
        }
    }

    /**
     * Binds handlers to the views in the binding at the moment initData runs, and sets
     * needsInitialFocus for the next onResume.
     */
    private fun bindListeners() {
        needsInitialFocus = true

        binding.apply {
            ivMine.setOnFocusChangeListener(focusChangeListener)
            ivSetting.setOnFocusChangeListener(focusChangeListener)
            ivHelp.setOnFocusChangeListener(focusChangeListener)
            rlRefresh.setOnFocusChangeListener(focusChangeListener)
            tvNoDeviceHint1.setOnFocusChangeListener(focusChangeListener)
            tvNoDeviceHint2.setOnFocusChangeListener(focusChangeListener)
            tvNoDeviceHint3.setOnFocusChangeListener(focusChangeListener)

            // Each of the three top icons opens its own screen with a fade transition.
            ivMine.setOnClickListener {
                startActivity(Intent(this@HomeActivity, ScanLoginActivity::class.java))
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }

            ivSetting.setOnClickListener {
                startActivity(Intent(this@HomeActivity, SettingActivity::class.java))
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }

            ivHelp.setOnClickListener {
                startActivity(Intent(this@HomeActivity, HelpActivity::class.java))
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }

            // Refresh first reloads the adapter from the view model's current list, then asks the
            // view model for a new search.
            rlRefresh.setOnClickListener{
                adapter.setNewData(viewModel.getDevices())
                viewModel.refreshDevices()
            }

            // Hints 1 and 3 open WebViewActivity on two help pages, using the matching button text
            // as the page title.
            tvNoDeviceHint1.setOnClickListener {
                val intent = Intent(this@HomeActivity, WebViewActivity::class.java)
                intent.putExtra("url_key", HelpUrls.getHowToUseUrl())
                intent.putExtra("title_key",getString(R.string.key_noDeviceHint1Btn))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }

            // Hint 2 shows NetFragment in rl_fragment and hides the home content; onBackPressed
            // reverses both steps.
            tvNoDeviceHint2.setOnClickListener {
                FragmentSwitcher.addFragment(supportFragmentManager, NetFragment::class.java, R.id.rl_fragment)
                binding.llHome.visibility = View.GONE
                binding.rlFragment.visibility = View.VISIBLE
            }

            tvNoDeviceHint3.setOnClickListener {
                val intent = Intent(this@HomeActivity, WebViewActivity::class.java)
                intent.putExtra("url_key", HelpUrls.getHowToUseChapterUrl())
                intent.putExtra("title_key",getString(R.string.key_noDeviceHint3Btn))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }
    }

    /**
     * Binds listeners first, then fills in the name and Wi-Fi name. The QR load is posted to
     * ivQrCode, so it runs later rather than inline. The pin code and device callbacks follow.
     */
    private fun initData() {
        bindListeners()
        binding.tvDeviceName.text = SettingMgr.getInstance().getDeviceName()
        binding.tvNetworkName.text = viewModel.getWifiName()
        binding.ivQrCode.post { viewModel.loadQrCode() }
        viewModel.buildPinCode()
        registerDeviceListeners()
    }

    /**
     * Installs the view model's device callbacks. A device that comes up is added only if the
     * adapter does not already contain it; a device that goes down is removed by its index.
     * Adapter errors are logged rather than thrown. Both callbacks end with refreshEmptyState, so
     * the panel matches the new item count.
     */
    private fun registerDeviceListeners() {
        Log.d(tag, "registerDeviceListener")
        viewModel.upCallback = { device ->
            AppLogger.debug(tag, "onDeviceUp:" + device)
            if (!adapter.containsDevice(device)) {
                try {
                    adapter.addData(device)
                } catch (e: Exception) {
                    AppLogger.error(e, e.message)
                    e.printStackTrace()
                }
            }
            refreshEmptyState()
        }
        viewModel.downCallback = { device ->
            try {
                val position = adapter.indexOfDevice(device)
                // An index of -1 is skipped, so a down event for a device not in the list leaves
                // it unchanged.
                if (position != -1) {
                    adapter.remove(position)
                }
            } catch (e: Exception) {
                AppLogger.error(e, e.message)
                e.printStackTrace()
            }
            refreshEmptyState()
        }
    }

    /**
     * Maps the discovery flag and the item count to a panel. Any items show the list (1), whether
     * or not a search is running. An empty list shows searching (0) during discovery and no-device
     * (2) after it. For example, discovery ending with 0 items gives state 2.
     */
    private fun refreshEmptyState() {
        if (discovering) {
            if (adapter.itemCount == 0) {
                setViewState(0)
            } else {
                setViewState(1)
            }
        } else {
            if (adapter.itemCount == 0) {
                setViewState(2)
            } else {
                setViewState(1)
            }
        }
    }

    /**
     * Posts the change to the UI thread, so callbacks on any thread can use it. rlDevice is made
     * INVISIBLE rather than GONE, so it keeps its layout space, while the other panels are set to
     * GONE. A value other than 0, 1 or 2 changes nothing.
     */
    private fun setViewState(state: Int) {
        runOnUiThread {
            when(state) {
                0 -> { //正在查找局域网设备
                    binding.llSearching.visibility = View.VISIBLE
                    binding.rlDevice.visibility = View.INVISIBLE
                    binding.llNoDevice.visibility = View.GONE
                }
                1 -> { //局域网查找结束,并找到设备
                    binding.llSearching.visibility = View.GONE
                    binding.rlDevice.visibility = View.VISIBLE
                    binding.llNoDevice.visibility = View.GONE
                }
                2-> { //未找到局域网设备
                    binding.llSearching.visibility = View.GONE
                    binding.rlDevice.visibility = View.INVISIBLE
                    binding.llNoDevice.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Shows the waiting-for-cast hint for 20000 ms with back disabled. It is called from the IO
     * coroutine, hence runOnUiThread.
     */
    private fun showWaitingTipsAsync() {
        runOnUiThread {
            binding.floatTips.showHint(R.string.key_waitingCast)
            binding.floatTips.canBack = false //不允许返回
            binding.floatTips.showForDuration(20000)
        }
    }

    /**
     * Attaches the shared adapter to the current RecyclerView with a grid of spanCount columns.
     * The size-dependent setup is deferred through rlContent.post, so rlContent.width is read when
     * the post runs rather than immediately.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun initDeviceList(spanCount: Int) {
        Log.d(tag, "initDevice:$spanCount")
        binding.recyclerView.layoutManager = GridLayoutManager(this, spanCount)
        binding.recyclerView.adapter = adapter

        binding.rlContent.post {
            adapter.spanCount = spanCount

            Log.d(tag, "isLand:" + ScreenUtil.useLandscapeLayouts() + ", isScreenPort:" + ScreenUtil.isPortraitOrientation())
            // Item width: with the landscape layouts, portrait orientation uses the screen width
            // and any other the measured rlContent width; otherwise the screen height is used.
            if (ScreenUtil.useLandscapeLayouts()) {
                if (ScreenUtil.isPortraitOrientation()) {
                    adapter.containerWidth = ScreenUtil.getScreenWidth()
                } else {
                    adapter.containerWidth = binding.rlContent.width
                }
            } else {
                adapter.containerWidth = ScreenUtil.getScreenHeight()
            }

            // Reloads the list, starts a new search and shows the searching panel even if items
            // are present, until a DiscoverEvent or a device callback recomputes the panel.
            adapter.setNewData(viewModel.getDevices())
            viewModel.refreshDevices()
            setViewState(0)

            // When an item is clicked, its IP is looked up in MirrorServerCore on an IO coroutine.
            // A non-null client version shows the waiting tip and sends a cast request according
            // to the device type. A null version shows a toast and removes the item.
            adapter.listener = { position ->
                val ip = (adapter.data[position] as MirrorSenderDevice).ipAddress
                AppLogger.debug(tag, "ip:" + ip)
                CoroutineScope(Dispatchers.IO).launch {
                    val version = MirrorServerCore.getInstance().getClientVersion(ip)
                    if (version != null) {
                        showWaitingTipsAsync()

                        // Type 3 senders with a version above 1814 get the request-cast message.
                        // Versions up to 1814 fall back to a direct MirrorManager connection, and
                        // its failure or disconnect calls showTipsWithDelay. For example, version
                        // 1900 sends the message and 1800 connects directly.
                        if ((adapter.data[position] as MirrorSenderDevice).deviceType == 3) {
                            val clientVersion = MirrorServerCore.getInstance().getClientVersion(ip)
                            if ((clientVersion ?: version) > 1814) {
                                MirrorServerCore.getInstance().sendCustomMessage(
                                    (adapter.data[position] as MirrorSenderDevice).ipAddress,
                                    MirrorServerCore.getInstance().buildRequestCastMessage()
                                )
                            } else {
                                val mirror = MirrorManager.getInstance()
                                mirror.connectToDevice((adapter.data[position] as MirrorSenderDevice).ipAddress, castConnectCallback = object : ConnectCallback {
                                    override fun onConnectFailed() {
                                        showTipsWithDelay()
                                    }

                                    override fun onDisconnected() {
                                        showTipsWithDelay()
                                    }
                                })
                            }
                        } else if ((adapter.data[position] as MirrorSenderDevice).deviceType == 2) {
                            MirrorServerCore.getInstance().sendCustomMessage(
                                (adapter.data[position] as MirrorSenderDevice).ipAddress,
                                MirrorServerCore.getInstance().buildRequestCastMessage()
                            )
                        }

                    } else {
                        // This branch runs on the UI thread: it removes the item whose IP matches,
                        // if there is one, and then recomputes the panel.
                        runOnUiThread {
                            ToastUtil.showToast(this@HomeActivity, "ip 不存在：$ip")
                            AppLogger.info(tag, "client version is null")
                            try {
                                val index = adapter.indexOfIp(ip)
                                if (index != -1) {
                                    adapter.remove(index)
                                }
                            } catch (e: Exception) {
                                AppLogger.error(e, e.message)
                                e.printStackTrace()
                            }
                            refreshEmptyState()
                        }
                    }
                }
            }
        }
    }
}
