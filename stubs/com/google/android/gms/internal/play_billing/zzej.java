package com.google.android.gms.internal.play_billing;

/** Stand-in for Play Billing's bundled future callback. */
public interface zzej {
    void zza(Throwable failure);

    void zzb(Object value);
}
