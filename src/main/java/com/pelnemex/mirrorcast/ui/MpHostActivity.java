/*
 * Hosts the system screen-capture consent dialog for a caller that has no activity of its own.
 * start() stores the listener in a static field and launches this activity with request type 1.
 * onCreate then asks MediaProjectionManager for the capture intent. onActivityResult passes the
 * grant or denial to the listener and finishes the activity. Because the listener is static, the
 * latest start() call replaces any earlier listener.
 */
package com.pelnemex.mirrorcast.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.pelnemex.mirrorcast.MirrorCastStrings;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

public class MpHostActivity extends Activity {

    /**
     * Static, so it outlives the activity instance and is shared by every launch.
     */
    private static ProjectionListener listener;
    private MediaProjectionManager projectionManager;
    private static int screenWidth;
    private static int screenHeight;
    private String logTag = "MpHostActivity";

    private int videoWidth;


    public static enum ProjectionState {
        NORMAL, SUCCESS, FAIL, NO_PERMISSION, NO_SUPPORT;
    }

    public interface ProjectionListener {
        public void onCaptureGranted(final int resultCode, final Intent data);
        public void onCaptureDenied();
        public void onCaptureUnsupported();
    }

    /**
     * 启动
     */
    public static void start(Context context, ProjectionListener listener) {
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as a service or the
        // application, start this activity.
        MpHostActivity.listener = listener;
        Intent intent = new Intent(context, MpHostActivity.class);
        intent.putExtra("Bundle_Key",1 );
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @SuppressLint("NewApi")
    private void initScreenMetrics(){
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Before API 17 only getMetrics exists, and it leaves out system bars. getRealMetrics
        // returns the full panel size.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            wm.getDefaultDisplay().getMetrics(dm);
        else
            wm.getDefaultDisplay().getRealMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // The divisor picks a scale by width: 8 by default, 2 for widths from 481 to 960, 4 for
        // widths from 961 to 1920. For example, 1080 wide gives 4 and 270. After that, videoWidth
        // is set to 360 whatever the width.
        int ratio = 8;
        if (screenWidth >480 && screenWidth <= 960){
            ratio = 2;
        }else if (screenWidth >960 && screenWidth <= 1920){
            ratio = 4;
        }
        videoWidth = screenWidth / ratio;
        int videoHigh = screenHeight / ratio;
        videoWidth = 360;


        videoHigh = videoWidth * screenHeight / screenWidth;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        WXCastLog.d(logTag, "onActivityResult requestCode:"+requestCode+"resultCode:"+resultCode);
        // Any result other than RESULT_OK, including a dismissed dialog, counts as a denial and
        // shows a toast.
        if(Activity.RESULT_OK != resultCode){
            if(null != listener){
                listener.onCaptureDenied();
            }

            Toast.makeText(this.getApplicationContext(), MirrorCastStrings.power_get_error, Toast.LENGTH_SHORT).show();
        }else{
            // 执行录屏操作
            if(requestCode == 1){
                if(null != listener){
                    listener.onCaptureGranted(resultCode, data);
                }
            }
        }
        // The activity finishes on every outcome, because its only job is to carry the request.
        finish();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initScreenMetrics();
        int requestType = getIntent().getIntExtra("Bundle_Key", -1);
        switch (requestType) {
            case 1:
                // Below API 21 there is no MediaProjection API, so nothing is requested on those
                // versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                        Intent permissionIntent = projectionManager.createScreenCaptureIntent();
                        startActivityForResult(permissionIntent, 1);
                    }
                    catch(ActivityNotFoundException ex){
                        WXCastLog.e(ex, "MediaProjection start fail!->");
                        Toast.makeText(this.getApplicationContext(), MirrorCastStrings.mp_not_support, Toast.LENGTH_SHORT).show();
                        projectionState = ProjectionState.NO_SUPPORT;
                        if(null != listener){
                            listener.onCaptureUnsupported();
                        }
                        finish();
                    }
                    catch(Exception ex2){
                        WXCastLog.e(ex2, "MediaProjection start fail2!->");
                        projectionState = ProjectionState.FAIL;
                        finish();
                    }
                }
                break;
            default:
                finish();
                break;
        }

    }

    /**
     * Written only on failure in onCreate, and shared statically across launches.
     */
    private static ProjectionState projectionState = ProjectionState.NORMAL;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        WXCastLog.d(logTag, "onDestroy 该界面被关闭了！");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the stored intent makes getIntent() return the newest launch's extras when the
        // activity is reused.
        this.setIntent(intent);
        super.onNewIntent(intent);
    }
}
