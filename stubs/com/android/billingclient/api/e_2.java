package com.android.billingclient.api;

/** Stand-in for Play Billing's result: a response code and a debug message. */
public class e_2 {
    public final int a;
    public final String b;

    public e_2(int code, String message) {
        a = code;
        b = message;
    }
}
