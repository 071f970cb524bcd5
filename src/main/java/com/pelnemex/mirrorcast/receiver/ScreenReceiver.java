/*
 * Turns screen broadcasts into a channel message, built and sent synchronously inside onReceive.
 * Any action other than ACTION_SCREEN_OFF, including screen-on, yields state 1, so the registered
 * intent filter decides which broadcasts arrive here.
 */
package com.pelnemex.mirrorcast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelnemex.mirrorcast.screencast.process.ChannelMessageSender;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 屏幕熄灭/点亮时通过通道通知客户端：{"Action":"ScreenStateNotify","State":0|1}。
 */
public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) ? 0 : 1;
        try {
            JSONObject jObject = new JSONObject();
            jObject.put("Action", "ScreenStateNotify");
            jObject.put("State", state);
            ChannelMessageSender.getInstance().sendMessage(jObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
