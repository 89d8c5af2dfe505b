/*
 * Builds one touch-protocol packet: the command code, the parameter byte count, then each added
 * parameter, all as little-endian 4-byte ints. For example, three parameters give paraLen 12 and a
 * 20-byte packet.
 */
package me.privilin.androidassist.shoubing;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class TouchData {

	private static final String TAG = "Droid4XController";
	public static final int CMD_CONFIG = 0;
	public static final int CMD_NULTI = 1;
	public static final int CMD_MSMTRL = 2;
	ArrayList<Integer> parameters = new ArrayList<Integer>();
	int cmd;

	TouchData(int cmd) {
		this.cmd = cmd;
	}

	void putParameter(int value) {
		parameters.add(value);
	}

	public byte[] getData() {
		int paraLen = parameters.size() * 4;
		int allLen = 4 + 4 + paraLen;
		ByteBuffer bb = ByteBuffer.allocate(allLen);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb.putInt(cmd);
		bb.putInt(paraLen);
		for (int i = 0; i < parameters.size(); i++) {
			bb.putInt(parameters.get(i));
		}
		return bb.array();
	}
}
