package com.mob.tools.utils;

/** Stand-in for the share framework's parsing helper. */
public class ResHelper {
    public static long parseLong(String text) {
        return Long.parseLong(text);
    }
}
