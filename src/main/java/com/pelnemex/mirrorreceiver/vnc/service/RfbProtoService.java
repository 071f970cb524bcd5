/*
 * Runs one RFB session per service start on the IntentService worker thread. launch stores the
 * callback and connection settings in static fields, and onHandleIntent registers a
 * ConnectionManager listener and then calls linkVnc. linkVnc connects, authenticates and
 * initializes the session, then blocks in runMessageLoop until the loop ends or throws. The loop
 * decodes framebuffer rectangles through the callback's Decoder and handles JSON screen-layout,
 * screen-selection and presentation notices. UI events reach the listener and become pointer, key,
 * screen-size and JSON requests on the same client, some on ThreadPool threads, so client, the
 * screen lists, scaleIndex and currentScreen are shared between the loop and those threads.
 */
package com.pelnemex.mirrorreceiver.vnc.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.pelnemex.common.Thread.ThreadPool;
import com.pelnemex.common.logger.AppLogger;
import com.pelnemex.mirrorreceiver.vnc.bean.ConnectionBean;
import com.pelnemex.mirrorreceiver.vnc.bean.KeyMapTable;
import com.pelnemex.mirrorreceiver.vnc.bean.MouseEvent;
import com.pelnemex.mirrorreceiver.vnc.bean.PointerSetting;
import com.pelnemex.mirrorreceiver.vnc.bean.ScreenInfo;
import com.pelnemex.mirrorreceiver.vnc.bean.TouchEvent;
import com.pelnemex.mirrorreceiver.vnc.bean.ViewBounds;
import com.pelnemex.mirrorreceiver.vnc.bean.ViewportState;
import com.pelnemex.mirrorreceiver.vnc.decode.Decoder;
import com.pelnemex.mirrorreceiver.vnc.draw.ColorMode;
import com.pelnemex.mirrorreceiver.vnc.mgr.ConnectionManager;
import com.pelnemex.mirrorreceiver.vnc.procotol.RfbCallback;
import com.pelnemex.mirrorreceiver.vnc.procotol.RfbClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RfbProtoService extends IntentService {

    /**
     * Static so launch can hand the settings to the instance the system creates. connect, the
     * loop, sendText and the listener all read it, and isDeviceAvailable writes versionCode into
     * it.
     */
    private static ConnectionBean connectParams;
    private RfbClient client;
    private ColorMode colorMode = ColorMode.C24bit;
    /**
     * Filled by initDecoder from the ColorMode and passed to decoder.init in initSession, so
     * initDecoder has to run before that call.
     */
    private int pixelBits = 0;
    private int[] colorTable = null;
    /**
     * Set false only by closeConnection. runMessageLoop checks it once per message, so the loop
     * stops only after the current readMessageType returns.
     */
    boolean running = true;
    
    /**
     * While pseudoCursor is false, sendEncodings adds neither cursor pseudo-encoding nor -232,
     * whatever pointerPosEnabled holds.
     */
    private boolean pseudoCursor = false;
    private boolean pointerPosEnabled = true;

    /**
     * sendEncodings sends these as compressionLevel - 256 and jpegQuality - 32 when they are in
     * 0..9, so the defaults become -247 and -29. A value outside that range is left out of the
     * list.
     */
    private int compressionLevel = 9;  // From 0 to 9
    private int jpegQuality = 3;       // From 0 to 9

    private boolean copyRectEnabled = true;
    /**
     * Starts at 4 and is switched to 7 after the first FramebufferUpdate. A value of -1 makes
     * sendEncodings use 16 instead.
     */
    private int preferredEncoding = 4;
    /**
     * Holds the last list sent. sendEncodings skips setEncodings when a new list matches it
     * element by element over lastEncodingCount entries.
     */
    private int[] lastEncodings = new int[20];
    private int lastEncodingCount = 0;

    /**
     * Set true only in onConnected, and only while a callback exists. linkVnc's finally reports
     * 999 when it is still false.
     */
    boolean connectionSucceeded = false;

    /**
     * Created by startKeepAlive and cancelled in onDestroy.
     */
    private Timer keepAliveTimer;

    /**
     * Reads one message type before the version handshake. For type 100 it parses a JSON string
     * and resets connectParams.versionCode to 0, then takes versioncode if present; runMessageLoop
     * later uses that value to decide whether to start streaming. It returns false only when the
     * client is null or the JSON has state 1 and deviceCount above 0. Any other type, missing keys
     * or other values give true. Example: {"state":1,"deviceCount":2} returns false, so connect
     * reports 1002 and returns before readServerVersion.
     */
    private boolean isDeviceAvailable() throws Exception {
        if (client == null) return false;
        int messageType = client.readMessageType();
        if (messageType == 100) {
            String strData = client.readString();
            JSONObject rootObj = new JSONObject(strData);
            if (rootObj.has("state") && rootObj.has("deviceCount")) {
                int state = rootObj.getInt("state");
                int deviceCount = rootObj.getInt("deviceCount");
                connectParams.versionCode = 0;
                if (rootObj.has("versioncode")) {
                    connectParams.versionCode = rootObj.getInt("versioncode");
                }

                if (state == 1 && deviceCount > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Reads one rectangle header and decodes its body with the Decoder method chosen by
     * client.encoding, between beginRect and endRect. rectIndex tells the tight decoder where the
     * rectangle sits in the update. Index 0 gets (true, false), the index equal to rectCount - 1
     * gets (false, true), and all others get (false, false). Example: with rectCount 3, indexes 0,
     * 1 and 2 get the first, middle and last flags. With rectCount 1, only the first flags are
     * passed.
     */
    private void handleRectangle(int rectIndex) throws Exception {
        client.readRectHeader();
        int rectX = client.rectX, rectY = client.rectY;
        int rectW = client.rectW, rectH = client.rectH;
        // These pseudo-encodings return before beginRect, so beginRect, endRect and the decoder
        // only see the encodings below. -224 ends the update's rectangles. -223 only resizes the
        // framebuffer to the rectangle's width and height.
        if (client.encoding == -224) {
            AppLogger.verbose(TAG , "rfb.EncodingLastRect");
            // Setting rectCount to 0 makes the caller's condition i < client.rectCount false, so
            // no further header is read for this update.
            client.rectCount = 0;
            return;
        } else if (client.encoding == -223) {
            client.resizeFramebuffer(rectW, rectH);
            AppLogger.verbose(TAG ,"rfb.EncodingNewFBSize");
            return;
        } else if (client.encoding == -240 || client.encoding == -239) {
            AppLogger.verbose(TAG ,"rfb.EncodingCursor");
            return;
        } else if (client.encoding == -232) {
            AppLogger.verbose(TAG ,"rfb.EncodingPointerPos");
            return;
        }
        client.beginRect();

        // A null decoder means the callback supplied none in initSession. The method then returns
        // after beginRect without decoding or calling endRect.
        if (decoder == null) return;
        switch (client.encoding) {
            case 5:
                decoder.decodeHextile(rectX, rectY, rectW, rectH);
                break;
            case 7:
                if (rectIndex == 0) {
                    decoder.decodeTight(rectX, rectY, rectW, rectH, true, false);
                } else {
                    if (client.rectCount - 1 == rectIndex) {
                        decoder.decodeTight(rectX, rectY, rectW, rectH, false, true);
                    } else {
                        decoder.decodeTight(rectX, rectY, rectW, rectH, false, false);
                    }
                }
                break;
            case 1:
                decoder.decodeCopyRect(rectX, rectY, rectW, rectH);
                AppLogger.verbose(TAG ,"CopyRect is Buggy!");
                break;
            case 2:
                decoder.decodeRre(rectX, rectY, rectW, rectH);
                break;
            case 4:
                decoder.decodeCoRre(rectX, rectY, rectW, rectH);
                break;
            case 0:
                decoder.decodeRaw(rectX, rectY, rectW, rectH);
                break;
            case 16:
                decoder.decodeZrle(rectX, rectY, rectW, rectH);
                break;
            case 6:
                decoder.decodeZlib(rectX, rectY, rectW, rectH);
                break;
            default:
                AppLogger.warn(TAG, "Unknown RFB rectangle encoding " + client.encoding
                        + " (0x" + Integer.toHexString(client.encoding) + ")");
        }
        client.endRect();
    }

    /**
     * Fits the screen's aspect ratio to the current scale step. The shorter side becomes the step
     * value, and the longer side is scaled to match by integer division and then raised to an even
     * number. If the result has more pixels than the screen itself, the native size is returned.
     * Example for 1920x1080: step 1440 gives 2560x1440, which is larger and falls back to
     * 1920x1080; step 720 gives 1280x720; step 480 gives 853, raised to 854x480. A square screen
     * takes the else branch. Width and height must be nonzero because each is a divisor.
     */
    private int[] calculateScaledSize(ScreenInfo screenInfo) {
        int[] size = new int[2];
        int sw = screenInfo.getWidth();
        int sh = screenInfo.getHeight();
        int pix;
        // An index past the end of the list uses the last, smallest step.
        if (scaleIndex < scaleSteps.size()) {
            pix = scaleSteps.get(scaleIndex);
        } else {
            pix = scaleSteps.get(scaleSteps.size() - 1);
        }

        if (sw > sh) {
            size[0] = sw * pix / sh;
            size[1] = pix;
            if (size[0] % 2 != 0) {
                size[0] += 1;
            }
        } else {
            size[1] = sh * pix / sw;
            size[0] = pix;
            if (size[1] % 2 != 0) {
                size[1] += 1;
            }
        }
        if (size[0] * size[1] > sw * sh) {
            size[0] = sw;
            size[1] = sh;
        }
        return size;
    }

    /**
     * Supplied by callback.getDecoder in initSession and initialized there with the client, colour
     * table and pixel size.
     */
    Decoder decoder;

    /**
     * Holds short-side pixel targets, largest first, filled in linkVnc. scaleIndex picks the
     * current target and only moves toward the end, through decreaseScale.
     */
    List<Integer> scaleSteps = new ArrayList<>();
    int scaleIndex = 0;
    /**
     * The URL from the latest message 70, passed to onScreenSelected when a 71 reply is ok.
     */
    String rtspUrl;
    /**
     * Filled by message 70: screenInfos maps each screen's index to its shifted bounds, screenIds
     * keeps those indexes in arrival order, and currentScreenIndex points into screenIds.
     * currentScreen supplies the origin added to pointer coordinates.
     */
    Map<Integer, ScreenInfo> screenInfos;
    List<Integer> screenIds;
    ScreenInfo currentScreen;
    int currentScreenIndex = 0;

    public RfbProtoService() {
        super("RfbProtoService");
    }

    private static final String TAG = "RfbProtoService";
    /**
     * Static so launch can set it before the service exists. onDestroy clears it, which ends
     * runMessageLoop at its next null check and keeps linkVnc's finally from reporting.
     */
    static RfbCallback callback;

    /**
     * Both statics must be set before startService, because onHandleIntent reads them on the
     * worker thread once the intent is delivered.
     */
    public static void launch(final Context context, RfbCallback cb, ConnectionBean conn) {
        callback = cb;
        connectParams = conn;
        context.startService(new Intent(context, RfbProtoService.class));
    }

    /**
     * Stopping the service runs onDestroy, which clears the callback and closes the client. The
     * worker thread then leaves the loop at its next callback check.
     */
    public static void stop(final Context context) {
        context.stopService(new Intent(context, RfbProtoService.class));
    }

    /**
     * Clears running and nothing else. The socket is closed later by linkVnc's finally or by
     * onDestroy.
     */
    public void closeConnection() {
        AppLogger.debug(TAG, "closeConnection");
        running = false;
    }

    /**
     * Opens the socket, runs the optional repeater exchange and the device check, then the RFB
     * version and security handshake, and finally authenticates. Status codes go to the callback
     * along the way: 1003 or 1000 from the socket error text, 1002 from the device check or
     * onFailed, and 1001 from onConnected. Failures other than the device check are thrown to
     * linkVnc.
     */
    public void connect(String user, String password) throws Exception {
        AppLogger.info(TAG, "Connecting to " + connectParams.getAddress() + ", port " + connectParams.getPort() + "...");
        try{
            client = new RfbClient(connectParams.getAddress(), connectParams.getPort());
        }catch (Exception e){
            e.printStackTrace();
            String msg = e.getMessage();
            AppLogger.debug(TAG, "e.getMessage:" + msg);
            // Example: a socket error whose message contains TIMEOUT reports 1003. The rethrow
            // then reaches linkVnc, whose finally reports 999 because connectionSucceeded is still
            // false. A message matching neither text reports nothing here.
            if (null != msg && msg.contains("TIMEOUT")) {
                if (null != callback) {
                    callback.onStatus(1003);
                }
            }else if(null != msg && msg.contains("connect failed: ECONNREFUSED")){
                if (null != callback) {
                    callback.onStatus(1000);
                }
            }
            throw e;
        }
        if (connectParams.getUseRepeater() &&
                connectParams.getRepeaterId() != null &&
                connectParams.getRepeaterId().length() > 0) {
            AppLogger.info(TAG, "Negotiating repeater/proxy connection");
            // The first 12 bytes from the server are read and dropped. The repeater id is then
            // sent padded with zero bytes to a fixed 250-byte block.
            byte[] bs = new byte[12];
            client.in.read(bs);
            byte[] id = new byte[250];
            System.arraycopy(connectParams.getRepeaterId().getBytes(), 0, id, 0, connectParams.getRepeaterId().length());
            client.out.write(id);
        }

        // repeaterPort 1 skips the device check. The same value makes linkVnc call onSurfaceReady
        // instead of requestUpdates.
        if(connectParams.repeaterPort != 0x01) {
            if (!isDeviceAvailable()) {
                if (null != callback) {
                    callback.onStatus(1002);
                }
                return;
            }
        }

        // The handshake has to follow the repeater and device-check reads, because those take
        // bytes from the same input stream first.
        client.readServerVersion();
        AppLogger.info(TAG, "RFB server supports protocol version " +
                client.serverMajor + "." + client.serverMinor);

        client.sendProtocolVersion();
        AppLogger.info(TAG, "Using RFB protocol version " +
                client.clientMajor + "." + client.clientMinor);

        int authenticationScheme;
        int bitPref = 0;

        // negotiateSecurity receives 1 when a user name is configured and 0 when it is empty.
        if (connectParams.getUserName().length() > 0) {
            bitPref = 1;
        }
        AppLogger.debug("debug", "bitPref=" + bitPref);

        authenticationScheme = client.negotiateSecurity(bitPref);  // handle authentication method

        // Scheme 16 is replaced by the type read after the tight tunnel list. Scheme -6 runs
        // startMsLogon and then takes the user and password path as 17, so the switch below sees
        // only the final scheme.
        if (authenticationScheme == 16) {
            client.startTightSecurity();
            client.readTightTunnels();
            authenticationScheme = client.readTightAuthType();
        } else if (authenticationScheme == -6) {
            client.startMsLogon();
            authenticationScheme = 17;
        }
        // The listener is set before the auth call so that the auth result can report 1001 or 1002
        // through it.
        client.setConnectListener(new RfbClient.ConnectListener() {
            @Override
            public void onConnected() {
                if (null != callback) {
                    callback.onStatus(1001);
                    connectionSucceeded = true;
                }
            }

            @Override
            public void onFailed() {
                if (null != callback) {
                    callback.onStatus(1002);
                }
            }
        });
        switch (authenticationScheme) {
            case 1:
                AppLogger.info(TAG, "No authentication needed");
                client.authNone();
                break;
            case 2:
                AppLogger.info(TAG, "VNC authentication needed");
                client.authVnc(password);
                break;
            case 17:
                client.authUserPass(user, password);
                break;
            default:
                // Any other scheme aborts the link. linkVnc catches the exception and, since
                // authentication never succeeded, reports 999.
                throw new Exception("Unknown authentication scheme " + authenticationScheme);
        }
    }

    /**
     * Sends ClientInit and reads ServerInit, then runs initDecoder before asking the callback for
     * a Decoder, because decoder.init needs the colorTable and pixelBits that initDecoder fills.
     * Without a callback, no decoder is fetched and the desktop size is not reported. A null
     * client makes this a no-op.
     */
    public void initSession(int surfaceWidth, int surfaceHeight) throws IOException {
        if (null == client) {
            return;
        }
        client.sendClientInit();
        client.readServerInit();

        AppLogger.info(TAG, "Phone size is " + surfaceWidth + " x " + surfaceHeight);
        AppLogger.info(TAG, "Desktop name is " + client.desktopName);
        AppLogger.info(TAG, "Desktop size is " + client.width + " x " + client.height);

        int framebufferWidth = client.width;
        int framebufferHeight = client.height;

        initDecoder();
        if (null != callback) {
            // The reported size is the ServerInit size; a later -223 rectangle resizes the
            // client's framebuffer without calling onDesktopSize.
            callback.onDesktopSize(framebufferWidth, framebufferHeight);
            decoder = callback.getDecoder();
            if (decoder != null) {
                decoder.init(client, colorTable, pixelBits);
            }
        }
    }

    /**
     * Runs the whole session on the calling thread and returns only when the message loop ends or
     * something throws. ColorMode.valueOf sits outside the try, so a colour model name with no
     * matching constant throws IllegalArgumentException before connecting, and the finally does
     * not run. Every exit through the try reaches the finally, which reports 999 if authentication
     * never succeeded and then closes the client.
     */
    public void linkVnc(ConnectionBean conn, RfbCallback cb, Runnable finishRunnable) {
        callback = cb;
        colorMode = ColorMode.valueOf(conn.getColorModel());
        // A fresh four-step list is built on each call, while scaleIndex keeps whatever value it
        // already had.
        scaleSteps = new ArrayList<>();
        scaleSteps.add(1440);
        scaleSteps.add(1080);
        scaleSteps.add(720);
        scaleSteps.add(480);
        try {
            AppLogger.debug(TAG, "initializeVncCanvas");
            // surfaceWidth and surfaceHeight are only logged in initSession. Their product is used
            // elsewhere as the pixel ceiling for setScreen sizes.
            int surfaceWidth = conn.surfaceWidth;
            int surfaceHeight = conn.surfaceHeight;
            connect(connectParams.getUserName(), connectParams.getPassword());
            initSession(surfaceWidth, surfaceHeight);
            if (null == client) {
                return;
            }
            // With repeaterPort 1, no update request is sent here; the callback is told the
            // surface is ready instead.
            if(connectParams.repeaterPort != 0x01) {
                client.requestUpdates();
            }else{
                callback.onSurfaceReady();
            }
            AppLogger.debug(TAG, "initializeVncCanvas");
            runMessageLoop();
        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger.warn(TAG, e.toString());
            closeConnection();
        } finally {
            AppLogger.verbose(TAG, "finally Closing VNC Connection");
            if (!connectionSucceeded) {
                if (null != callback) {
                    callback.onStatus(999);
                }
            }
            if (null != client) {
                client.close();
            }
        }
    }

    /**
     * Sends the first encoding list, may start streaming and the keep-alive, then reads one server
     * message per iteration and dispatches on its type. Each handled branch reads that message's
     * payload, so the next readMessageType starts at a message boundary. Any exception is logged
     * and rethrown to linkVnc, which ends the session.
     */
    public void runMessageLoop() throws Exception {
        try {
            boolean requestIncremental = false;
            // With requestIncremental false, sendEncodings sends the list unless it matches the
            // last one sent.
            sendEncodings(requestIncremental);
            // Streaming and the keep-alive start only for repeaterPort 0 with versionCode 1.
            // Every other combination just clears the updating flag.
            if(connectParams.repeaterPort == 0x00 && connectParams.versionCode ==1) {
                client.startStreaming();
                startKeepAlive();
            }else{
                if(null != callback){
                    callback.setUpdating(false);
                }
            }
            if (null != callback) {
                callback.onStreamStart();
            }
            // The loop also returns quietly when the client or callback is null. onDestroy clears
            // the callback, so stopping the service ends the loop after the current message.
            while (running) {
                if (client == null) return;
                if (null == callback) return;
                callback.onLoopStart();

                int msgType = client.readMessageType();
                callback.onMessage();
                switch (msgType) {
                    case 0: // FramebufferUpdate
                        client.readFramebufferHeader();
                        for (int i = 0; i < client.rectCount; i++) {
                            handleRectangle(i);
                        }

                        // when colorMode  change, reboot color decoder
                        requestIncremental = false;
                        // initSession has already run initDecoder, which sets colorMode to null,
                        // so this branch runs only if colorMode was assigned again since then.
                        // Normally requestIncremental stays false, and setUpdating(true) follows
                        // every update.
                        if (colorMode != null) {
                            initDecoder();
                            requestIncremental = true;
                        }
                        // preferredEncoding starts at 4, so the first update switches it to 7 and
                        // resends the list with 7 first. Later updates skip this block.
                        if (preferredEncoding != 7) {                      // use tight encoding always
                            preferredEncoding = 7;
                            sendEncodings(false);
                        }
                        callback.setUpdating(!requestIncremental);
                        break;
                    case 1: // SetColourMapEntries
                        // The throw leaves the loop; linkVnc logs it and closes the connection.
                        throw new Exception("Can't handle SetColourMapEntries message");
                    case 3: // ServerCutText
                        AppLogger.debug(TAG, "RfbProto.ServerCutText!");
                        // Reading the cut text consumes its payload, which keeps the stream
                        // aligned.
                        String serverCutText = client.readServerCutText();
                        if (serverCutText != null && serverCutText.length() > 0) {

                        }
                        break;
                    case 70: // screen layout of the desktop
                        String strData = client.readString();
                        AppLogger.debug(TAG, "RTSPScreenInfo strData:" + strData);
                        JSONObject rootObj = new JSONObject(strData);
                        // The JSON needs primaryindex, url and screens, and each screen entry
                        // needs index, screentop, screenleft, screenwidth and screenheight. A
                        // missing key throws JSONException, which ends the loop.
                        int primaryIndex = rootObj.getInt("primaryindex");
                        rtspUrl = rootObj.getString("url");
                        JSONArray screenArray = rootObj.getJSONArray("screens");
                        screenInfos = new HashMap<>();
                        screenIds = new ArrayList<>();
                        // The first screen in array order with a negative left or top sets the
                        // shift and stops the scan, so only that screen's negative values are
                        // used. Example: screens at left -1920 and 0 with top 0 give shiftX -1920.
                        // After subtracting, they are stored at x 0 and 1920, so the stored
                        // coordinates start at the origin.
                        boolean hasNegative = false;
                        int shiftX = 0;
                        int shiftY = 0;
                        // 寻找左上方坐标（新的）作为偏移坐标
                        for (int i = 0; i < screenArray.length(); i++) {
                            JSONObject jsonObject = screenArray.getJSONObject(i);
                            int screenTopY = jsonObject.getInt("screentop");
                            int screenLeftX = jsonObject.getInt("screenleft");
                            if (screenLeftX < 0) {
                                shiftX = screenLeftX;
                                hasNegative = true;
                            }
                            if (screenTopY < 0) {
                                shiftY = screenTopY;
                                hasNegative = true;
                            }
                            if(hasNegative) {
                                break;
                            }
                        }
                        // 重新赋值坐标
                        for (int i = 0; i < screenArray.length(); i++) {
                            JSONObject jsonObject = screenArray.getJSONObject(i);
                            int index = jsonObject.getInt("index");
                            int screenTopY = jsonObject.getInt("screentop") - shiftY;
                            int screenLeftX = jsonObject.getInt("screenleft") - shiftX;
                            int screenWidth = jsonObject.getInt("screenwidth");
                            int screenHeight = jsonObject.getInt("screenheight");
                            ScreenInfo screenInfo = new ScreenInfo(screenLeftX, screenTopY, screenWidth, screenHeight, index);
                            // A repeated index overwrites its map entry but is added to screenIds
                            // again.
                            screenInfos.put(index, screenInfo);
                            screenIds.add(index);
                        }
                        // currentScreenIndex becomes the position of primaryIndex in screenIds. If
                        // primaryIndex is absent, it keeps its previous value, and the check below
                        // stops processing only when that value is out of range.
                        for (int i = 0; i < screenIds.size(); i++) {
                            if (screenIds.get(i) == primaryIndex) {
                                currentScreenIndex = i;
                                break;
                            }
                        }
                        if (currentScreenIndex >= screenIds.size()) {
                            AppLogger.debug(TAG, "获取的屏幕信息有误，index 越界");
                            break;
                        }
                        if (null != callback) {
                            callback.onScreenCount(screenIds.size());
                        }
                        // currentScreen is set to the primary screen before the server confirms
                        // it; a later ok 71 reply may replace it.
                        currentScreen = screenInfos.get(primaryIndex);
                        int[] size = calculateScaledSize(currentScreen);
                        // Steps down through scaleSteps until width times height fits the product
                        // of connectParams.surfaceWidth and surfaceHeight. It also stops at the last
                        // step, so a size still over that budget is sent at the smallest step.
                        // scaleIndex only ever grows, so later layouts start from the step already
                        // reached.
                        while (size[0] * size[1] > connectParams.surfaceWidth * connectParams.surfaceHeight) {
                            decreaseScale();
                            size = calculateScaledSize(currentScreen);
                            if (scaleIndex == scaleSteps.size() - 1) {
                                break;
                            }
                        }
                        client.setScreen(primaryIndex, size[0], size[1]);
                        break;
                    case 71: // answer to a screen request
                        AppLogger.debug(TAG, "RequestScreenData 返回数据!");
                        strData = client.readString();
                        JSONObject requestScreenEvent = new JSONObject(strData);
                        int screenIndex = requestScreenEvent.getInt("index");
                        ScreenInfo screenInfo = null;
                        // The lookup copes with a 71 reply that arrives before any layout or that
                        // names an unknown index.
                        if (null != screenInfos && screenInfos.containsKey(screenIndex)) {
                            screenInfo = screenInfos.get(screenIndex);
                        }
                        String status = requestScreenEvent.getString("status");
                        // currentScreen changes only when the status is ok, a callback exists,
                        // rtspUrl is non-empty and the index is known. The callback then gets the
                        // URL and that screen's shifted bounds.
                        if ("ok".equals(status)) {
                            if (null != callback) {
                                if (!TextUtils.isEmpty(rtspUrl)) {
                                    if (screenInfo != null) {
                                        currentScreen = screenInfo;
                                        callback.onScreenSelected(rtspUrl, currentScreen.getX(), currentScreen.getY(), currentScreen.getWidth(), currentScreen.getHeight());
                                    } else {
                                        AppLogger.debug(TAG, "RequestScreenData screenInfo == null !");
                                    }
                                } else {
                                    AppLogger.debug(TAG, "RequestScreenData rtsp URL 为空！");
                                }
                            }
                        } else {
                            AppLogger.debug(TAG, "RequestScreenData 状态异常!");
                        }
                        break;
                    case 72: // read and ignore
                        // The string is read only to consume the payload.
                        client.readString();
                        break;
                    case 120: // NotifyPCUp
                        strData = client.readString();
                        AppLogger.debug(TAG, "NotifyPCUp strData:" + strData);
                        // Malformed JSON is caught here so the loop keeps running. Actions other
                        // than PPTOpen and PPTClose are ignored.
                        try {
                            JSONObject jsonObject = new JSONObject(strData);
                            if (jsonObject.has("Action")) {
                                String action = jsonObject.getString("Action");
                                switch (action) {
                                    case "PPTOpen":
                                        if (null != callback)
                                            callback.onPptOpen();
                                        break;
                                    case "PPTClose":
                                        if (null != callback)
                                            callback.onPptClose();
                                        break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppLogger.debug(TAG, "NotifyPCUp Error no Json!");
                        }
                        break;
                    case 11: // TextChat
                        AppLogger.debug(TAG, "RfbProto.TextChat!");
                        // Reading the chat text consumes the message; both paths then leave the
                        // switch.
                        String text = client.readTextChat();
                        if (text == null || text.length() <= 0) break;// 退出
                        break;
                }
            }
        } catch (Exception e) {
            AppLogger.error(e, "link bitmap error!");
            throw e;
        }
    }

    /**
     * Moves one step toward smaller sizes and clamps at the last step, so repeated calls at the
     * end keep the smallest size. Example with four steps: index 3 stays 3.
     */
    private void decreaseScale() {
        scaleIndex++;
        if (scaleIndex > scaleSteps.size() - 1) {
            scaleIndex = scaleSteps.size() - 1;
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the callback first makes the message loop return at its next check and keeps
        // linkVnc's finally from sending 999. Removing the listener stops further UI events from
        // reaching the closed client.
        super.onDestroy();
        callback = null;
        stopKeepAlive();
        unregisterEventListener();
        AppLogger.verbose(TAG, "onDestroy Closing VNC Connection");
        if (null != client) {
            client.close();
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The listener is registered before linking because linkVnc blocks in the message loop
        // until the session ends. The empty catch absorbs what linkVnc lets out, such as the
        // exception from an unknown colour model, after which IntentService stops the service.
        registerEventListener();
        try {
            startVncLink();
        } catch (Exception e) {
        }
    }

    private void startVncLink() {
        AppLogger.debug(TAG, "linkVNC! conn" + connectParams.getAddress() + "/" + connectParams.getPort() + "/" + connectParams.repeaterPort);
        // Passes the static settings and callback that launch stored.
        linkVnc(connectParams, callback, null);
    }

    /**
     * Turns ConnectionManager events into client requests. Cases that compute sizes, switch
     * screens or build JSON run on named ThreadPool threads; the rest call the client on the
     * thread that delivers the event.
     */
    ConnectionManager.Listener<Object> eventListener = new ConnectionManager.Listener<Object>() {
        @Override
        public void onEvent(int code, Object param) {
            switch (code) {
                case 4672: // lower the resolution
                    ThreadPool.named("reduce_pix").execute(new Runnable() {
                        @Override
                        public void run() {
                            // Returns until the first layout message has filled screenIds. Each
                            // event lowers the step once without checking the surface pixel
                            // budget, and at the last step the same size is sent again.
                            if (screenIds == null || scaleSteps == null) return;
                            decreaseScale();
                            AppLogger.debug(TAG, "降低分辨率 pixIndex:" + scaleIndex);
                            int[] size = calculateScaledSize(currentScreen);
                            client.setScreen(screenIds.get(currentScreenIndex), size[0], size[1]);
                        }
                    });
                    break;
                case 4673: { // request the current screen again
                    // Recomputes the size for the current screen from the present scaleIndex, then
                    // steps down until it fits the surface pixel budget, as the layout handler
                    // does. It then requests the same screen again.
                    if (null == screenIds) return;
                    ScreenInfo screen = screenInfos.get(screenIds.get(currentScreenIndex));
                    int[] size = calculateScaledSize(screen);
                    while (size[0] * size[1] > connectParams.surfaceWidth * connectParams.surfaceHeight) {
                        decreaseScale();
                        size = calculateScaledSize(screen);
                        if (scaleIndex == scaleSteps.size() - 1) {
                            break;
                        }
                    }
                    client.setScreen(screenIds.get(currentScreenIndex), size[0], size[1]);
                    return;
                }
                case 4662:
                    // The viewport's offsets and scaled flag go to the server as the three sendKey
                    // arguments.
                    if (null != param && param instanceof ViewportState) {
                        ViewportState viewportState = (ViewportState) param;
                        if (null != client && null != viewportState) {
                            client.sendKey(viewportState.getOffsetX(), viewportState.getOffsetY(), viewportState.isScaled());
                        }
                    }
                    break;
                case 4368:
                    // These four events pass straight to the client and do nothing before connect
                    // has created it.
                    if (client != null) {
                        client.resumeUpdates();
                    }
                    break;
                case 4369:
                    if (client != null) {
                        client.pauseUpdates();
                    }
                    break;
                case 4370:
                    if (client != null) {
                        client.requestRefresh();
                    }
                    break;
                case 4371:
                    if (client != null) {
                        client.stopUpdates();
                    }
                    break;
                case 4660:
                    // An IOException from setViewBounds is discarded, so a failed send does not
                    // reach the event dispatcher.
                    if (param instanceof ViewBounds) {
                        ViewBounds viewBounds = (ViewBounds) param;
                        try {
                            if (client != null) {
                                client.setViewBounds(viewBounds.getX(), viewBounds.getY(), viewBounds.getWidth(), viewBounds.getHeight(), viewBounds.isVisible());
                            }
                        } catch (IOException e) {
                        }
                    }
                    break;
                case 4663:
                    if (null != param && param instanceof MouseEvent) {
                        MouseEvent mouseEvent = (MouseEvent) param;
                        if (null != client && null != mouseEvent) {
                            int offsetX = 0;
                            int offsetY = 0;
                            // Pointer positions are shifted by the current screen's stored origin,
                            // so they land on that screen in desktop coordinates. Example: a
                            // screen stored at x 1920 turns a view x of 100 into 2020. Before any
                            // layout arrives, the offset is 0.
                            if (currentScreen != null) {
                                offsetX = currentScreen.getX();
                                offsetY = currentScreen.getY();
                            }
                            client.sendPointerEvent(mouseEvent.getX() + offsetX, mouseEvent.getY() + offsetY, mouseEvent.getMetaState(), mouseEvent.getPointerMask());
                        }
                    }
                    break;
                case 4664:
                    if (null != param && param instanceof TouchEvent) {
                        TouchEvent touchEvent = (TouchEvent) param;
                        if (null != touchEvent && null != client) {
                            int offsetX = 0;
                            int offsetY = 0;
                            if (currentScreen != null) {
                                offsetX = currentScreen.getX();
                                offsetY = currentScreen.getY();
                            }
                            // Each touch is sent as two events at the same point: wheel 8 when
                            // pressed or 16 otherwise, then one with meta state and pointer mask both 0.
                            client.sendPointerEvent(touchEvent.getX() + offsetX, touchEvent.getY() + offsetY, 0, touchEvent.isPressed() ? 8 : 16);
                            client.sendPointerEvent(touchEvent.getX() + offsetX, touchEvent.getY() + offsetY, 0, 0);
                        }
                    }
                    break;
                case 4661:
                    if (null != param && param instanceof String) {
                        String text = (String) param;
                        sendText(text);
                    }
                    break;
                case 4372:
                    if (null != param && param instanceof PointerSetting) {
                        // The current screen's x and y are added to the setting's width and height
                        // values before they are sent.
                        PointerSetting pointerSetting = (PointerSetting) param;
                        if (null != client && null != pointerSetting) {
                            int offsetX = 0;
                            int offsetY = 0;
                            if (currentScreen != null) {
                                offsetX = currentScreen.getX();
                                offsetY = currentScreen.getY();
                            }
                            client.setPointer(pointerSetting.getName(), pointerSetting.getId(),
                                    pointerSetting.getWidth() + offsetX, pointerSetting.getHeight() + offsetY
                                    , pointerSetting.getFlags());
                        }
                    }
                    break;
                case 4665: // switch to the next screen
                    ThreadPool.named("request_screen_change").execute(new Runnable() {
                        @Override
                        public void run() {
                            // Cycles to the next screen index and wraps to 0 past the end; with
                            // three screens, 2 goes to 0. currentScreenIndex advances even when
                            // the request is skipped because the chosen screen is already current.
                            // currentScreen itself changes only on an ok 71 reply.
                            if (null == screenIds) return;
                            if (screenIds.size() <= 1) return;
                            currentScreenIndex++;
                            if (currentScreenIndex > screenIds.size() - 1) {
                                currentScreenIndex = 0;
                            }
                            ScreenInfo screen = screenInfos.get(screenIds.get(currentScreenIndex));
                            if (currentScreen == screen) {
                                AppLogger.debug(TAG, "疯狂点击。。。。");
                                return;
                            }
                            int[] size = calculateScaledSize(screen);
                            while (size[0] * size[1] > connectParams.surfaceWidth * connectParams.surfaceHeight) {
                                decreaseScale();
                                size = calculateScaledSize(screen);
                                if (scaleIndex == scaleSteps.size() - 1) {
                                    break;
                                }
                            }
                            client.setScreen(screenIds.get(currentScreenIndex), size[0], size[1]);
                        }
                    });
                    break;
                case 4689: // PPT: previous slide
                    // Each presentation command is sent on a named pool thread as a small JSON
                    // object with an action key. A null client drops the command.
                    ThreadPool.named("SendNotifyPCUP").execute(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("action", "ReqPPTUp");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (client != null)
                                client.sendJson(jsonObject.toString());
                        }
                    });
                    break;
                case 4690: // PPT: next slide
                    ThreadPool.named("SendNotifyPCUP").execute(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("action", "ReqPPTDown");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (client != null)
                                client.sendJson(jsonObject.toString());
                        }
                    });
                    break;
                case 4691: // PPT: jump to a slide
                    ThreadPool.named("SendNotifyPCUP").execute(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = new JSONObject();
                            int position = 0;
                            // A param that is not an Integer sends index 0.
                            if (param instanceof Integer) {
                                position = (int) param;
                            }
                            try {
                                jsonObject.put("action", "ReqPPTJumpIndex");
                                jsonObject.put("index", position);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (client != null)
                                client.sendJson(jsonObject.toString());
                        }
                    });
                    break;
                case 4692: // PPT: light on

                    ThreadPool.named("SendNotifyPCUP").execute(new Runnable() {
                        @Override
                        public void run() {
                            // Sends the same action as the light-off case, with isOpen set to true
                            // here and false there.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("action", "ReqPPTLight");
                                jsonObject.put("isOpen", true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (client != null)
                                client.sendJson(jsonObject.toString());
                        }
                    });
                    break;
                case 4693: // PPT: light off

                    ThreadPool.named("SendNotifyPCUP").execute(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("action", "ReqPPTLight");
                                jsonObject.put("isOpen", false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (client != null)
                                client.sendJson(jsonObject.toString());
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Adds the same listener instance that unregisterEventListener later removes.
     */
    private void registerEventListener() {
        ConnectionManager.getInstance().addListener(eventListener);
    }

    private void unregisterEventListener() {
        ConnectionManager.getInstance().removeListener(eventListener);
    }

    /**
     * Sends each char as a press followed by a release, with meta state 0. With repeaterPort 0,
     * the keysym is 0x1000000 plus the char code; otherwise it is the raw code. Example: 'A' (65)
     * becomes 0x1000041 or 65. A newline uses the Enter keysym from KeyMapTable in both modes, and
     * every other ISO control char is skipped. Characters outside the BMP go out as two separate
     * UTF-16 units.
     */
    private void sendText(String text) {
        if (TextUtils.isEmpty(text)) return;
        if (null != client) {
            int len = text.length();
            for (int i = 0; i < len; i++) {
                char c = text.charAt(i);
                int keySym = 0;
                if(connectParams.repeaterPort == 0x00) {
                    keySym = 0x1000000 + c;
                } else {
                    keySym = c;
                }
                if (Character.isISOControl(c)) {
                    switch (c) {
                        case '\n':
                            keySym = KeyMapTable.keyMap.get(KeyEvent.KEYCODE_ENTER).keySym;
                            break;
                        default:
                            continue;
                    }
                }
                client.sendKey(keySym, 0, true);
                client.sendKey(keySym, 0, false);
            }
        }
    }

    /**
     * Applies the chosen colour mode to the client and records its pixel size and colour table for
     * the decoder. It needs colorMode to be set. Setting colorMode to null marks the setup as
     * done, and runMessageLoop checks that after each FramebufferUpdate.
     */
    private void initDecoder() throws IOException {
        colorMode.setup(client);
        pixelBits = colorMode.getPixelBits();
        colorTable = colorMode.getColorTable();
        colorMode = null;
    }

    /**
     * The first keep-alive goes out at once, then one every 30 seconds on the Timer's own thread.
     * The null check keeps a second call from starting another timer.
     */
    private void startKeepAlive() {
        if (keepAliveTimer == null) {
            keepAliveTimer = new Timer();
            keepAliveTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (null != client) {
                        client.sendKeepAlive();
                    }
                }
            }, 0, 30 * 1000);
        }
    }

    /**
     * Setting the field to null lets a later startKeepAlive create a fresh Timer, because a
     * cancelled java.util.Timer cannot schedule again.
     */
    private void stopKeepAlive() {
        if (keepAliveTimer != null) {
            keepAliveTimer.cancel();
            keepAliveTimer = null;
        }
    }

    /**
     * Builds the encoding list with the preferred encoding first and sends it only when the client
     * is ready and the list differs from the last one sent. With incrementalUpdate true, it
     * returns early unless preferredEncoding is -1, which is first replaced by 16.
     */
    public void sendEncodings(boolean incrementalUpdate) {
        if (client != null && client.ready) {
            if (preferredEncoding == -1) {
                preferredEncoding = 16;
            } else {
                if (incrementalUpdate) return;
            }

            int[] encodings = new int[20];
            int nEncodings = 0;
            // The defaults give 4, 1, 7, 16, 5, 6, 2, -247, -29, -224, which is ten entries. After
            // the switch to 7, the list is 7, 1, 16, 5, 6, 4, 2, -247, -29, -224. At most 14
            // entries can be added, which fits the 20-slot array.
            encodings[nEncodings++] = preferredEncoding;
            if (copyRectEnabled) {
                encodings[nEncodings++] = 1;
            }
            if (preferredEncoding != 7) {
                encodings[nEncodings++] = 7;
            }
            if (preferredEncoding != 16) {
                encodings[nEncodings++] = 16;
            }
            if (preferredEncoding != 5) {
                encodings[nEncodings++] = 5;
            }
            if (preferredEncoding != 6) {
                encodings[nEncodings++] = 6;
            }
            if (preferredEncoding != 4) {
                encodings[nEncodings++] = 4;
            }
            if (preferredEncoding != 2) {
                encodings[nEncodings++] = 2;
            }
            if (compressionLevel >= 0 && compressionLevel <= 9) {
                encodings[nEncodings++] = compressionLevel - 256;
            }
            if (jpegQuality >= 0 && jpegQuality <= 9) {
                encodings[nEncodings++] = jpegQuality - 32;
            }
            if (pseudoCursor) {
                encodings[nEncodings++] = -240;
                encodings[nEncodings++] = -239;
                if (!pointerPosEnabled) {
                    encodings[nEncodings++] = -232;
                }
            }
            encodings[nEncodings++] = -224;

            boolean same = nEncodings == lastEncodingCount;
            if (same) {
                for (int i = 0; i < nEncodings; i++) {
                    if (encodings[i] != lastEncodings[i]) {
                        same = false;
                        break;
                    }
                }
            }

            // lastEncodings takes the new list even when setEncodings throws, so an identical list
            // is not retried on the next call.
            if (!same) {
                try {
                    client.setEncodings(encodings, nEncodings);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                lastEncodings = encodings;
                lastEncodingCount = nEncodings;
            }
        }
    }
}
