/*
 * Persists five on/off settings and one time value in the private preferences file "Privilin",
 * with one save/read pair per key. Each save commits synchronously, so a later read sees the new
 * value. Each read falls back to a default when its key was never written.
 */
package me.privilin.androidassist.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AssistStateShare {

    /**
     * Passing a null Boolean throws NullPointerException when it is unboxed for putBoolean. The
     * commit blocks until the write finishes, and its success flag is discarded.
     */
    public static void saveSaveflow(Context context, Boolean result) {

        SharedPreferences sp = context.getSharedPreferences("Privilin", Context.MODE_PRIVATE);
        sp.edit().putBoolean("saveflow", result).commit();
    }

    /**
     * Returns false until saveSaveflow has stored a value; every boolean read in this class uses
     * the same false default.
     */
    public static Boolean readSaveflow(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Privilin",
                Context.MODE_PRIVATE);
        return sp.getBoolean("saveflow", false);
    }

    public static void saveAutomatic(Context context, Boolean result) {

        SharedPreferences sp = context.getSharedPreferences("Privilin", Context.MODE_PRIVATE);
        sp.edit().putBoolean("automatic", result).commit();
    }

    public static Boolean readAutomatic(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Privilin",
                Context.MODE_PRIVATE);
        return sp.getBoolean("automatic", false);
    }

    public static void saveQuickInstall(Context context, Boolean result) {

        SharedPreferences sp = context.getSharedPreferences("Privilin", Context.MODE_PRIVATE);
        sp.edit().putBoolean("quickInstall", result).commit();
    }

    public static Boolean readQuickInstall(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Privilin",
                Context.MODE_PRIVATE);
        return sp.getBoolean("quickInstall", false);
    }

    public static void saveMusic(Context context, Boolean result) {

        SharedPreferences sp = context.getSharedPreferences("Privilin", Context.MODE_PRIVATE);
        sp.edit().putBoolean("music", result).commit();
    }

    public static Boolean readMusic(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Privilin",
                Context.MODE_PRIVATE);
        return sp.getBoolean("music", false);
    }

    public static void saveDelete(Context context, Boolean result) {

        SharedPreferences sp = context.getSharedPreferences("Privilin", Context.MODE_PRIVATE);
        sp.edit().putBoolean("delete", result).commit();
    }

    public static Boolean readDelete(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Privilin",
                Context.MODE_PRIVATE);
        return sp.getBoolean("delete", false);
    }

    public static void saveQuickDialogTime(Context context, long time) {
        SharedPreferences sp = context.getSharedPreferences("Privilin", Context.MODE_PRIVATE);
        // Kept as a long so a large time value is stored in full, without truncation to int.
        sp.edit().putLong("quick_dialog_time", time).commit();
    }

    public static long readQuickDialogTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Privilin", Context.MODE_PRIVATE);
        // Returns -1 when nothing has been saved, so callers can tell "never set" apart from any
        // saved non-negative time.
        return sp.getLong("quick_dialog_time", -1);
    }
}
