package com.google.android.gms.internal.play_billing;

import java.util.concurrent.CompletableFuture;

/** Stand-in for Play Billing's bundled settable future. */
public class zzfi<V> extends CompletableFuture<V> {
}
