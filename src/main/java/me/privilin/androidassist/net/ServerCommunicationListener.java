/*
 * Callback contract for server communication keyed by station ID: received bytes, status with
 * pending event count, connection errors, interruption and the timeout setting.
 */
package me.privilin.androidassist.net;

/**
 * @Description: 服务器通信监听器
 */
public abstract interface ServerCommunicationListener {
	public abstract void dataReceived(String stationID, byte[] data);

	public abstract void status(String stationID, int status,
			int eventsToReceive);

	public abstract void connectionError(String stationID, int statusCode);

	public abstract void interrupted(String stationID);

	public abstract boolean areTimeoutsDisabled();
}
