package com.bumptech.glide;

import android.util.Log;

/** Stand-in for a bundled error log helper. */
public class c_2 {
    public static void k(String message) {
        Log.e("Push", message);
    }
}
