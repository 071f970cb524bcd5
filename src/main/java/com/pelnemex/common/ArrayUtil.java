package com.pelnemex.common;

public class ArrayUtil {

    public static boolean contains(String value, String[] array) {
        if (array == null) {
            return false;
        }
        for (String item : array) {
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
