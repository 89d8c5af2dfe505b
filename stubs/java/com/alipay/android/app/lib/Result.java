/*
 * Stand-in for the old Alipay SDK result parser (no registry serves it). It really parses
 * the string it is given: "resultStatus={N};memo={text};result={...}". p gets the status
 * (4000, a failure code, when the string carries none) and q the memo.
 */
package com.alipay.android.app.lib;

public class Result
{
	private final String raw;

	/** Status code read from resultStatus={...}. */
	public int p = 4000;
	/** Text read from memo={...}; "" when absent. */
	public String q = "";

	public Result(String raw)
	{
		this.raw = raw;
	}

	public void parseResult()
	{
		if (raw == null)
			return;
		String status = field(raw, "resultStatus");
		if (status != null)
		{
			try
			{
				p = Integer.parseInt(status.trim());
			}
			catch (NumberFormatException e)
			{
				// not a number: keep the failure code
			}
		}
		String memo = field(raw, "memo");
		q = memo != null ? memo : "";
	}

	/** Value between "key={" and the next "};" (or the last "}"), null when key is absent. */
	private static String field(String text, String key)
	{
		String open = key + "={";
		int at = -1;
		int from = 0;
		while (true)
		{
			at = text.indexOf(open, from);
			if (at < 0)
				return null;
			// the key must start the string or follow a ';'
			if (at == 0 || text.charAt(at - 1) == ';')
				break;
			from = at + 1;
		}
		int start = at + open.length();
		int end = text.indexOf("};", start);
		if (end < 0)
			end = text.lastIndexOf('}');
		if (end < start)
			return text.substring(start);
		return text.substring(start, end);
	}
}
