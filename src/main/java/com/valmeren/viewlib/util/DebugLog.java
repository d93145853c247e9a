/*
 * Writes messages to the Android debug log only while enabled is true; the one-argument form uses
 * the tag "test", and a null message is logged as empty text.
 */
package com.valmeren.viewlib.util;

import android.util.Log;

public class DebugLog {
	public static boolean enabled = false;
	public static void log( Object message ) {
		if (DebugLog.enabled) {
			log( "test", message );
		}
	}
	
	static public void log(String tag, Object msg) {
		 if (DebugLog.enabled) {
			 String str = msg==null? "":msg.toString();
			 Log.d(tag, str);
		 }
	  } 
}
