/*
 * Stand-in for the UnionPay plugin's Base64 decoder (no registry serves it): decodes the
 * given Base64 text and reports bad input as an IOException.
 */
package com.unionpay.mobile.android.f;

import android.util.Base64;

import java.io.IOException;

public final class a
{
	private a()
	{
	}

	public static byte[] y(String text) throws IOException
	{
		if (text == null)
			return null;
		try
		{
			return Base64.decode(text, Base64.DEFAULT);
		}
		catch (IllegalArgumentException e)
		{
			throw new IOException("bad base64 data: " + e.getMessage());
		}
	}
}
