/*
 * Holds a custom broadcast action and two custom permission names as constants, nested in a
 * permission class so callers refer to them as Manifest.permission fields.
 */
package me.privilin.androidassist;

public final class Manifest {
  public static final class permission {
    public static final String DOWNLOAD_COMPLETE="com.nick.download.DOWNLOAD_COMPLETE";
    /** 读取基本信息的权限*/
    public static final String READ_BASICDATA="me.privilin.www.permission.READ_BASICDATA";
    /** 写入基本信息的权限*/
    public static final String WRITE_BASICDATA="me.privilin.www.permission.WRITE_BASICDATA";
  }
}
