package com.pelnemex.common.storage;

public class FileUtil {

    /**
     * The text after the last dot, "" when the name has none.
     */
    public static String getFileSuffix(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
