/*
 * Collects device details through static helpers and shows or hides a progress indicator for one
 * activity. The cell helpers choose a CDMA or GSM cell location by phone type and fall back to -1
 * on any exception. The kernel version comes from the first line of /proc/version matched against
 * a regex. The instance keeps the activity A and a ProgressDialog B; show and dismiss post work
 * built from this object to A's UI thread, and isShowing reads B.
 */
package com.alipay.android.app.b;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.privilin.payPlugin.CryptoUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class b
{
  ProgressDialog B;
  Activity A;

  public b(Activity activity)
  {
    this.A = activity;
  }

  /**
   * Returns the CDMA network id or the GSM location area code of the serving cell, or -1 when
   * there is no location, the cast fails or the service throws.
   */
  public static int c(Context context)
  {
    int networkId = -1;
    try
    {
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
      if (b(context))
      {
        CdmaCellLocation cdmaLocation = (CdmaCellLocation)telephonyManager.getCellLocation();
        networkId = cdmaLocation != null ? cdmaLocation.getNetworkId() : -1;
      }
      else
      {
        GsmCellLocation gsmLocation = (GsmCellLocation)telephonyManager.getCellLocation();
        if (gsmLocation != null)
          networkId = gsmLocation.getLac();
      }
    }
    catch (Exception e)
    {
      // cell information unavailable: report -1
    }
    return networkId;
  }

  public static int d(Context context)
  {
    int cellId = -1;
    try
    {
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
      if (b(context))
      {
        CdmaCellLocation cdmaLocation = (CdmaCellLocation)telephonyManager.getCellLocation();
        if (cdmaLocation != null)
        {
          cellId = cdmaLocation.getBaseStationId();
          // The CDMA base station id is divided by 16 with integer division, so 4660 becomes 291;
          // GSM cell ids are returned unchanged.
          cellId /= 16;
        }
        else
          cellId = -1;
      }
      else
      {
        GsmCellLocation gsmLocation = (GsmCellLocation)telephonyManager.getCellLocation();
        if (gsmLocation != null)
          cellId = gsmLocation.getCid();
      }
    }
    catch (Exception e)
    {
      // cell information unavailable: report -1
    }
    return cellId;
  }

  public static String a(Context context)
  {
    // Returns the MAC address as reported by WifiManager, or an empty string when it reports null.
    String macAddress = ((WifiManager)context.getSystemService("wifi")).getConnectionInfo().getMacAddress();
    if (macAddress == null)
      macAddress = "";
    return macAddress;
  }

  // true on a CDMA phone, whose cell location is a CdmaCellLocation
  private static boolean b(Context context)
  {
    if (((TelephonyManager)context.getSystemService("phone")).getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA)
      return true;
    return false;
  }

  public static String d()
  {
    try
    {
      Class propertiesClass = Class.forName("android.os.SystemProperties");
      // Calls the hidden android.os.SystemProperties.get through reflection; an unset property
      // yields "no message", and any reflection failure is printed and gives null.
      return (String)propertiesClass.getMethod("get", new Class[] { String.class, String.class }).invoke(null, new Object[] { "gsm.version.baseband", "no message" });
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  public static String getModel()
  {
    // A fixed model name replaces Build.MODEL whenever the file /dev/bomb exists.
    if (new File("/dev/bomb").exists())
      return "Droid4X";
    return Build.MODEL;
  }

  public static String c()
  {
    String version = "Unavailable";
    try
    {
      String line = c("/proc/version");
      // Only the version and the parenthesised builder are kept, joined with no separator: "Linux
      // version 3.10.0 (build) (gcc x ) #1 SMP Mon ..." yields "3.10.0build"; a line that does not
      // match keeps "Unavailable".
      Matcher matcher = Pattern.compile("Linux version (\\S+) \\((\\S+?)\\) (?:\\(gcc.+? \\)) (#\\d+) (?:.*?)?((Sun|Mon|Tue|Wed|Thu|Fri|Sat).+)").matcher(line);
      if (matcher.matches() && matcher.groupCount() >= 4)
        version = matcher.group(1) + matcher.group(2);
    }
    catch (IOException e)
    {
      // unreadable kernel version: keep "Unavailable"
    }
    return version;
  }

  private static String c(String path)
    throws IOException
  {
    // Returns only the first line of the file, or null if the file is empty; the reader is closed
    // in finally even when reading fails, and IOException passes to the caller.
    BufferedReader reader = new BufferedReader(new FileReader(path), 256);
    try
    {
      return reader.readLine();
    }
    finally
    {
      reader.close();
    }
  }

  public final boolean isShowing()
  {
    // A null dialog counts as not showing.
    return (this.B != null) && (this.B.isShowing());
  }

  public final void show()
  {
    // The text is looked up by the key "processing" and handed to c together with this object;
    // runOnUiThread runs it at once on the UI thread, otherwise queues it.
    String message = CryptoUtil.getString(CryptoUtil.appContext, "processing");
    c showTask = new c(this, message);
    this.A.runOnUiThread(showTask);
  }

  public final void dismiss()
  {
    d dismissTask = new d(this);
    this.A.runOnUiThread(dismissTask);
  }
}
