package com.google.android.gms.tasks;

import java.util.concurrent.CountDownLatch;

/** Stand-in for the tasks library's awaiting listener: a latch of one. */
public class a_2 {
    public final CountDownLatch b = new CountDownLatch(1);
}
