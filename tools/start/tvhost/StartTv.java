package tvhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.cast.tv.media.MediaManager;
import com.melvovan.client.facade.SupportServer;
import com.pelnemex.common.AppContext;
import com.pelnemex.common.CommonInitializer;
import com.pelnemex.mirror.tv.GlobalApplication;
import com.pelnemex.mirror.tv.http.AccountServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The TV for the README's start command: the app on a landscape 1920x1080 TV screen under
 * Robolectric, started as a TV's launcher starts it. It plays the part of the system: it brings up
 * each activity and service the app starts, delivers keys from standard input to the front window, and keeps
 * the main looper running between keys so that the app's servers answer senders on this machine.
 * After the start, each key and each change of screen it prints the visible texts and the focused
 * view, and writes the screen to target/screen.png. The app's preferences are kept in
 * target/tv-data between starts, as a TV keeps them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi", application = StartTv.KeptDataApplication.class,
        shadows = StartTv.TvVideoView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTv {
    private static final File DATA = new File("target/tv-data");
    private static final File SCREEN = new File("target/screen.png");
    private static final String END = "\u0000end";

    public static void main(String[] args) throws IOException {
        // Unless the user points them elsewhere, every address is this machine's loopback.
        setDefault("common.ip", "127.0.0.1");
        setDefault("bugly.server.url", "http://127.0.0.1:9/");
        if (System.getProperty("account.base.url") == null) {
            AccountServer account = new AccountServer(0);
            account.start();
            System.setProperty("account.base.url", account.getBaseUrl());
        }
        if (System.getProperty("support.base.url") == null) {
            SupportServer support = new SupportServer(new File(DATA, "releases"), new File(DATA, "support"), 0);
            support.start();
            System.setProperty("support.base.url", support.getBaseUrl());
        }
        System.out.println("account.base.url=" + System.getProperty("account.base.url"));
        System.out.println("support.base.url=" + System.getProperty("support.base.url"));
        Result result = JUnitCore.runClasses(StartTv.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static void setDefault(String key, String value) {
        if (System.getProperty(key) == null) {
            System.setProperty(key, value);
        }
    }

    /** The manifest's application, with the preferences of the last run put back first. */
    public static class KeptDataApplication extends GlobalApplication {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            copyPrefs(new File(DATA, "shared_prefs"), new File(getDataDir(), "shared_prefs"));
        }

        @Override
        public void onCreate() {
            // The manifest's startup provider, which a TV runs before the app's onCreate.
            if (AppContext.getContext() == null) {
                new CommonInitializer().create(this);
            }
            super.onCreate();
        }
    }

    /**
     * Makes the folder to hold the preferences files of from and nothing else. Android's backup of a
     * file being written (.bak) stays behind: a kept one would be put back over the newer file.
     */
    private static void copyPrefs(File from, File to) {
        File[] files = from.listFiles((dir, name) -> !name.endsWith(".bak"));
        if (files == null) {
            return;
        }
        to.mkdirs();
        for (File old : to.listFiles()) {
            if (!new File(from, old.getName()).exists() || old.getName().endsWith(".bak")) {
                old.delete();
            }
        }
        for (File file : files) {
            try {
                Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                System.err.println("can't copy " + file + ": " + e);
            }
        }
    }

    /** The TV's video player knows its media's length, as MediaPlayer does. */
    @Implements(VideoView.class)
    public static class TvVideoView extends ShadowVideoView {
        @Implementation
        @Override
        protected void setVideoURI(Uri uri) {
            super.setVideoURI(uri);
            setDuration(length(uri.toString()));
        }
    }

    /** The media's length in ms as ffprobe reads it, or -1 when it is unknown (a live stream). */
    private static int length(String url) {
        try {
            Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "csv=p=0", url).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            if (probe.waitFor(10, TimeUnit.SECONDS)) {
                return (int) (Double.parseDouble(new String(probe.getInputStream().readAllBytes()).trim()) * 1000);
            }
            probe.destroy();
        } catch (IOException e) {
            System.out.println("(no ffprobe: apt-get install ffmpeg, so that the TV's player knows each media's length)");
        } catch (InterruptedException | NumberFormatException e) {
            // Unknown: the media plays without an end.
        }
        return -1;
    }

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private String lastScreen = "";
    private String lastToast;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
                // The end of input ends the run, as below.
            }
            lines.add(END);
        }, "stdin");
        reader.setDaemon(true);
        reader.start();

        // The TV's media player opens every data source, knowing its length; a live stream has no end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            int length = length(ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(length >= 0 ? length : Integer.MAX_VALUE, 0);
        });
        // A TV has no touch screen: its windows are out of touch mode, so the app's first focus holds.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        PackageManager pm = app.getPackageManager();
        Intent launch = pm.getLeanbackLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            launch = pm.getLaunchIntentForPackage(app.getPackageName());
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(launch);
        // Long enough for the welcome screen, which shows for a second.
        settle(1500);
        print("start");
        while (!stack.isEmpty()) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            if (line == null) {
                settle(50);
                if (!screen().equals(lastScreen)) {
                    print("screen changed");
                }
                continue;
            }
            if (line.equals(END)) {
                break;
            }
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.startsWith("TEXT ")) {
                type(line.substring(5));
            } else if (line.startsWith("LOAD ")) {
                // A Cast sender's load, as Google Play services hands it to the app.
                app.startActivity(new Intent(MediaManager.ACTION_LOAD).setPackage(app.getPackageName())
                        .putExtra(MediaManager.EXTRA_LOAD_REQUEST_DATA, line.substring(5))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else if (line.startsWith("NETWORK ")) {
                network(app, line.substring(8));
            } else {
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + line);
                if (code == KeyEvent.KEYCODE_UNKNOWN) {
                    System.out.println("unknown key: " + line);
                    continue;
                }
                press(code);
            }
            settle(300);
            print(line);
        }
        savePrefs(app);
        System.out.println(stack.isEmpty() ? "the app has exited" : "end of input");
    }

    /** Runs the main looper for this long, in step with the clock, bringing up started activities and services. */
    private void settle(long millis) {
        for (long done = 0; done < millis; done += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            manageActivities();
            manageServices();
            if (!stack.isEmpty()) {
                giveSurfaces(stack.peek().get().getWindow().getDecorView());
            }
        }
        savePrefs(RuntimeEnvironment.getApplication());
    }

    private void manageActivities() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            start(intent);
        }
        for (ActivityController<? extends Activity> top; (top = stack.peek()) != null && top.get().isFinishing(); ) {
            stack.pop().pause().stop().destroy();
            ActivityController<? extends Activity> below = stack.peek();
            if (below != null) {
                below.restart().resume().topActivityResumed(true);
            }
        }
        // An activity below the top may finish too (e.g. the welcome screen after it starts home).
        stack.removeIf(c -> {
            if (c != stack.peek() && c.get().isFinishing()) {
                c.destroy();
                return true;
            }
            return false;
        });
    }

    /** Started services are created once and get each start command; stopped ones are destroyed. */
    @SuppressWarnings("unchecked")
    private void manageServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            try {
                if (service == null) {
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                    services.put(name, service);
                }
                service.withIntent(intent).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                System.out.println("(can't start " + name + ": " + e + ")");
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.resolveActivity(app.getPackageManager());
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            System.out.println("(no activity of this TV opens " + intent + ")");
            return;
        }
        Class<? extends Activity> cls;
        ActivityInfo info;
        try {
            cls = (Class<? extends Activity>) Class.forName(component.getClassName());
            info = app.getPackageManager().getActivityInfo(component, 0);
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            System.out.println("(can't open " + component.getClassName() + ": " + e + ")");
            return;
        }
        boolean single = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && !stack.isEmpty() && cls.isInstance(stack.peek().get());
        if (single) {
            for (ActivityController<? extends Activity> c : stack) {
                if (cls.isInstance(c.get())) {
                    while (stack.peek() != c) {
                        stack.pop().pause().stop().destroy();
                    }
                    c.pause().newIntent(intent).resume();
                    return;
                }
            }
        }
        if (!stack.isEmpty()) {
            stack.peek().pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.push(controller);
        for (ActivityController<? extends Activity> c : stack) {
            if (c != controller && !c.get().isFinishing()) {
                c.stop();
            }
        }
    }

    /** A TextureView on the screen gets its surface, as the platform gives it once the view is drawn. */
    private static void giveSurfaces(View view) {
        if (view instanceof TextureView) {
            TextureView texture = (TextureView) view;
            if (texture.isShown() && texture.getWidth() > 0 && !texture.isAvailable()
                    && texture.getSurfaceTextureListener() != null) {
                SurfaceTexture surface = new SurfaceTexture(0);
                texture.setSurfaceTexture(surface);
                texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, texture.getWidth(), texture.getHeight());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                giveSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * The system's side of a network change ("NONE", or "WIFI name"): the connection's state, then
     * the broadcasts that tell the app.
     */
    private static void network(Application app, String state) {
        boolean wifi = state.startsWith("WIFI ");
        NetworkInfo info = ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifi);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        shadowOf(connectivity).setActiveNetworkInfo(wifi ? info : null);
        WifiInfo connection = ShadowWifiInfo.newInstance();
        if (wifi) {
            shadowOf(connection).setSSID("\"" + state.substring(5).trim() + "\"");
        }
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(connection);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
    }

    private Dialog frontDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View frontWindow() {
        Dialog dialog = frontDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : stack.peek().get().getWindow().getDecorView();
    }

    private void press(int code) {
        View window = frontWindow();
        if (!window.hasWindowFocus() && window.getViewRootImpl() != null) {
            // The front window, a dialog's too, has the key focus.
            ReflectionHelpers.callInstanceMethod(window.getViewRootImpl(), "windowFocusChanged",
                    ReflectionHelpers.ClassParameter.from(boolean.class, true));
        }
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, code);
            if (window.getViewRootImpl() != null) {
                // Through the window's input stages, which also move the focus on DPAD keys.
                window.getViewRootImpl().dispatchInputEvent(event);
            } else {
                window.dispatchKeyEvent(event);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void type(String words) {
        View focus = frontWindow().findFocus();
        if (focus instanceof EditText) {
            EditText field = (EditText) focus;
            field.getText().replace(Math.max(field.getSelectionStart(), 0), Math.max(field.getSelectionEnd(), 0), words);
        } else {
            System.out.println("(no text field has focus)");
        }
    }

    private String screen() {
        if (stack.isEmpty()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        Activity activity = stack.peek().get();
        out.append("screen: ").append(activity.getClass().getSimpleName()).append('\n');
        texts(activity.getWindow().getDecorView(), out);
        Dialog dialog = frontDialog();
        if (dialog != null) {
            out.append("dialog:\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        View focus = frontWindow().findFocus();
        out.append("focus: ").append(describe(focus)).append('\n');
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(describe(view)).append(": ")
                    .append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    private static String describe(View view) {
        if (view == null) {
            return "none";
        }
        String name = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                name += " " + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
                // An id without a name, set in code.
            }
        }
        if (view instanceof TextView && view.isFocused()) {
            name += " \"" + ((TextView) view).getText() + "\"";
        }
        return name;
    }

    private void print(String after) {
        lastScreen = screen();
        System.out.println("---- after " + after);
        System.out.print(lastScreen);
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("toast: " + toast);
        }
        lastToast = toast;
        writeScreen();
        System.out.flush();
    }

    private void writeScreen() {
        if (stack.isEmpty()) {
            return;
        }
        View decor = stack.peek().get().getWindow().getDecorView();
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        decor.draw(canvas);
        Dialog dialog = frontDialog();
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        SCREEN.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(SCREEN)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            System.err.println("can't write " + SCREEN + ": " + e);
        }
    }

    private static void savePrefs(Application app) {
        // The writes that the app has handed to Android first, as a TV does before it stops an app.
        ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(app.getClassLoader(), "android.app.QueuedWork"),
                "waitToFinish");
        copyPrefs(new File(app.getDataDir(), "shared_prefs"), new File(DATA, "shared_prefs"));
    }
}
