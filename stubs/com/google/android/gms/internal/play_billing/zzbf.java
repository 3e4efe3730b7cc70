package com.google.android.gms.internal.play_billing;

/** Stand-in for Play Billing's bundled message formatter. */
public class zzbf {
    public static String zza(String template, Object... args) {
        return String.format(template, args);
    }
}
