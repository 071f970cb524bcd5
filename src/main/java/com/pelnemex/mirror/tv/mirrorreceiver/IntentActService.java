package com.pelnemex.mirror.tv.mirrorreceiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened from the notification of the channel service (MirrorCastSender's notification intent):
 * brings the app's launcher screen to the front and closes.
 */
public class IntentActService extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            startActivity(intent);
        }
        finish();
    }
}
