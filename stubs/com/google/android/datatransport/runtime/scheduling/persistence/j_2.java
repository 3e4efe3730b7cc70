package com.google.android.datatransport.runtime.scheduling.persistence;

import com.android.billingclient.api.e_2;

import java.util.List;

/** Stand-in for the billing listener that the timeout kinds answer. */
public interface j_2 {
    void i(e_2 result, List list);

    void h(e_2 result, Object extra);

    void c(e_2 result);

    void e(e_2 result);
}
