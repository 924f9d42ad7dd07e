/*
 * Holds the one process-wide Android Context, shared as a static field.
 */
package cn.uc.gamesdk.global;

import android.content.Context;

/**
 * 全局变量，由调用方在使用数据库前设置
 */
public class GlobalVars {

    public static Context context;
}
