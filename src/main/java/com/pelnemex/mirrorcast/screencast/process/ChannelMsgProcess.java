package com.pelnemex.mirrorcast.screencast.process;

import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.mirrorcast.CastRequest;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.api.MirrorCastSender;
import com.pelnemex.mirrorcast.api.callback.CustomMsgCallback;
import com.pelnemex.mirrorcast.event.AccessibilityControlEvent;
import com.pelnemex.mirrorcast.event.CastServerStartedEvent;
import com.pelnemex.mirrorcast.event.CastStateChangedEvent;
import com.pelnemex.mirrorcast.event.CastStateEvent;
import com.pelnemex.mirrorcast.event.RequestAuthorizationEvent;
import com.pelnemex.mirrorcast.event.FlagEvent;
import com.pelnemex.mirrorcast.event.JumpEvent;
import com.pelnemex.mirrorcast.event.MirrorCodeStartCastEvent;
import com.pelnemex.mirrorcast.event.PcClientDisconnectEvent;
import com.pelnemex.mirrorcast.event.TextEvent;
import com.pelnemex.mirrorcast.manager.AccessibilityGestureManager;
import com.pelnemex.mirrorcast.manager.SettingManager;
import com.pelnemex.mirrorcast.screencast.bean.MirrorErrorBean;
import com.pelnemex.mirrorcast.screencast.mgr.MirrorEventDispatcher;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.mirrorcast.util.PermissionUtil;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelMsgProcess {
    private final static String TAG = "ChannelMsgProcess";


    /**
     * 处理pc端消息
     * @param channelSocket
     * @param msg
     */
    public static void processMessage(ChannelSocketServlet.ChannelSocket channelSocket, String msg) {
        try {
            if (channelSocket == null || TextUtils.isEmpty(msg)) {
                return;
            }
            if ("1".equals(msg)) {
                return;
            }
            WXCastLog.d(TAG, "收到PC端信息 IP:" + channelSocket.getIP() + "MSG:" + msg);
            JSONObject jsonObject = parseJson(msg);
            if (jsonObject != null) {
                if (jsonObject.has("Action")) {
                    switch (jsonObject.getString("Action")) {
                        case "PPTConnectResp":
                            if (jsonObject.has("State")) {
                                int state = jsonObject.getInt("State");
                                EventBus.getDefault().post(new CastStateChangedEvent(state));
                            }
                            break;
                        case "IfReverseControlModeEnabledReq":
                            JSONObject jsonObjectResponse = new JSONObject();
                            jsonObjectResponse.put("Action", "IfReverseControlModeEnabledRsp");
                            jsonObjectResponse.put("IsOpen", true);
                            channelSocket.sendMessage(jsonObjectResponse.toString());
                            break;
                        case "NotifyCastServer":
                            boolean restartCastServer = true;
                            if (jsonObject.has("CastServerStarted")) {
                                Log.d(TAG, "NotifyCastServer 有字段!");
                                boolean isEnable = jsonObject.optBoolean("CastServerStarted", true);
                                restartCastServer = !isEnable;
                                SettingManager.getInstance().restartCastServer = restartCastServer;
                                EventBus.getDefault().post(new CastServerStartedEvent());
                            }
                            break;
                        case "IfNotifyServiceEnabledReq":
                            MirrorCastApplication.getInstance();
                            boolean isEnable = PermissionUtil.isNotifyServiceEnabled(MirrorCastApplication.getContext());
                            WXCastLog.d(TAG, "isEnable:" + isEnable);
                            JSONObject notifyServiceResponse = new JSONObject();
                            notifyServiceResponse.put("Action", "IfNotifyServiceEnabledRsp");
                            notifyServiceResponse.put("IsOpen", isEnable);
                            channelSocket.sendMessage(notifyServiceResponse.toString());
                            break;
                        case "QRCodeStartCast"://扫码投屏
                            WXCastLog.d(TAG, "QRCodeStartCast");
                            CastRequest request = new CastRequest();
                            request.fromJson(jsonObject);
                            request.setCastType(1);
                            EventBus.getDefault().post(request);
                            break;
                        case "Reline":
                            CastRequest reCastRequest = new CastRequest();
                            reCastRequest.fromJson(jsonObject);
                            break;
                        case "ScreenOffReq":
                            break;
                        case "ScreenOnReq":
                            break;
                        case "NotifyMsgEnableReq":
                            EventBus.getDefault().post(new JumpEvent());
                            break;
                        case "StartCastError":
                            MirrorErrorBean errorBean = new MirrorErrorBean(channelSocket.getIP(), "The receiver can only play one device");
                            MirrorEventDispatcher.getInstance().dispatch("MIRROR_FAIL", errorBean);
                            break;
                        case "Authority":
                            EventBus.getDefault().post(new RequestAuthorizationEvent(channelSocket.getIP(), channelSocket.getDeviceName(),channelSocket.getDeviceType()));
                            break;
                        case "Accept":
                            EventBus.getDefault().post(new FlagEvent(true));
                            break;
                        case "Refuse":
                            EventBus.getDefault().post(new FlagEvent(false));
                            break;
                        case "StopMacMirror":
                            EventBus.getDefault().post(new CastStateEvent(4));
                            break;
                        case "PcClientDisconnect":
                             EventBus.getDefault().post(new PcClientDisconnectEvent(channelSocket.getIP(), 0));
                            break;
                        case "Cancel":
                            EventBus.getDefault().post(new TextEvent("Cancel"));
                            break;
                        case "MirrorCodeStartCast":
                            EventBus.getDefault().post(new MirrorCodeStartCastEvent(msg));
                            break;
                        case "AccessibilityControl":
                            // 无障碍手势控制
                            WXCastLog.d(TAG, jsonObject.toString());
                            String operation = jsonObject.getString("Operation");

                            JSONObject operationJson = new JSONObject(operation);
                            AccessibilityControlEvent accessibilityControlEvent = new AccessibilityControlEvent();
                            accessibilityControlEvent.setStartTime(operationJson.getLong("startTime"));
                            accessibilityControlEvent.setEndTime(operationJson.getLong("endTime"));
                            List<AccessibilityControlEvent.ControlPoint> list = new ArrayList<>();
                            JSONArray array = operationJson.getJSONArray("points");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject pointJson = array.getJSONObject(i);
                                long delayTime = 0;
                                if (pointJson.has("delayTime")) {
                                    delayTime = pointJson.getLong("delayTime");
                                }
                                list.add(new AccessibilityControlEvent.ControlPoint(pointJson.getInt("x")
                                        , pointJson.getInt("y"), delayTime));
                            }
                            accessibilityControlEvent.setPoints(list);
                            AccessibilityGestureManager.getInstance().dispatchToListeners(accessibilityControlEvent);
                            break;
                        case "SendCustomMsg":
                            String msgIP = jsonObject.getString("IP");
                            String customMsg = "";
                            if (jsonObject.has("CustomMsg")) {
                                customMsg = jsonObject.getString("CustomMsg");
                            }
                            if (MirrorCastSender.getInstance().getCustomMsgCallbacks() != null) {
                                for (CustomMsgCallback callback : MirrorCastSender.getInstance().getCustomMsgCallbacks()) {
                                    callback.onReceiveCustomMsg(msgIP, customMsg);
                                }
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
            WXCastLog.d(TAG, e.toString());
            e.printStackTrace();
        }
    }

    private static JSONObject parseJson(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                return jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
