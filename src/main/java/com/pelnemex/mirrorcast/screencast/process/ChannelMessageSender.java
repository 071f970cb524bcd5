package com.pelnemex.mirrorcast.screencast.process;

import android.util.Log;

import com.pelnemex.mirrorcast.screencast.mgr.ExecutorManager;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;

/**
 * 消息发送管理器：可以理解为任务队列
 *
 * 添加延时发送
 */
public class ChannelMessageSender {

    private static String POOL_NAME = "MSG_CHANNEL_SINGLE_POOL_NAME";

    public static ChannelMessageSender getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ChannelMessageSender() {

    }

    public void execute(Runnable runnable) {
        if (runnable == null) return;
        ExecutorManager.getInstance(POOL_NAME).execute(runnable);
    }

    public void sendMessage(final String message) {
        if (message == null)  return;
        execute(new Runnable() {
            @Override
            public void run() {
                ChannelSocketServlet.sendMessage(message);
            }
        });
    }
    public void sendMessageDelayed(final String message, final long ms) {
        if (message == null)  return;
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(ms);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Log.d("TEST", "延时发送数据！");
                ChannelSocketServlet.sendMessage(message);
            }
        });
    }

    public void sendMessageTo(final String ip, final String message) {
        if (message == null)  return;
        execute(new Runnable() {
            @Override
            public void run() {
                ChannelSocketServlet.sendMessage(ip, message);
            }
        });
    }

    /**
     * 单例持有类
     */
    private static class SingletonHolder {
        public static final ChannelMessageSender INSTANCE=new ChannelMessageSender();
    }
}
