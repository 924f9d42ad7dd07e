/*
 * Thin wrappers over android.util.Log that prefix the method name and, for log, a bracketed
 * category.
 */
package cn.uc.gamesdk.update.log;

import android.util.Log;

import cn.uc.gamesdk.update.config.LogConfig;

public class Logger {

    public static void debug(String tag, String method, String msg) {
        Log.d(tag, method + " " + msg);
    }

    /**
     * level 为 android.util.Log 的优先级
     */
    public static void log(String tag, String method, String category,
                           String msg, Throwable e, int level, LogConfig config) {
        String text = "[" + category + "] " + method + " " + msg;
        if (e != null) {
            // Appends the full stack trace so it lands in the same log entry.
            text += "\n" + Log.getStackTraceString(e);
        }
        Log.println(level, tag, text);
    }
}
