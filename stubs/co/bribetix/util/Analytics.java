/*
 * Stand-in for the maker's analytics client: it logs each event through android.util.Log and
 * sends nothing.
 */
package co.bribetix.util;

import android.content.Context;
import android.util.Log;

public class Analytics {

	public static final String TAG = "Analytics";

	private final String screen;

	public Analytics(Context context, String trackerId, String screen) {
		this.screen = screen;
	}

	public void sendEvent(String category, String action) {
		Log.i(TAG, screen + ": " + category + " " + action);
	}

	public void sendEvent(String category, String action, String label) {
		Log.i(TAG, screen + ": " + category + " " + action + " " + label);
	}

	public void sendEvent(String category, String action, long value) {
		Log.i(TAG, screen + ": " + category + " " + action + " " + value);
	}

}
