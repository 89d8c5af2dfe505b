/*
 * Stores and reads one boolean under the key "shoubing" in the private "Privilin" preferences
 * file. Reading returns false until saveState has stored a value.
 */
package me.privilin.androidassist.shoubing;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveState {
	public static void saveState(Context ctx, Boolean state){
		
		SharedPreferences sp = ctx.getSharedPreferences("Privilin",Context.MODE_PRIVATE);

		sp.edit().putBoolean("shoubing", state).commit();
		
	}
	
	public static Boolean readSaveflow(Context ctx){
		
		SharedPreferences sp = ctx.getSharedPreferences("Privilin" , Context.MODE_PRIVATE);
		
		return sp.getBoolean("shoubing", false);

		
	}

}
