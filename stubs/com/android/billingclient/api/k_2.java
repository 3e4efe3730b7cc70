package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's purchases listener. */
public interface k_2 {
    void i(e_2 result, List purchases);
}
