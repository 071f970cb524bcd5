/*
 * Maps app ID strings to display names in a static table that is filled once when the class loads,
 * and also collects the package names supplied with those entries. The static block sends every
 * entry through register, and getAppName only reads the map. Because register is private and is
 * called only from the static block, nothing changes either collection after class initialization.
 */
package com.melvovan.client.facade;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppRegistry {

    /**
     * Keys are the ID strings exactly as registered, so a lookup must use the same text form, such
     * as "54", and not a number converted in some other way.
     */
    private static final Map<String, String> appNames = new HashMap<>();
    /**
     * Holds package names in registration order, without duplicate checks; an entry whose package
     * is null, like the one for "48", adds nothing here.
     */
    private static final List<String> packageNames = new ArrayList<>();

    static {

        // Static initializers run in source order, so this block runs after both collections above
        // exist; moving it above their declarations would make register hit null. The IDs are not
        // sorted, and a repeated ID would replace the earlier name in the map.
        register("48", "APT Video Downloader", null);
        register("54", "Android Airmore", "com.airmore");
        register("55", "Android Screenshot", "com.pelnemex.screenshot");
        register("57", "Android Browser", "com.pelnemex.browser");
        register("58", "Android Phone Manager", "com.pelnemex.phone.manager");
        register("80", "Android Screen Recorder", "com.pelnemex.screenrecord");
        register("103", "Android Phone Transfer", "com.pelnemex.phone.transfer");
        register("111", "Android Airmore Plus", "com.airmore.plus");
        register("114", "Android ApowerMirror", "com.pelnemex.mirror");
        register("194", "Android ApowerRec", "com.pelnemex.apowerrec");
        register("223", "Android Werewolf", "com.pelnemex.wolfmankiller");
        register("249", "Android BeeCut", "com.pelnemex.beecut");
        register("263", "Android PDF Converter", "com.pelnemex.lightpdf");
        register("277", "Android ApowerMirror TV", "com.pelnemex.mirror.tv");
        register("285", "Android Watermark Manager", "com.pelnemex.watermark");
        register("311", "Android LightMV", "com.pelnemex.lightmv");
        register("355", "Android LetsView", "com.pelnemex.letsview");
        register("367", "Android Background Eraser", "com.pelnemex.backgrounderaser");
        register("387", "TV LetsView", "com.pelnemex.letsview.tv");
        register("410", "Android Mulian TV", "com.pelnemex.mulian.tv");
        register("419", "Android LetsView TV Enterprise", "com.pelnemex.letsview.tventerprise");
        register("445", "Android Xiaopai ApowerMirror", "com.pelnemex.showpay");
        register("446", "Android Mulian", "com.pelnemex.mulian");
        register("401", "Android Mindmap", "com.pelnemex.mindmap");
        register("432", "Android Photo Editor", "com.pelnemex.photoeditor");
        register("442", "Android Apowerwidgets", "com.pelnemex.apowerwidgets");
        register("456", "Android ApowerWallpaper", "com.pelnemex.apowerwallpaper");
        register("441", "Android PDF Editor", "com.pelnemex.pdfeditor");
        register("447", "Android Acme Scanner", "com.pelnemex.documentscan");
        register("454", "Android ApowerGreen", "com.pelnemex.apowergreen");
        register("457", "Android ApowerCollage", "com.pelnemex.apowercollage");
        register("451", "Android GitMind", "com.pelnemex.gitmind");
        register("461", "Android LetsView Signage TV", "com.pelnemex.apowerscreen");
        register("474", "Android Photo Enhancer", "com.pelnemex.photoenhancer");
        register("479", "Android Picwish Photo Editor", "com.melvovan.picwish");
    }

    /**
     * Always stores the name, but adds the package only when TextUtils.isEmpty says it is non-null
     * and non-empty, so the two collections can differ in size.
     */
    private static void register(String appId, String appName, String packageName) {
        appNames.put(appId, appName);
        if (!TextUtils.isEmpty(packageName)) {
            packageNames.add(packageName);
        }
    }

    /**
     * Returns null for any ID that was never registered; a null ID also gives null, since HashMap
     * accepts null keys.
     */
    public static String getAppName(String appId) {
        return appNames.get(appId);
    }
}
