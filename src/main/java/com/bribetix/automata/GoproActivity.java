/*
 * Upsell screen opened when a pro feature is requested; the caller names that feature in the
 * SOURCE extra. Tapping the background or the download button opens the store page of the pro app,
 * while the close button or back finishes the screen. Every path goes through sendAction, which
 * logs one analytics event per instance that pairs the source with the action.
 */
package com.bribetix.automata;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import co.bribetix.util.Analytics;

public class GoproActivity extends Activity implements View.OnClickListener {
	public static final String SOURCE = "SOURCE";
	private boolean sent;
	private String source;
	private Analytics analytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pro);
		setUpButtons();
		source = getIntent().getExtras().getString(SOURCE);
		analytics();
	}

	private void analytics() {
		analytics = new Analytics(getApplicationContext(),
				"YOUR_ANALYTICS_TRACKER_ID", "gopro");
	}

	private void setUpButtons() {
		findViewById(R.id.closeButton).setOnClickListener(this);
		findViewById(R.id.parentLayout).setOnClickListener(this);
		findViewById(R.id.downloadButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.parentLayout:
		case R.id.downloadButton:
			sendAction("action");
			Intent link = new Intent(Intent.ACTION_VIEW);
			link.setData(Uri
					.parse("market://details?id=com.bribetix.automatapro"));
			startActivity(link);
			break;
		case R.id.closeButton:
			sendAction("close");
			finish();
			break;
		}

	}

	@Override
	public void onBackPressed() {
		sendAction("close");
		super.onBackPressed();
	}

	/**
	 * The sent flag keeps only the first action: download and then close logs just action.
	 */
	private void sendAction(String action) {
		if (!sent) {
			sent = true;
			// Send the information only once
			analytics.sendEvent("gopro", source, action);
		}

	}
}
