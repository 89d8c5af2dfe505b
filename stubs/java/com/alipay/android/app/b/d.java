/*
 * Stand-in for a piece of the Alipay SDK (no registry serves it): the UI-thread task that
 * b.dismiss() posts. It closes b's progress dialog if one is open and forgets it.
 */
package com.alipay.android.app.b;

final class d implements Runnable
{
	private final b owner;

	d(b owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		if (owner.B != null)
		{
			try
			{
				if (owner.B.isShowing())
					owner.B.dismiss();
			}
			catch (IllegalArgumentException e)
			{
				// window already gone with its activity
			}
			owner.B = null;
		}
	}
}
