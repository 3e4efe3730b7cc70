package com.google.android.gms.internal.play_billing;

import java.util.StringJoiner;

/** Stand-in for Play Billing's bundled toString helper: Name{v1, v2}. */
public class zzba {
    private final StringJoiner values;

    zzba(String name) {
        values = new StringJoiner(", ", name + "{", "}");
    }

    public zzba zza(Object value) {
        values.add(String.valueOf(value));
        return this;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
