/*
 * Loads the receiver's settings from shared preferences once and serves them from fields through
 * read-only getters. The single instance is built on the first getInstance call, and the
 * constructor reads every value in loadSettings. Fields are assigned only there, so later
 * preference changes are not seen by these getters. The device id is the one value that is also
 * written back: it is generated on first run and saved, so later launches read the same id.
 */
package com.pelnemex.mirrorreceiver.manager;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.mirrorreceiver.utils.PreferencesHelper;
import com.pelnemex.mirrorreceiver.vnc.config.DrawConfig;

import java.util.UUID;

public class ReceiverSettingManager {

    private PreferencesHelper prefs;

    private String deviceId;

    private int mouseModel;
    private boolean showMouseKey;
    private boolean controlPcFirstTips;

    private int drawType;
    private int drawColor;
    private int drawPenSize;


    /**
     * The holder class is initialized on the first call, and JVM class initialization runs the
     * constructor exactly once, even under concurrent callers.
     */
    public static ReceiverSettingManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * prefs must be assigned before loadSettings runs, because loadSettings reads every value
     * through it.
     */
    private ReceiverSettingManager() {
        prefs = PreferencesHelper.getInstance();
        loadSettings();
    }

    /**
     * Builds "35" followed by 13 digits, each the last digit of a Build field's length. For
     * example, a MODEL of "Pixel 7" has length 7 and gives 7. The string's hashCode becomes the
     * UUID's high 64 bits (sign-extended from int), and the serial's hashCode becomes the low
     * bits.
     */
    private String generateDeviceId() {
        //生成设备Deviceid
        StringBuilder devIdShort = new StringBuilder();

        devIdShort.append("35").append(Build.BOARD.length() % 10).append(Build.BRAND.length() % 10)
                .append(Build.CPU_ABI.length() % 10).append(Build.DEVICE.length() % 10)
                .append(Build.DISPLAY.length() % 10).append(Build.HOST.length() % 10)
                .append(Build.ID.length() % 10).append(Build.MANUFACTURER.length() % 10)
                .append(Build.MODEL.length() % 10)
                .append(Build.PRODUCT.length() % 10).append(Build.TAGS.length() % 10)
                .append(Build.TYPE.length() % 10)
                .append(Build.USER.length() % 10);

        try {
            // Any exception here falls back to a fixed low half. That includes a missing field, or
            // a null value failing in toString.
            String serial = Build.class.getField("SERIAL").get(null).toString();
            return new UUID(devIdShort.toString().hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            return new UUID(devIdShort.toString().hashCode(), -44165350).toString();
        }
    }

    private void loadSettings() {
        Log.d("ReceiverSettingManager", "initData");

        // An empty default marks first run. The generated id is then persisted, so it stays the
        // same across launches even if Build values change.
        deviceId = prefs.getString("base_info", "MyDeviceID", "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = generateDeviceId();
            prefs.putString("base_info", "MyDeviceID", deviceId);
        }

        // These defaults apply only when a key has never been stored in that preference file.
        showMouseKey = prefs.getBoolean("setting_info", "show_mouse_key", false);
        controlPcFirstTips = prefs.getBoolean("setting_info", "control_pc_first_tips_key", true);
        mouseModel = prefs.getInt("setting_info", "mouse_model_key", 0);

        //draw
        drawType = prefs.getInt("other_info", "vnc_draw_type_key", 6);
        drawColor = prefs.getInt("other_info", "vnc_draw_color_key", DrawConfig.DEFAULT_DRAW_COLOR);
        drawPenSize = prefs.getInt("other_info", "vnc_draw_pen_size_key", 2);

    }

    public int getDrawColor() {
        return drawColor;
    }

    public int getDrawPenSize() {
        return drawPenSize;
    }

    public int getDrawType() {
        return drawType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getMouseModel() {
        return mouseModel;
    }

    public boolean isControlPcFirstTips() {
        return controlPcFirstTips;
    }

    public boolean isShowMouseKey() {
        return showMouseKey;
    }

    private static class InstanceHolder {
        public static final ReceiverSettingManager INSTANCE = new ReceiverSettingManager();
    }
}
