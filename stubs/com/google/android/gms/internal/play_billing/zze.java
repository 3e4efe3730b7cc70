package com.google.android.gms.internal.play_billing;

import android.util.Log;

/** Stand-in for Play Billing's bundled logger. */
public class zze {
    public static void zzl(String tag, String message) {
        Log.w(tag, message);
    }
}
