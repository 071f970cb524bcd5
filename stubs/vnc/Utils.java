// Stands in for the helper class of the VNC viewer library the project's VNC code was built on
// (not served by any registry): the one helper VncTextureView calls.
package vnc;

import android.app.ActivityManager;
import android.content.Context;

public class Utils {
    public static ActivityManager getActivityManager(Context context) {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }
}
