/*
 * Packs one sensor reading into a 32-byte little-endian record: an 8-byte sensor id followed by x,
 * y and z as 8-byte doubles, in that order.
 */
package me.privilin.androidassist.shoubing;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SensorData {
	public final static int SIZE = 32;
	long sensor;
	double x,y,z;
	
	public SensorData(long sensor, double x,double y , double z){
		this.sensor = sensor;
		this.x = x;
		this.y = y;
		this.z = z;
	}
		
	public byte[] getData(){
		ByteBuffer bb = ByteBuffer.allocate(SensorData.SIZE);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb.putLong(sensor);
		bb.putDouble(x);
		bb.putDouble(y);
		bb.putDouble(z);
		return bb.array();
	}
}
