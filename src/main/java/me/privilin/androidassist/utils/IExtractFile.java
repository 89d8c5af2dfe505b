/*
 * Callbacks for unzip progress: the maximum, byte progress or -1, and completion.
 */
package me.privilin.androidassist.utils;

public interface IExtractFile {
    void onExtract(int totalProgress);
    void result(boolean result);
    void setMax(int max);
}
