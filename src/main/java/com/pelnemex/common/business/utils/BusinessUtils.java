package com.pelnemex.common.business.utils;

import com.pelnemex.common.AppContext;

import java.io.File;

/**
 * Folders of the business module in the app's files folder: the logs, and where exports go.
 */
public class BusinessUtils {
    public static String logPath = new File(AppContext.getContext().getFilesDir(), "log").getAbsolutePath();
    public static String exportDir = new File(AppContext.getContext().getFilesDir(), "export").getAbsolutePath();

    static {
        new File(exportDir).mkdirs();
    }
}
