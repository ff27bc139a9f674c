package com.jf.my7y7.utils;

public class TextUtil {

    /**
     * True for text that is not null and not blank.
     */
    public static boolean isValidate(String text) {
        return text != null && text.trim().length() > 0;
    }
}
