/*
 * Help screen with three image actions. Rate opens the store page, comment opens a mail chooser
 * with recipient, subject and body already filled in, and survey logs an event and shows the
 * survey page in a LiveWebView inside a dialog.
 */
package com.bribetix.automata;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import co.bribetix.util.Analytics;
import co.bribetix.util.LiveWebView;

public class HowtoActivity extends Activity implements View.OnClickListener {
	private Analytics analytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_howto);

		findViewById(R.id.rateImage).setOnClickListener(this);
		findViewById(R.id.commentImage).setOnClickListener(this);
		findViewById(R.id.surveyImage).setOnClickListener(this);

		analytics();
	}

	private void analytics() {
		analytics = new Analytics(getApplicationContext(),
				"YOUR_ANALYTICS_TRACKER_ID", "howto");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning true marks every menu item as handled without doing anything, so no menu item
		// has an effect on this screen.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rateImage:
			Intent link = new Intent(Intent.ACTION_VIEW);
			link.setData(Uri
					.parse("market://details?id=com.bribetix.automata"));
			startActivity(link);
			break;
		case R.id.commentImage:
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("message/rfc822");
			i.putExtra(Intent.EXTRA_EMAIL,
					new String[] { "feedback@app.example" });
			i.putExtra(Intent.EXTRA_SUBJECT, "Feedback - Automata");
			i.putExtra(Intent.EXTRA_TEXT, "The version I'm using is 2.0\n\n");
			// With no app able to send mail, ActivityNotFoundException is caught and turned into a
			// toast.
			try {
				startActivity(Intent.createChooser(i, "Send mail"));
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(this, "There are no email clients installed.",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.surveyImage:
			analytics.sendEvent("survey", "howto");
			AlertDialog.Builder alert2 = new AlertDialog.Builder(this);
			// The empty listener is enough because the dialog closes itself when a button is
			// tapped.
			alert2.setNegativeButton(getString(R.string.close),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			alert2.setTitle(getString(R.string.survey));
			LiveWebView liveWebView = new LiveWebView(this,
					getString(R.string.survey_link));
			alert2.setView(liveWebView);
			alert2.show();
			break;
		}

	}
}
