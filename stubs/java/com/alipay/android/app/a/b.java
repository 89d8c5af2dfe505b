/*
 * Stand-in for the Alipay SDK result parser (no registry serves it). It really parses the
 * string it is given: "resultStatus={N};memo={text};result={...}". g gets the status
 * (4000, a failure code, when the string carries none) and h the memo.
 */
package com.alipay.android.app.a;

public class b
{
	private final String raw;

	/** Status code read from resultStatus={...}. */
	public int g = 4000;
	/** Text read from memo={...}; "" when absent. */
	public String h = "";

	public b(String raw)
	{
		this.raw = raw;
	}

	/** Parses the string given to the constructor into g and h. */
	public void a()
	{
		if (raw == null)
			return;
		String status = a(raw, "resultStatus");
		if (status != null)
		{
			try
			{
				g = Integer.parseInt(status.trim());
			}
			catch (NumberFormatException e)
			{
				// not a number: keep the failure code
			}
		}
		String memo = a(raw, "memo");
		h = memo != null ? memo : "";
	}

	/** Value between "key={" and the next "};" (or the last "}"), null when key is absent. */
	private static String a(String text, String key)
	{
		String open = key + "={";
		int at;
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
