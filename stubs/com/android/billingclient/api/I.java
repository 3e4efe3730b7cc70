package com.android.billingclient.api;

/** Stand-in for Play Billing's fixed results. */
public class I {
    public static final e_2 l = new e_2(-3, "Timeout communicating with service");
}
