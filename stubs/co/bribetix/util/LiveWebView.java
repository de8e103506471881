/*
 * Stand-in for the maker's web view: a WebView that loads the given address.
 */
package co.bribetix.util;

import android.content.Context;
import android.webkit.WebView;

public class LiveWebView extends WebView {

	public LiveWebView(Context context, String url) {
		super(context);
		loadUrl(url);
	}

}
