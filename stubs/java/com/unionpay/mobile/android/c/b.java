/*
 * Stand-in for the UnionPay plugin's session configuration (no registry serves it): the
 * plain fields the app fills while parsing the launch intent and the server's config.
 */
package com.unionpay.mobile.android.c;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class b
{
	/** Launch parameters; never null. */
	public final Launch jw = new Launch();

	/** Trade number. */
	public String hm;
	/** Caller's app id. */
	public String hn;
	/** Result URL. */
	public String ic;
	public boolean jB;
	public boolean jP;

	public JSONObject ju;
	public JSONArray jo;
	public JSONArray js;
	public JSONArray jH;
	public String in;
	public String jp;
	public String jI;
	public String jM;
	public String jO;
	public String iB;
	public JSONObject jr;
	public JSONObject jJ;
	public JSONObject jK;
	public JSONObject jE;
	public JSONObject jF;
	public HashMap<String, String> jj;
	public boolean jt;
	public ArrayList<a> jG;

	/** How the plugin was launched. */
	public static final class Launch
	{
		/** Launch kind (0 to 4, or 1000 from a browser). */
		public int ht;
		/** Result intent action. */
		public String hn;
		/** Server mode, e.g. "00". */
		public String ho;
		public String ji;
		public String hq;
		public boolean lL;
	}
}
