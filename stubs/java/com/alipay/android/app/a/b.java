/*
 * Stand-in for the Alipay SDK result parser (no registry serves it). It parses the string it is
 * given, "resultStatus={N};memo={text};result={...}", with the old SDK's Result stand-in:
 * g gets the status (4000, a failure code, when the string carries none) and h the memo.
 */
package com.alipay.android.app.a;

import com.alipay.android.app.lib.Result;

public class b
{
	private final Result result;

	/** Status code read from resultStatus={...}. */
	public int g = 4000;
	/** Text read from memo={...}; "" when absent. */
	public String h = "";

	public b(String raw)
	{
		this.result = new Result(raw);
	}

	/** Parses the string given to the constructor into g and h. */
	public void a()
	{
		result.parseResult();
		g = result.p;
		h = result.q;
	}
}
