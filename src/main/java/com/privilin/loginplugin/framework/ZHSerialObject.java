/*
 * Base class for objects stored by Java serialization in a file in the app's private storage.
 * readFromFile deserializes the named file and returns the result cast to ZHSerialObject.
 * saveToFile writes the receiver itself and replaces the file. Both methods close their streams
 * through PayUtils.closeQuietly and pass failures on to the caller.
 */
package com.privilin.loginplugin.framework;

import android.content.Context;

import com.privilin.lib.Utils.PayUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public abstract class ZHSerialObject implements Serializable {
	private static final long serialVersionUID = 1915443870334941854L;

	public ZHSerialObject readFromFile(Context context, String filename) throws IOException, ClassNotFoundException {
		FileInputStream fis = context.openFileInput(filename);
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(fis);
			return (ZHSerialObject) ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			throw e ;
		} finally {
			PayUtils.closeQuietly(ois) ;
			PayUtils.closeQuietly(fis);
		}
	}
	
	public void saveToFile(Context context, String filename) {
		FileOutputStream fos = null;
		try {
			fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
			throw sneakyThrow(e);
		}
		
		// The failure is held until after the finally block, so both streams are closed before it
		// is rethrown.
		Exception targetException = null ;
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(fos);
			oos.writeObject(this);
		} catch (Exception e) {
			targetException = e ;
			e.printStackTrace();
		} finally {
			PayUtils.closeQuietly(oos);
			PayUtils.closeQuietly(fos);
		}
		
		if(targetException != null){
			throw sneakyThrow(targetException) ;
		}
	}
	
	/**
	 * The cast to an unchecked type parameter lets checked exceptions such as IOException escape a
	 * method with no throws clause. It never returns normally; callers write "throw
	 * sneakyThrow(e)" only to satisfy flow analysis.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T{
		throw (T) t ;
	}
}
