package com.google.android.gms.internal.play_billing;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletionException;

/** Stand-in for Play Billing's bundled future helper. */
public class zzfj {
    /** The future's failure, read without waiting; null when it did not fail. */
    public static Throwable zza(zzfi<?> future) {
        if (!future.isCompletedExceptionally()) {
            return null;
        }
        try {
            future.join();
            return null;
        } catch (CompletionException e) {
            return e.getCause();
        } catch (CancellationException e) {
            return e;
        }
    }
}
