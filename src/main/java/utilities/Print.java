/*
 * Logs a message at info level under TAG through Android's Log, falling back to standard output.
 */
package utilities;

import android.util.Log;

public class Print {
	public static String TAG = "notag";
	public static void print(String msj){
    	try {
    		Class.forName("android.util.Log");
    		Log.i(TAG, msj);
    	} catch(ClassNotFoundException e) {
    		System.out.println(msj);
    	}
	}
}
