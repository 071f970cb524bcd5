/*
 * Checks a server for a newer app build and downloads it, reporting each stage to one
 * UpdateListener on the main thread. checkUpdate and download both send their outcomes through
 * sendMessage, which posts integer codes to a main-looper Handler that maps each code to a
 * listener method. download turns the shared downloading flag on and starts a worker thread.
 * cancel turns the flag off, and the progress callback notices this on its next report and cancels
 * the request. checkUpdate also passes some outcomes straight to the optional StatusCallback,
 * without the handler's delay.
 */
package com.melvovan.client.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.common.ApkInstaller;
import com.pelnemex.common.ArrayUtil;
import com.pelnemex.common.RegionUtil;
import com.melvovan.AppConfig;
import com.melvovan.client.data.ProductData;
import com.melvovan.client.facade.SupportUrls;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class UpdateHelper {

    private String TAG = "UpdateHelper";

    private UpdateListener listener;
    /**
     * Set true by download and false by cancel. The download's progress callback reads it and
     * cancels the request once it sees false.
     */
    private boolean downloading;
    /**
     * Holds only the most recent download thread, so cancel interrupts just that one.
     */
    private Thread downloadThread;
    /**
     * Optional extra observer for check outcomes. It receives 21, 35 or 17 directly, not through
     * the handler, and only from some branches of checkUpdate.
     */
    private StatusCallback callback;

    /**
     * Bound to the main looper, so every listener method runs on the UI thread whichever thread
     * called sendMessage. Codes not listed in the switch are ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // The listener is read when the message is handled, not when it is sent. A listener
            // set during the 500 ms delay still gets the message, and with no listener the message
            // is dropped.
            if (listener == null) {
                return;
            }

            switch (msg.what) {
                //检查更新开始
                case 13:
                    listener.onCheckStart();
                    break;
                //检查更新成功
                case 19:
                    listener.onCheckResult(1, msg.obj);
                    break;
                //下载失败
                case 33:
                    listener.onDownloadError();
                    break;
                //检查更新失败
                case 17:
                    listener.onCheckResult(-1, null);
                    break;
                //没有更新
                case 21:
                    listener.onNoUpdate();
                    break;
                //下载开始
                case 23:
                    listener.onDownloadStart();
                    break;
                //下载进度
                case 27:
                    listener.onDownloadProgress(msg.arg1, msg.arg2);
                    break;
                //下载完成
                case 29:
                    listener.onDownloadComplete();
                    break;
                //取消下载
                case 25:
                    listener.onDownloadCancelled();
                    break;
            }
        }
    };

    public UpdateHelper(Context context) {
    }

    /**
     * Packs a code and its payload into a pooled Message. Every code except 27 is delayed 500 ms
     * while 27 goes out at once, so progress posted within 500 ms of the 23 start message can
     * reach the listener before onDownloadStart.
     */
    private void sendMessage(int what, int arg1, int arg2, Object obj) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = obj;
        // 下载进度立即发送，其余消息延迟500毫秒
        if (what != 27) {
            handler.sendMessageDelayed(message, 500);
        } else {
            handler.sendMessage(message);
        }
    }

    /**
     * Cancellation is cooperative: clearing the flag takes effect only at the download's next
     * progress report, which then cancels the HTTP call and posts 25. The interrupt only matters
     * while the worker thread is still running.
     */
    public void cancel() {
        downloading = false;

        if (downloadThread != null && downloadThread.isAlive()) {
            downloadThread.interrupt();
        }
    }

    /**
     * Posts 13, then sends a GET to the product's update URL with the product parameters. The
     * outcome is reported as 19 (update found), 21 (no update) or 17 (failure).
     */
    public void checkUpdate() {
        sendMessage(13, 0, 0, null);

        // 检查更新
        String url = SupportUrls.getUpdateUrl(ProductData.getInfo().productId);
        Map<String, String> params = ProductData.buildProductParams();
        GetBuilder getBuilder = OkHttpUtils.get();
        getBuilder.url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    // Turns the raw body into an outcome. A status of "17101" gives 21. Status
                    // "200" with a data object gives 19 carrying the UpdateInfo. Status "200"
                    // without data, or any other status, gives 17.
                    private void handleResponse(String string) {
                        Log.d(TAG, "onResponse: " + string);
                        // 服务端返回这些状态码时视为没有更新
                        String[] errorStatus = new String[]{"17108",
                                "17101",
                                "17111",
                                "17110",
                                "17109",
                                "17112"};

                        try {
                            UpdateResponse response = UpdateResponse.parse(string);
                            // parse returns null for a body that is not a JSON object, such as an
                            // HTML error page, and that case is reported here as a failure.
                            if (response == null || response.status == null) {
                                sendMessage(17, 0, 0, null);
                                return;
                            }
                            //没有更新
                            if (ArrayUtil.contains(response.status, errorStatus)) {
                                sendMessage(21, 0, 0, null);
                                if(callback != null){
                                    callback.onStatus(21);
                                }
                            } else if (response.status.equals("200") && response.data != null) {
                                //注意：200指的是接口访问成功
                                //有更新数据时通知监听者
                                sendMessage(19, 0, 0, response.data);
                                // The StatusCallback gets 35 for the update-available case, a
                                // different code from the 19 posted to the listener.
                                if(callback != null){
                                    callback.onStatus(35);
                                }
                            } else {
                                sendMessage(17, 0, 0, null);
                            }
                        } catch (Exception ex) {
                            // An exception from parsing or from a callback method ends here and
                            // reports 17 to both the listener and the StatusCallback.
                            ex.printStackTrace();
                            sendMessage(17, 0, 0, null);
                            if(callback != null){
                                callback.onStatus(17);
                            }
                        }
                    }

                    @Override
                    public boolean validateReponse(Response response, int id) {
                        // Returning true lets every HTTP response, whatever its status code, reach
                        // onResponse, where its JSON status decides the outcome.
                        return true;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "checkUpdate onError: " + (e == null ? "" : e.getMessage()));
                        // Network failures report 17 to the listener only; the StatusCallback is
                        // not called on this path.
                        sendMessage(17, 0, 0, null);
                    }
                });
    }

    /**
     * Returns false when no download starts. On the Google channel it opens the store listing for
     * this package instead, and with an empty info URL it posts 33. Otherwise it starts a worker
     * thread and returns true at once, and the result arrives later as 29 or 33.
     */
    public boolean download(final UpdateResponse.UpdateInfo info, final String dstFolderPath, final String fileName) {
        if (AppConfig.getInstance().isGoogleChannel()) {
            ApkInstaller.openAppStore(AppConfig.getAppContext(), AppConfig.getAppContext().getPackageName());
            return false;
        }

        final String url = info.url;
        if (TextUtils.isEmpty(url)) {
            sendMessage(33, 0, 0, null);
            return false;
        }

        // Reset before the thread starts, so an earlier cancel does not abort this new download at
        // its first progress report.
        downloading = true;
        downloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                sendMessage(23, 0, 0, null);

                GetBuilder requestBuilder = OkHttpUtils.get();
                requestBuilder.url(url)
                        .addHeader("Accept-Language", RegionUtil.getAcceptLanguage());

                final RequestCall requestCall = requestBuilder.build();
                // The callback is given the target folder and file name, and its methods report
                // progress, failure and the finished file.
                requestCall.execute(new FileCallBack(dstFolderPath, fileName) {
                    // The last progress fraction that was posted, used to throttle updates. It
                    // shadows the parameter of the same name, so this.progress is the stored
                    // value.
                    private float progress = 0;

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        synchronized (this){
                            // Cancellation is only checked here, on a progress report. Current and
                            // total are sent as bytes: a fraction of 0.4 of 5000 gives 2000 of
                            // 5000.
                            if (!downloading) {
                                //取消下载处理
                                requestCall.cancel();
                                sendMessage(25, (int) (progress * total), (int) total, null);
                                return;
                            }

                            //进度更新按照5%的进度更新
                            if (progress - this.progress >= 0.05f) {
                                // Posts only when the fraction has risen by at least 0.05 since
                                // the last post. From a stored 0.10, a report of 0.14 is skipped,
                                // while 0.15 is posted and stored, which gives about twenty
                                // updates per download.
                                sendMessage(27, (int) (progress * total), (int) total, null);
                                this.progress = progress;
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        sendMessage(33, 0, 0, null);
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        String filePath = response == null ? "" : response.getAbsolutePath();
                        // Completion carries 100/100 and the saved file's absolute path, or an
                        // empty string if no file came back.
                        sendMessage(29, 100, 100, filePath);
                    }
                });
            }
        });

        downloadThread.start();
        return true;
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }
    /**
     * Receives the raw codes checkUpdate passes on: 21, 35 or 17.
     */
    public interface StatusCallback{
        void onStatus(int status);
    }
}
