/*
 * Stand-in for the UnionPay plugin's bound-card record (no registry serves it): holds the
 * bank id, card number and card type the app reads from the server's card list.
 */
package com.unionpay.mobile.android.c;

public class a
{
	private final String bankId;
	private final String cardId;
	private final String cardType;
	private final char flag;

	public a(String bankId, String cardId, String cardType, char flag)
	{
		this.bankId = bankId;
		this.cardId = cardId;
		this.cardType = cardType;
		this.flag = flag;
	}
}
