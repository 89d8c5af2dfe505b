/*
 * Declares an empty class with no fields or methods.
 */
package me.privilin.androidassist.mdcontent.managermodule.impl.downutil;

public class SetDownloadViewState {
}
