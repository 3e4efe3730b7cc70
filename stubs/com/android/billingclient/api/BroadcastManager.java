package com.android.billingclient.api;

/** Stand-in for Play Billing's broadcast manager, holding the purchases listener. */
public class BroadcastManager {
    public Object c;
}
