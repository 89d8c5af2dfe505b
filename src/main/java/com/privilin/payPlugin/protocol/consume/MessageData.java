/*
 * Holds one message's sender, receiver, date, subject and body as strings, with plain getters and
 * setters. The constructor sets every field to "", so a getter returns an empty string rather than
 * null until its setter runs; setters store whatever they get, null included.
 */
package com.privilin.payPlugin.protocol.consume;

public final class MessageData {

	private String sender;

	private String receiver;

	private String date;

	private String subject;

	private String body;

	public MessageData()
	{
		sender = "";
		receiver = "";
		date = "";
		subject = "";
		body = "";
	}

	public final void setBody(String pbody)
	{
		body = pbody;
	}

	public final void setSender(String psender)
	{
		sender = psender;
	}
	public final void setReceiver(String preceiver)
	{
		receiver = preceiver;
	}

	public final void setDate(String pdate) {
		date = pdate;
	}

	public final String getSender()
	{
		return sender;
	}

	public final String getReceiver()
	{
		return receiver;
	}

	public final String getDate()
	{
		return date;
	}

	public final String getBody()
	{
		return body;
	}

	public final void setSubject(String psubject)
	{
		subject = psubject;
	}

	public final String getSubject()
	{
		return subject;
	}
}
