/*
 * Maps the saved cast-quality setting to frames per second: 0 gives 15, 2 gives 60, 3 gives 90,
 * and 1 or any other value gives 30.
 */
package com.pelnemex.mirrorcast.util;

import com.pelnemex.mirrorcast.manager.SettingManager;

public class FrameRateUtil {

    public static int getFrameRate(){
        int frameRate = 30;
        switch (SettingManager.getInstance().getCastQuality()){
            case 0:
                frameRate = 15;
                break;
            case 2:
                frameRate = 60;
                break;
            case 3:
                frameRate = 90;
                break;
        }
        return frameRate;
    }
}
