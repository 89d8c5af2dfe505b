/*
 * Plain pair of an int id and a Notification, both set and read through accessors with no checks.
 */
package me.privilin.androidassist.nick.download.notification;

import android.app.Notification;

/**
 * 通知id及对应的通知
 */
public class NotificationBean {

	private int id; // 通知id
	private Notification notification; // 通知

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Notification getNotification() {
		return notification;
	}

	public void setNotification(Notification notification) {
		this.notification = notification;
	}
}
