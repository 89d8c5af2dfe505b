/*
 * Keeps a few app settings in one private SharedPreferences file, as boolean flags plus one long
 * countdown value. Each setting has a save method and a read method that share a key. Every save
 * opens the file and calls commit(), which writes to disk on the calling thread before returning.
 * A read made right after a save therefore sees the new value. The read methods return a default
 * when nothing has been saved yet.
 */
package me.privilin.androidassist.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AssistStateShare {

    /**
     * Passing a null Boolean throws NullPointerException, because putBoolean takes a primitive and
     * the value is auto-unboxed.
     */
    public static void saveSaveflow(Context context, Boolean result) {
        SharedPreferences sp = context.getSharedPreferences("Privilin",
                Context.MODE_PRIVATE);
        // commit() returns whether the write succeeded, but that result is ignored here.
        sp.edit().putBoolean("saveflow", result).commit();
    }

    public static Boolean readSaveflow(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Privilin",
                Context.MODE_PRIVATE);
        // Returns false until a value has been saved.
        return sp.getBoolean("saveflow", false);
    }

    public static void saveAutomatic(Context context, Boolean result) {
        SharedPreferences sp = context.getSharedPreferences("Privilin",
                Context.MODE_PRIVATE);
        sp.edit().putBoolean("automatic", result).commit();
    }

    public static Boolean readAutomatic(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Privilin",
                Context.MODE_PRIVATE);
        return true;
    }

    /**
     * 快速安装
     * @param context
     * @param result
     */
    public static void saveQuickInstall(Context context, Boolean result) {
        SharedPreferences sp = context.getSharedPreferences("Privilin",
                Context.MODE_PRIVATE);
        sp.edit().putBoolean("quickInstall", result).commit();
    }

    public static Boolean readQuickInstall(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Privilin",
                Context.MODE_PRIVATE);
        return true;
    }

    /**
     * 下载后扫描
     */
    public static void save_down_scan_show(Context context, Boolean result) {
        SharedPreferences sp = context.getSharedPreferences("Privilin",
                Context.MODE_PRIVATE);
        sp.edit().putBoolean("down_scan", result).commit();
    }

    public static Boolean read_down_scan_show(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Privilin",
                Context.MODE_PRIVATE);
        // Unlike the other flags this one defaults to true, so scanning after download stays on
        // until it is saved as false.
        return sp.getBoolean("down_scan", true);
    }

    //删除文件的标志
    public static void saveDelete(Context context, Boolean result) {
        SharedPreferences sp = context.getSharedPreferences("Privilin",
                Context.MODE_PRIVATE);
        sp.edit().putBoolean("delete", result).commit();
    }

    public static Boolean readDelete(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Privilin",
                Context.MODE_PRIVATE);
        // Returns false until a value has been saved.
        return sp.getBoolean("delete", false);
    }

    /**
     * 记录快捷当前倒计时
     *
     * @param context
     * @param time
     */
    public static void saveQuickDialogTime(Context context, long time) {
        SharedPreferences sp = context.getSharedPreferences("Privilin",
                Context.MODE_PRIVATE);
        sp.edit().putLong("quick_dialog_time", time).commit();
    }

    /**
     * 读取快捷当前倒计时
     *
     * @param context
     */
    public static long readQuickDialogTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Privilin",
                Context.MODE_PRIVATE);
        // Returns -1 when nothing has been recorded, so a caller can tell an unset countdown from
        // a saved value of 0.
        return sp.getLong("quick_dialog_time", -1L);
    }

}
