/*
 * Main menu screen. onCreate builds the analytics tracker, adds a banner ad in the free build
 * only, then routes every button to onClick, which starts the drawing, help or upgrade screens or
 * opens the rating and feedback dialogs. Both dialogs can launch a survey that stores a preference
 * flag and shows a web view. Constants.IS_PRO is read throughout to decide ads, access to saved
 * models, the store page and the version label. The lifecycle callbacks pass pause, resume and
 * destroy on to the ad view when one exists.
 */
package com.bribetix.automata;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import co.bribetix.util.Analytics;
import co.bribetix.util.LiveWebView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import controller.Constants;

public class MenuActivity extends Activity implements View.OnClickListener {

	public static final String AUTOMATA_VERSION = "2.0";
    public static final String ANALYTICS_TRACKER_ID = "UA-XXXXXXXX-X";

	/**
	 * Set in onCreate before the buttons get listeners, so the help and survey handlers always
	 * find it ready.
	 */
	private Analytics analytics;
	/**
	 * Stays null in the pro build because adMobBanner skips creation, which is why every lifecycle
	 * method checks it first.
	 */
	private AdView adView;
    private final String AD_UNIT_ID_BANNER = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		Log.i("potter", "onCreate");
		analytics();
		adMobBanner();
		setUpButtons();
	}

	private void setUpButtons() {

		findViewById(R.id.startModelButton).setOnClickListener(this);
		findViewById(R.id.openModelButton).setOnClickListener(this);
		findViewById(R.id.rateAppButton).setOnClickListener(this);
		findViewById(R.id.sendCommentsButton).setOnClickListener(this);
		findViewById(R.id.lernHowToButton).setOnClickListener(this);

		// In the pro build the upgrade button is hidden and never gets a listener.
		if (Constants.IS_PRO){
			findViewById(R.id.goProButton).setVisibility(View.GONE);
		}
		else {
			findViewById(R.id.goProButton).setOnClickListener(this);
		}
	}

	private void analytics() {
		analytics = new Analytics(getApplicationContext(),ANALYTICS_TRACKER_ID,"menu");
	}

	private void adMobBanner() {

		if (!Constants.IS_PRO) {

			//initialize Ads
			LinearLayout layout = (LinearLayout)findViewById(R.id.adMobLayout);
			// The banner is built in code and added to the adMobLayout container, so that
			// container only holds an ad in the free build.
			adView = new AdView(this);
			adView.setAdUnitId(AD_UNIT_ID_BANNER);
			adView.setAdSize(AdSize.SMART_BANNER);
			layout.addView(adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items, so the options menu has nothing in it.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	@Override
	public void onClick(View v) {
		Intent nextActivity;
		switch (v.getId()) {
			case R.id.startModelButton:
				nextActivity = new Intent().setClass(this, DrawingActivity.class);
				// START_MODE selects how DrawingActivity begins: this button passes 0, and the
				// open button passes 1 in the pro build.
				nextActivity.putExtra(DrawingActivity.START_MODE, 0);
				startActivity(nextActivity);
				break;

			case R.id.openModelButton: {
				// Opening a model needs the pro build; the free build goes to the upgrade screen
				// with source "open" instead.
				if (Constants.IS_PRO) {
					nextActivity = new Intent().setClass(this, DrawingActivity.class);
					nextActivity.putExtra(DrawingActivity.START_MODE, 1);
				} else {
					nextActivity = new Intent().setClass(this, GoproActivity.class);
					nextActivity.putExtra(GoproActivity.SOURCE, "open");
				}
				startActivity(nextActivity);
				break;
			}

				case R.id.lernHowToButton: {
						analytics.sendEvent("help","menu");
						Intent intent = new Intent().setClass(this, HowtoActivity.class);
						startActivity(intent);
						break;
				}

			case R.id.goProButton:{
				Intent goPro = new Intent().setClass(this, GoproActivity.class);
				goPro.putExtra(GoproActivity.SOURCE, "menu");
				startActivity(goPro);
				break;
			}

			case R.id.rateAppButton:
				rateApp();
				break;

			case R.id.sendCommentsButton:
				feedback();
				break;
		}
	}

	private void rateApp(){

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(R.string.rate_app_opinion);
		alert.setMessage(R.string.rate_app_think);

		// The positive button runs the survey and logs "rate"; the negative button opens the store
		// listing of whichever build is running.
		alert.setPositiveButton(R.string.survey_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				takeTheSurvey();
				analytics.sendEvent("survey","rate");
			}
		});

		alert.setNegativeButton(R.string.rate_app, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent link = new Intent(Intent.ACTION_VIEW);
				if (Constants.IS_PRO) {
					link.setData(Uri.parse("market://details?id=com.bribetix.automatapro"));
				} else {
					link.setData(Uri.parse("market://details?id=com.bribetix.automata"));
				}
				startActivity(link);
			}
		});
		alert.show();
	}

	private void feedback(){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.rate_app_opinion);
		alert.setMessage(R.string.rate_app_think);
		alert.setPositiveButton(R.string.survey_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				takeTheSurvey();
				analytics.sendEvent("survey","mail");
			}
		});
		// Uses the same title and message as rateApp but offers mail instead of a store link.
		alert.setNegativeButton(R.string.send_comments, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("message/rfc822");
				i.putExtra(Intent.EXTRA_EMAIL , new String[]{"feedback@automata.example"});
				i.putExtra(Intent.EXTRA_SUBJECT, "Feedback - Finite State Machine");
				i.putExtra(Intent.EXTRA_TEXT   , "The version I'm using is "+ AUTOMATA_VERSION + ((Constants.IS_PRO)?" (Paid version)":" (Free version)")+"\n\n");
				try {
					startActivity(Intent.createChooser(i, "Send mail"));
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
				}
			}
		});
		alert.show();
	}

	private void takeTheSurvey(){

		SharedPreferences prefs = getSharedPreferences("automata", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The key is the text of the survey_link resource, set to true each time the survey opens;
		// commit writes it before the dialog appears.
		editor.putBoolean(getString(R.string.survey_link),true);
		editor.commit();

		AlertDialog.Builder alert2 = new AlertDialog.Builder(MenuActivity.this);
		alert2.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// Nothing to do here, since the dialog closes itself when a button is pressed.
				return;
			}
		});
		alert2.setTitle(getString(R.string.survey));
		LiveWebView liveWebView = new LiveWebView(this,getString(R.string.survey_link));
		alert2.setView(liveWebView);
		alert2.show();
	}

	@Override
	public void onPause() {
		if (adView != null){
			adView.pause();
		}
		// The ad pauses before super.onPause, and in onResume it resumes after super.onResume, so
		// the two follow the lifecycle order.
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null){
			adView.resume();
		}
	}

	@Override
	public void onDestroy() {
		if (adView != null){
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed(){
		// Back always opens the upgrade screen tagged "back" and finishes this activity rather
		// than just closing it.
		startActivity(new Intent().setClass(this, GoproActivity.class).putExtra(GoproActivity.SOURCE, "back"));
		finish();
	}
}
