package com.android.billingclient.api;

import android.util.Log;

import com.google.android.datatransport.runtime.scheduling.persistence.j_2;

/** Stand-in for Play Billing's client: reports results and hands them to listeners. */
public class b {
    public final BroadcastManager e = new BroadcastManager();

    public void H(int reason, int type, e_2 result) {
        Log.i("BillingClient", "reported " + reason + "/" + type + ": " + result.a + " " + result.b);
    }

    public void A(j_2 listener, e_2 result, int reason, Object extra) {
        H(reason, 2, result);
        listener.h(result, extra);
    }

    public void G(j_2 listener, e_2 result, int reason, Object extra) {
        H(reason, 4, result);
        listener.c(result);
    }

    public void C(j_2 listener, e_2 result, int reason, Object extra) {
        H(reason, 5, result);
        listener.e(result);
    }
}
