package com.google.android.gms.internal.play_billing;

import java.util.Collections;
import java.util.List;

/** Stand-in for Play Billing's bundled immutable list. */
public class zzco {
    public static List zzl() {
        return Collections.emptyList();
    }
}
