package tech.sud.logger;

import android.util.Log;

/** Stand-in for the game SDK's logger. */
public class LogUtils {
    public static void file(String tag, String message) {
        Log.i(tag, message);
    }
}
