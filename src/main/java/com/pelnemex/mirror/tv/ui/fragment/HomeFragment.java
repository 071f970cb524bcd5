/*
 * Builds a screen with a rolling image banner and captions, a row of focusable tiles, a QR code
 * and a PIN derived from the device's IP address. onCreateView inflates a landscape or portrait
 * binding, copies its views into views, and wires clicks through ClickHandler and focus through
 * focusListener. It then starts the QR build, the PIN computation, background loading of the
 * banner images and a four-second roll timer. The QR bitmap and the PIN are handed to
 * HomeViewModel, whose device data is bound to the layout. ipObserver rebuilds the QR code and the
 * PIN on every connection notification, and onDestroyView cancels the timer and unregisters that
 * observer.
 */
package com.pelnemex.mirror.tv.ui.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.pelnemex.common.Thread.ThreadPool;
import com.pelnemex.common.RegionUtil;
import com.pelnemex.common.logger.AppLogger;
import com.pelnemex.common.network.IpAddressUtil;
import com.pelnemex.mirror.tv.GlobalApplication;
import com.pelnemex.mirror.tv.databinding.HomeNewBinding;
import com.pelnemex.mirror.tv.databinding.HomeNewPortraitBinding;
import com.pelnemex.mirror.tv.receiver.ConnectionStateObservable;
import com.pelnemex.mirror.tv.ui.callback.IntCallback;
import com.pelnemex.mirror.tv.ui.dialog.QrCodeDialog;
import com.pelnemex.mirror.tv.ui.util.HelpUrls;
import com.pelnemex.mirror.tv.ui.util.ScreenUtil;
import com.pelnemex.mirror.tv.ui.widget.Roll3DView;
import com.pelnemex.mirror.tv.util.QrCodeUtil;
import com.pelnemex.mirror.tv.viewmodel.HomeViewModel;
import com.pelnemex.mirror.tv.viewmodel.livedata.DeviceLiveData;
import com.pelnemex.mirrorideahub.tv.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    /**
     * Obtained from ViewModelProvider in onCreateView; loadQrCode, updateIpCode and ClickHandler
     * all use it, so none of them may run before the view has been created.
     */
    HomeViewModel viewModel;
    /**
     * Holds view references copied from whichever binding onCreateView inflated, so the rest of
     * the class works the same with both layouts; each onCreateView replaces it.
     */
    BannerAndItemViews views;
    /**
     * Receives an int code for each tile click; while it is null, every tile except the QR tile
     * does nothing when clicked.
     */
    private IntCallback callback;
    /**
     * Four captions, one per banner image, indexed by the roll position that the roll listener
     * reports.
     */
    private List<String> bannerTexts;
    /**
     * Created by startBannerAutoRoll and cancelled in onDestroyView.
     */
    private Timer timer;

    /**
     * Passed to the binding through setClickHandler so the layout can call onViewClick with the
     * clicked view; the view id selects the action.
     */
    public class ClickHandler {
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.rl_qrcode:
                    // Reads the QR bitmap from the current device data when the click happens and
                    // shows it in a dialog on the child fragment manager.
                    QrCodeDialog qrcodeFragment = new QrCodeDialog();
                    qrcodeFragment.setBitmap(viewModel.getDeviceData().getValue().getQrCode());
                    qrcodeFragment.show(getChildFragmentManager(), "qrCodeFragmentDialog");
                    break;
                case R.id.ll_cast_screen:
                    // The other tiles only forward a fixed code: screen 2, video 1, PC 11,
                    // settings 7, network check 10.
                    if (null != callback) {
                        callback.onSelect(2);
                    }
                    break;
                case R.id.ll_cast_video:
                    if (null != callback) {
                        callback.onSelect(1);
                    }
                    break;
                case R.id.ll_cast_pc:
                    if (null != callback) {
                        callback.onSelect(11);
                    }
                    break;
                case R.id.ll_set:
                    if (null != callback) {
                        callback.onSelect(7);
                    }
                    break;
                case R.id.ll_check_net:
                    if (null != callback) {
                        callback.onSelect(10);
                    }
                    break;
            }


        }
    }

    /**
     * Ignores both arguments; every notification rebuilds the QR code and recomputes the PIN from
     * the current IP address.
     */
    Observer ipObserver = new Observer() {
        @Override
        public void update(final Observable observable, final Object arg) {
            loadQrCode();
            updateIpCode();
        }
    };


    /**
     * Builds the QR bitmap on a ThreadPool worker, which keeps the JSON, the URL encoding and the
     * bitmap work off the main thread, and calls viewModel.setQrCode from that worker.
     */
    private void loadQrCode() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // qr with scene
                JSONObject jsonObject = QrCodeUtil.getDeviceInfo(GlobalApplication.getContext()).toJson();
                try {
                    // "Key" and "KEY" are two separate entries because JSON names are
                    // case-sensitive; a JSONException is only printed, and the QR code is still
                    // built.
                    jsonObject.put("Key", "OpenService");
                    jsonObject.put("KEY", "StartMirror");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String url = "";
                try {
                    // The whole JSON text is URL-encoded so that it can travel as the scene query
                    // parameter; if encoding fails, url is reset and the link carries an empty
                    // scene.
                    url = URLEncoder.encode(jsonObject.toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    url = "";
                }
                url = HelpUrls.getQrGuideUrl() + "?scene=" + url;
                Bitmap logo = BitmapFactory.decodeResource(GlobalApplication.getContext().getResources(), R.mipmap.logo_mirror);
                // The code is 140 dp square, converted to pixels for this screen, with the logo
                // bitmap passed in.
                Bitmap bitmap = QrCodeUtil.createQrCode(url, AutoSizeUtils.dp2px(GlobalApplication.getContext(), 140), AutoSizeUtils.dp2px(GlobalApplication.getContext(), 140), logo);
                viewModel.setQrCode(bitmap);
            }
        });
    }


    /**
     * Gives all six tiles the same focus listener; it reads the views fields, so onCreateView
     * fills those fields before calling it.
     */
    private void bindFocusListeners(View root) {
        views.rlQrcode.setOnFocusChangeListener(focusListener);
        views.llCastVideo.setOnFocusChangeListener(focusListener);
        views.llCastScreen.setOnFocusChangeListener(focusListener);
        views.llCastPc.setOnFocusChangeListener(focusListener);
        views.llSet.setOnFocusChangeListener(focusListener);
        views.llCheckNet.setOnFocusChangeListener(focusListener);
        // llCastScreen starts with focus, so it is the tile selected when the screen opens.
        views.llCastScreen.requestFocus();
    }

    /**
     * Enlarges a tile when it gains focus and restores scale 1 when it loses focus, so a 200 px
     * wide tile grows to 212 px wide and 5% taller. translationZ is 1 in both states, so only the
     * scale changes.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                int id = v.getId();
                ViewCompat.animate(v).scaleX(1.06F).scaleY(1.05F)
                        .translationZ(1F).setListener(new ViewPropertyAnimatorListener() {

                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {

                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                }).start();

            } else {
                ViewCompat.animate(v).scaleX(1f).scaleY(1f)
                        .translationZ(1f).start();
            }
        }
    };


    /**
     * Turns the IPv4 address into a hex PIN and stores it with viewModel.setPinCode, two lowercase
     * hex digits per octet; with no address it returns early and the previous PIN stays.
     */
    public void updateIpCode() {
        String ip = IpAddressUtil.getIpAddress(getContext());
        if (TextUtils.isEmpty(ip)) {
            return;
        }
        AppLogger.log("HomeFragment", "createPinToShow ip:" + ip);
        StringBuilder tempBuilder = new StringBuilder();
        if (ip.startsWith("192.168")) {
            int dotIndex = ip.lastIndexOf(".");
            // Index 8 is just past the fixed "192.168." prefix, so this takes the third octet up
            // to the last dot.
            String tempIp = ip.substring(8, dotIndex);

            int octet = Integer.parseInt(tempIp);
            String s1 = Integer.toHexString(octet);
            if (s1.length() < 2) {//补齐两位;
                tempBuilder.append("0");
            }
            tempBuilder.append(s1);

            tempIp = ip.substring(dotIndex + 1);
            octet = Integer.parseInt(tempIp);
            String s2 = Integer.toHexString(octet);
            if (s2.length() < 2) {//补齐两位;
                tempBuilder.append("0");
            }
            tempBuilder.append(s2);
        } else {
            int indexofFirst = ip.indexOf(".");
            String tempIp = ip.substring(0, indexofFirst);
            int octet = Integer.parseInt(tempIp);
            String s0 = Integer.toHexString(octet);
            if (s0.length() < 2) {//凑齐PIN的8位数;
                tempBuilder.append("0");
            }
            tempBuilder.append(s0);
            // ip is cut after each dot, so the next octet is always the text before the first
            // remaining dot, and the last octet is whatever is left.
            ip = ip.substring(indexofFirst + 1);

            indexofFirst = ip.indexOf(".");
            tempIp = ip.substring(0, indexofFirst);
            octet = Integer.parseInt(tempIp);
            String s1 = Integer.toHexString(octet);
            if (s1.length() < 2) {//凑齐PIN的8位数;
                tempBuilder.append("0");
            }
            tempBuilder.append(s1);

            ip = ip.substring(indexofFirst + 1);
            int indexofSeconds = ip.indexOf(".");
            tempIp = ip.substring(0, indexofSeconds);
            octet = Integer.parseInt(tempIp);
            String s2 = Integer.toHexString(octet);
            if (s2.length() < 2) {//凑齐PIN的8位数;
                tempBuilder.append("0");
            }
            tempBuilder.append(s2);

            ip = ip.substring(indexofSeconds + 1);
            String s3;
            tempIp = ip;
            octet = Integer.parseInt(tempIp);
            s3 = Integer.toHexString(octet);
            if (s3.length() < 2) {//凑齐PIN的8位数;
                tempBuilder.append("0");
            }
            tempBuilder.append(s3);

        }
        viewModel.setPinCode(tempBuilder.toString());
    }

    /**
     * The first tick comes after 4 seconds and then every 4 seconds after that. A TimerTask runs
     * on the timer's own thread, so each tick posts rollNext to the main looper, where the view
     * can be changed.
     */
    public void startBannerAutoRoll() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Handler mainThread = new Handler(Looper.getMainLooper());
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        views.bannerView.rollNext();
                    }
                });
            }
        }, 4 * 1000, 4 * 1000);
    }

    /**
     * Public no-argument constructor, which the framework needs when it recreates fragments.
     */
    public HomeFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedState) {
        super.onCreate(savedState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // views is replaced before the context check, so even the early null return leaves a
        // fresh, empty holder.
        views = new BannerAndItemViews();
        if (getContext() == null) {
            return null;
        }
        View root;

        // When useLandscapeLayouts is true, fragment_home_new is inflated; otherwise
        // fragment_home_new_portrait is used. Both layouts must provide the same view ids.
        if (ScreenUtil.useLandscapeLayouts()) {
            final HomeNewBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home_new, container, false);
            binding.setClickHandler(new ClickHandler());
            // The view model is scoped to this fragment through a factory built from the
            // activity's application. Observing with the view lifecycle owner pushes each device
            // data value into the binding only while this view exists.
            viewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getActivity().getApplication())).get(HomeViewModel.class);
            viewModel.getDeviceData().observe(getViewLifecycleOwner(), new androidx.lifecycle.Observer<DeviceLiveData>() {
                @Override
                public void onChanged(@Nullable DeviceLiveData deviceData) {
                    binding.setDeviceData(deviceData);
                }
            });
            views.bannerView = binding.bannerView;
            views.llCastPc = binding.llCastPc;
            views.llCastVideo = binding.llCastVideo;
            views.bannerTextView = binding.bannerTextView;
            views.rlQrcode = binding.rlQrcode;
            views.llCheckNet = binding.llCheckNet;
            views.llPinCode = binding.llPinCode;
            views.llSet = binding.llSet;
            views.llCastScreen = binding.llCastScreen;

            // On the first layout pass the listener removes itself and sets the banner's layout
            // height to its measured width, making the banner square; removing it first keeps it
            // from running on every later layout.
            views.bannerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    views.bannerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ViewGroup.LayoutParams params = views.bannerView.getLayoutParams();
                    int width = views.bannerView.getWidth();
                    params.height = width;
                }
            });
            root = binding.getRoot();
        } else {
            // The portrait branch does the same wiring as the landscape branch, in a different
            // order.
            final HomeNewPortraitBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home_new_portrait, container, false);
            views.bannerView = binding.bannerView;
            views.llCastPc = binding.llCastPc;
            views.llCastVideo = binding.llCastVideo;
            views.bannerTextView = binding.bannerTextView;
            views.rlQrcode = binding.rlQrcode;
            views.llCheckNet = binding.llCheckNet;
            views.llPinCode = binding.llPinCode;
            views.llSet = binding.llSet;
            views.llCastScreen = binding.llCastScreen;
            binding.setClickHandler(new ClickHandler());

            viewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getActivity().getApplication())).get(HomeViewModel.class);
            viewModel.getDeviceData().observe(getViewLifecycleOwner(), new androidx.lifecycle.Observer<DeviceLiveData>() {
                @Override
                public void onChanged(@Nullable DeviceLiveData deviceData) {
                    binding.setDeviceData(deviceData);
                }
            });
            binding.bannerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    views.bannerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ViewGroup.LayoutParams params = views.bannerView.getLayoutParams();
                    int width = views.bannerView.getWidth();
                    params.height = width;
                }
            });
            root = binding.getRoot();
        }

        bindFocusListeners(root);

        // The fresh DeviceLiveData is set only after the observer is registered, so the binding
        // receives it as its first device data.
        DeviceLiveData deviceData = new DeviceLiveData();
        viewModel.getDeviceData().setValue(deviceData);

        // Registered before the first QR and PIN build, so any connection change from here on
        // triggers another build.
        ConnectionStateObservable.getInstance().addObserver(ipObserver);

        loadQrCode();
        updateIpCode();
        // The roll mode and direction are set before any image arrives.
        views.bannerView.setRollMode(Roll3DView.RollMode.Whole3D);
        views.bannerView.setRollDirection(0);
        // The banner drawables are decoded on a plain background thread. The first three depend on
        // RegionUtil.isDomestic and the fourth is the same in both regions, so the banner always
        // gets four images, matching the four captions.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Resources resources = GlobalApplication.getContext().getResources();
                BitmapDrawable dw1;
                BitmapDrawable dw2;
                BitmapDrawable dw3;
                if (RegionUtil.isDomestic()) {
                    dw1 = (BitmapDrawable) ResourcesCompat.getDrawable(resources, R.drawable.banner1, null);
                    dw2 = (BitmapDrawable) ResourcesCompat.getDrawable(resources, R.drawable.banner2, null);
                    dw3 = (BitmapDrawable) ResourcesCompat.getDrawable(resources, R.drawable.banner3, null);
                } else {
                    dw1 = (BitmapDrawable) ResourcesCompat.getDrawable(resources, R.drawable.banner_overseas_1, null);
                    dw2 = (BitmapDrawable) ResourcesCompat.getDrawable(resources, R.drawable.banner_overseas_2, null);
                    dw3 = (BitmapDrawable) ResourcesCompat.getDrawable(resources, R.drawable.banner_overseas_3, null);
                }
                BitmapDrawable dw4 = (BitmapDrawable) ResourcesCompat.getDrawable(resources, R.drawable.banner4, null);
                views.bannerView.addImage(dw1.getBitmap());
                views.bannerView.addImage(dw2.getBitmap());
                views.bannerView.addImage(dw3.getBitmap());
                views.bannerView.addImage(dw4.getBitmap());
            }
        }).start();
        // Captions are added in image order, so roll position n picks the caption for image n.
        bannerTexts = new ArrayList<>();
        bannerTexts.add(getString(R.string.key_bannerText1));
        bannerTexts.add(getString(R.string.key_bannerText2));
        bannerTexts.add(getString(R.string.key_bannerText3));
        bannerTexts.add(getString(R.string.key_bannerText4));
        startBannerAutoRoll();
        views.bannerView.setRollListener(new Roll3DView.OnRollListener() {
            @Override
            public void onRoll(int position) {
                views.bannerTextView.setText(bannerTexts.get(position));
            }
        });
        // Shows the caption for image 0 until the timer's first roll four seconds later.
        views.bannerTextView.setText(bannerTexts.get(0));
        return root;
    }

    @Override
    public void onDestroyView() {
        // Both start again in onCreateView with the next view.
        if (timer != null) {
            timer.cancel();
        }
        // Unregistering stops connection changes from rebuilding the QR code and the PIN for this
        // fragment after its view is gone.
        ConnectionStateObservable.getInstance().deleteObserver(ipObserver);
        super.onDestroyView();
    }

}
