package com.mob;

import android.content.Context;

/** Stand-in for the share framework's SDK entry: the application context. */
public class MobSDK {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
