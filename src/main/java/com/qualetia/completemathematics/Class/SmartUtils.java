package com.qualetia.completemathematics.Class;

/**
 * Helpers shared by the reader screens.
 */
public class SmartUtils {

    /**
     * The user password that the book asset jmcgm.pdf is encrypted with.
     */
    public static String getKey() {
        return "mathsbook";
    }
}
