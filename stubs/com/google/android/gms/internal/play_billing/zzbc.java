package com.google.android.gms.internal.play_billing;

/** Stand-in for Play Billing's bundled toString helper factory. */
public class zzbc {
    public static zzba zza(Object self) {
        return new zzba(self.getClass().getSimpleName());
    }
}
