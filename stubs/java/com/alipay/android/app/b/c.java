/*
 * Stand-in for a piece of the Alipay SDK (no registry serves it): the UI-thread task that
 * b.show() posts. It opens b's progress dialog on b's activity with the given message.
 */
package com.alipay.android.app.b;

import android.app.ProgressDialog;

final class c implements Runnable
{
	private final b owner;
	private final String message;

	c(b owner, String message)
	{
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run()
	{
		if (owner.A == null || owner.A.isFinishing())
			return;
		if (owner.B == null)
		{
			owner.B = new ProgressDialog(owner.A);
			owner.B.setCancelable(false);
		}
		owner.B.setMessage(message);
		if (!owner.B.isShowing())
			owner.B.show();
	}
}
