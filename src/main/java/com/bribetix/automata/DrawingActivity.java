/*
 * Runs the automaton drawing screen. An InterfazControl view placed in the canvas frame holds the
 * models, and this activity moves between them with arrow buttons and a model counter. One
 * ListView serves two modes, chosen by isOpeningFile: saved files that XmlManager lists on a
 * worker thread, or the names of the open models. onItemClick reads the same flag to decide
 * whether a tap opens a file or switches model, and manageButtons brings the arrows and counter
 * back in line after every change. In non-pro builds it also loads banner and interstitial ads,
 * hides the view button and sends save and open to GoproActivity.
 */
package com.bribetix.automata;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.bribetix.util.Analytics;
import co.bribetix.util.LiveWebView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import controller.Constants;
import controller.OnResultListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

import view.AutomataResources;
import view.ColorSelectionPopup;
import view.InterfazControl;
import view.interfaces.EventDispatcher;
import view.interfaces.ReceiveEventListener;
import view.model.Configuration;

import xml.XmlManager;

public class DrawingActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ReceiveEventListener {
	private final String AD_UNIT_ID_BANNER = "YOUR_BANNER_AD_UNIT_ID";
	private final String AD_UNIT_ID_INTERSTITIAL = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	private final String ANALYTICS_TRACKER_ID = "YOUR_ANALYTICS_TRACKER_ID";

	/**
	 * Intent extra key that onCreate reads; the value 1 opens the saved-model list at start, and
	 * any other value starts on the canvas.
	 */
	public static final String START_MODE = "START_MODE";

	private static final String TAG = "DrawingActivity";

	private InterfazControl interfaz;

	private Button leftArrow;
	private Button rightArrow;
	private Button optionsButton;
	private Button viewButton;
	private TextView modelNumber;
	private ListView listView;
	private ArrayAdapter<String> mAdapter;
	private ArrayList<String> models;
	/**
	 * Read from preferences under the survey_link string as key. While it is false, init wires the
	 * survey button and its animations, and receiveEvent slides the button in once.
	 */
	private boolean hasAnswerSurvey;

	private SharedPreferences preferences;

	private InterstitialAd interstitial;

	/**
	 * Files shown while isOpeningFile is true; onItemClick maps a row position to an index in this
	 * array.
	 */
	private File[] tmpFilesList;
	/**
	 * Snapshot of the list rows taken before the file list replaces them, so unlistModels can put
	 * them back.
	 */
	private Object[] tmpModelsNames;

	/**
	 * True from listSavedModels until unlistModels clears it. While it is true, onClick ignores
	 * every button and a tap in the list opens a file instead of switching model.
	 */
	private boolean isOpeningFile;
	private Animation slideInAnimation;
	private Animation slideOutAnimation;
	private View surveyButton;

	private Analytics analytics;

	private AdView adView;

	/**
	 * The same instance goes to InterfazControl and to ColorSelectionPopup, so both work on one
	 * set of colors.
	 */
	private Configuration config;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// In non-pro builds on API 11 and later, FLAG_SECURE keeps the window out of screenshots
		// and off non-secure displays.
		if (!Constants.IS_PRO && Build.VERSION.SDK_INT >= 11) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.activity_main);

		analytics = new Analytics(getApplicationContext(), ANALYTICS_TRACKER_ID, "drawing");

		preferences = getSharedPreferences("automata", MODE_PRIVATE);
		hasAnswerSurvey = preferences.getBoolean(
				getString(R.string.survey_link), false);

		config = new Configuration(getResources(), R.color.tablero_background,
				R.color.Orange, R.color.almost_white, R.color.font_color);

		// init needs analytics, config and hasAnswerSurvey set above, and listSavedModels below
		// needs the adapter and list that init builds.
		init();
		adMobBanner();
		adMobInterstitial();
		int startMode = getIntent().getExtras().getInt(START_MODE);
		switch (startMode) {
		case 1:
			// Start by showing the list of saved models
			listSavedModels();
			break;
		}
	}

	/**
	 * Builds interfaz with an EventDispatcher that calls back receiveEvent, then wires the buttons
	 * and the list. surveyButton and both animations are loaded only while the survey is
	 * unanswered, so otherwise they stay null.
	 */
	private void init() {
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.canvasframe);
		interfaz = new InterfazControl(this, frameLayout,
				new AutomataResources(getResources()), analytics,
				new EventDispatcher().setReceiveEventListener(this), config);
		frameLayout.addView(interfaz);

		leftArrow = (Button) findViewById(R.id.leftArrow);
		rightArrow = (Button) findViewById(R.id.rightArrow);
		modelNumber = (TextView) findViewById(R.id.modelNumber);
		optionsButton = (Button) findViewById(R.id.optionsMenu);
		viewButton = (Button) findViewById(R.id.viewMenu);
		if (!Constants.IS_PRO) {
			viewButton.setVisibility(View.GONE);
		} else {
			viewButton.setOnClickListener(this);
		}

		leftArrow.setOnClickListener(this);
		rightArrow.setOnClickListener(this);
		optionsButton.setOnClickListener(this);
		if (!hasAnswerSurvey) {
			surveyButton = findViewById(R.id.surveyButton);
			surveyButton.setOnClickListener(this);
			slideInAnimation = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.slide_in);
			slideOutAnimation = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.slide_out);
		}

		models = new ArrayList<String>();
		mAdapter = new ArrayAdapter<String>(this, R.layout.custom_textview,
				models);

		listView = (ListView) findViewById(R.id.modelsList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Runs in non-pro builds only; in pro builds adView stays null, which is why the lifecycle
	 * methods check it.
	 */
	private void adMobBanner() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.adMobLayout);
		if (!Constants.IS_PRO) {
			// Create the adView
			adView = new AdView(this);
			adView.setAdUnitId(AD_UNIT_ID_BANNER);
			adView.setAdSize(AdSize.SMART_BANNER);
			layout.addView(adView);

			// Initiate a generic request to load it with an ad
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}

	/**
	 * Each call makes a new InterstitialAd and starts loading it. displayInterstitial calls this
	 * again after showing an ad, so the next one is loading before it is needed.
	 */
	private void adMobInterstitial() {
		if (!Constants.IS_PRO) {
			AdRequest adRequest = new AdRequest.Builder().build();

			// Prepare the Interstitial Ad Activity
			interstitial = new InterstitialAd(this);

			// Insert the Ad Unit ID
			interstitial.setAdUnitId(AD_UNIT_ID_INTERSTITIAL);

			// Load the interstitial ad
			interstitial.loadAd(adRequest);
		}
	}

	/**
	 * Displays the interstitial ad if it is loaded and sets the given
	 * AdListener on it.
	 * 
	 * @param adListener
	 *            AdListener to set on the ad, may be null.
	 * @return true if the interstitial ad was displayed
	 */
	private boolean displayInterstitial(AdListener adListener) {
		// The listener goes on the ad that was just shown, before adMobInterstitial replaces the
		// field with a new, not yet loaded ad that carries no listener.
		boolean displayed = false;
		// If Ads are loaded, show Interstitial else show nothing.
		if (interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
			// Prepare the Interstitial Ad Adlistner
			if (adListener != null) {
				interstitial.setAdListener(adListener);
			}
			adMobInterstitial();
			displayed = true;
		}
		return displayed;
	}

	/**
	 * Posts its work to the UI thread so worker threads can call it too, as unlistModels does.
	 * With 3 models: at position 0 the counter shows 1, left is disabled and right shows the
	 * arrow; at 1 both are on; at 2 the counter shows 3 and right shows plus.
	 */
	public void manageButtons() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				enableButtons(true);
				modelNumber.setText(interfaz.getModelPosition() + 1 + "");
				// With a single model, the first is also the last, so the right arrow shows plus.
				if (interfaz.getModelPosition() == 0) {
					leftArrow.setEnabled(false);
					rightArrow.setText(interfaz.getNumberOfModels() == 1 ? R.string.plus
							: R.string.right_arrow);
				} else if (interfaz.getModelPosition() == (interfaz
						.getNumberOfModels() - 1)) {
					leftArrow.setEnabled(true);
					rightArrow.setText(R.string.plus);
				} else {
					rightArrow.setText(R.string.right_arrow);
					leftArrow.setEnabled(true);
				}
			}

		});
	}

	/**
	 * Touches viewButton as well, so callers change its state in pro and non-pro builds alike.
	 */
	private void enableButtons(boolean enable) {
		optionsButton.setEnabled(enable);
		viewButton.setEnabled(enable);
		leftArrow.setEnabled(enable);
		rightArrow.setEnabled(enable);
	}

	/**
	 * Sets file mode and disables the buttons, then loads the file names off the UI thread. The
	 * rows become those names plus a trailing cancel row: with two files, rows 0 and 1 are files
	 * and row 2 is cancel.
	 */
	public void listSavedModels() {
		isOpeningFile = true;
		enableButtons(false);
		// The snapshot must come before the rows are replaced, or unlistModels would restore file
		// names.
		tmpModelsNames = models.toArray();
		new Thread(new Runnable() {

			@Override
			public void run() {
				tmpFilesList = XmlManager.getFilesList();
				// The rows change on the UI thread alone, just before the adapter is told.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						models.clear();
						for (File f : tmpFilesList) {
							models.add(f.getName());
						}
						models.add("-- " + getResources().getString(R.string.cancel)
								+ " --");
						mAdapter.notifyDataSetChanged();
						listView.setVisibility(View.VISIBLE);
					}

				});

			}

		}).start();
	}

	/**
	 * Hides the list at once, puts back the snapshot rows on the UI thread, then leaves file mode;
	 * manageButtons turns the buttons back on.
	 */
	public void unlistModels() {
		listView.setVisibility(View.INVISIBLE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						models.clear();
						for (Object o : tmpModelsNames) {
							models.add(o.toString());
						}
						mAdapter.notifyDataSetChanged();
					}

				});
				// Set on the worker thread right after the restore is posted, not once it has run.
				isOpeningFile = false;
				manageButtons();
			}

		}).start();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;
		switch (item.getItemId()) {
		case R.id.save_model:
			if (Constants.IS_PRO) {
				// The event carries the current number of states.
				analytics.sendEvent("file", "save", interfaz.getNumberOfStates());
				interfaz.saveModel();
			} else {
				i = new Intent().setClass(this, GoproActivity.class);
				i.putExtra(GoproActivity.SOURCE, "save");
				startActivity(i);

			}
			break;
		case R.id.open_model:
			if (Constants.IS_PRO) {
				listSavedModels();
			} else {
				i = new Intent().setClass(this, GoproActivity.class);
				i.putExtra(GoproActivity.SOURCE, "open");
				startActivity(i);
			}

			break;
		case R.id.load_example:
			interfaz.loadExample(getAssets());
			manageButtons();
			break;
		case R.id.reduce_fem:
			// Result 0 refreshes the buttons, result 1 shows an interstitial with no listener, and
			// any other result does nothing.
			interfaz.reduceFem(new OnResultListener() {

				@Override
				public void action(int number) {
					switch (number) {
					case 0:
						manageButtons();
						break;
					case 1:
						displayInterstitial(null);
						break;
					default:

						break;
					}

				}

			});
			break;
		case R.id.help:
			analytics.sendEvent("help", "drawing");
			startActivity(new Intent().setClass(this, HowtoActivity.class));
			break;
		case R.id.colors:
			@SuppressWarnings("unused")
			ColorSelectionPopup pp = new ColorSelectionPopup(this, config);
			break;
		case R.id.export:
			analytics.sendEvent("file", "export", interfaz.getNumberOfStates());
			if (!Constants.IS_PRO) {
				// In non-pro builds the export waits until the ad closes. If no ad was loaded,
				// displayInterstitial returns false and the export runs at once.
				boolean displayed = displayInterstitial(new AdListener() {

					@Override
					public void onAdClosed() {
						interfaz.exportDiagram();
						super.onAdClosed();
					}

				});
				if (!displayed) {
					interfaz.exportDiagram();
				}
			} else {
				interfaz.exportDiagram();
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// In file mode every button tap is dropped, so the model cannot change under an open list.
		if (!isOpeningFile) {
			switch (v.getId()) {
			case R.id.optionsMenu:
				openOptionsMenu();
				break;
			case R.id.leftArrow:
				// The left arrow passes true to changeModel and the right arrow passes false.
				interfaz.changeModel(true);
				manageButtons();
				break;
			case R.id.rightArrow:
				// On the last model, e.g. position 2 of 3, a dialog asks before changeModel(false)
				// runs; on any other position it runs straight away.
				if (interfaz.getNumberOfModels() == interfaz
						.getModelPosition() + 1) {
					AlertDialog.Builder alert = new AlertDialog.Builder(this);
					alert.setTitle(getResources().getString(
							R.string.create_new_model));
					alert.setPositiveButton(
							getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									interfaz.changeModel(false);
									manageButtons();
								}
							});
					alert.setNegativeButton(
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
					alert.show();
					// alert.show() does not block, so this refreshes the buttons before the user
					// chooses; the OK handler refreshes them again after the change.
					manageButtons();
				} else {
					interfaz.changeModel(false);
					manageButtons();
				}
				break;
			case R.id.viewMenu:
				openListOfModelsView();
				break;
			// Can only fire while the survey is unanswered, since only then does init attach this
			// listener.
			case R.id.surveyButton:
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle(R.string.survey);
				alert.setMessage(R.string.survey_message);
				alert.setPositiveButton(R.string.survey_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								analytics.sendEvent("survey", "popup");
								surveyButton.startAnimation(slideOutAnimation);
								// Saving true means the next onCreate finds the survey answered
								// and no longer wires the survey button.
								SharedPreferences.Editor editor = preferences.edit();
								editor.putBoolean(
										getString(R.string.survey_link), true);
								editor.commit();
								AlertDialog.Builder alert2 = new AlertDialog.Builder(
										DrawingActivity.this);
								alert2.setNegativeButton(
										getString(R.string.close),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
											}
										});
								alert2.setTitle(getString(R.string.survey));
								LiveWebView liveWebView = new LiveWebView(
										DrawingActivity.this,
										getString(R.string.survey_link));
								alert2.setView(liveWebView);
								alert2.show();
							}
						});
				alert.setNegativeButton(R.string.remind_me_later,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								surveyButton
										.startAnimation(slideOutAnimation);
							}
						});
				alert.show();
				break;
			}
		}

	}

	/**
	 * Fetches the names of the open models off the UI thread and shows them as rows, so tapping
	 * row i calls changeModel(i).
	 */
	public void openListOfModelsView() {
		// This toggles the list. Here isOpeningFile stays false, so a tap in the list switches
		// model rather than opening a file.
		if (listView.getVisibility() == View.INVISIBLE) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					tmpModelsNames = interfaz.getNames();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							models.clear();
							for (int i = 0, size = tmpModelsNames.length; i < size; i++) {
								// The cast needs every element returned by getNames to be a
								// String.
								models.add((String) tmpModelsNames[i]);
							}
							mAdapter.notifyDataSetChanged();
							listView.setVisibility(View.VISIBLE);
						}

					});
				}

			}).start();

		} else {
			listView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isOpeningFile) {
			// unlistModels restores the rows but leaves tmpFilesList alone, so position still
			// indexes the file that was tapped.
			unlistModels();
			// The cancel row sits at index tmpFilesList.length: with two files, position 2 only
			// closes the list.
			if (position < tmpFilesList.length) {
				try {
					// A parse failure shows the corrupted-file toast and an I/O failure shows the
					// open-error toast; the current model is left unchanged in both cases.
					interfaz.openModel(tmpFilesList[position]);
				} catch (XmlPullParserException e) {
					Toast.makeText(this, getText(R.string.corrupted_file),
							Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					Toast.makeText(this,
							getText(R.string.error_openning_model),
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			interfaz.changeModel(position);
			manageButtons();
		}

	}

	@Override
	public void onPause() {
		// adView is null in pro builds, where no banner is made.
		if (adView != null) {
			adView.pause();
		}
		interfaz.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		interfaz.resume();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		interfaz.destroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open list and leaves file mode, then asks before leaving a modified
		// model, and only then finishes.
		if (listView.getVisibility() == View.VISIBLE) {
			listView.setVisibility(View.INVISIBLE);
			isOpeningFile = false;
			unlistModels();
		} else if (interfaz.hasBeenModified()) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle(getResources().getString(
					R.string.exit_without_saving));
			alert.setPositiveButton(getResources().getString(R.string.exit),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							finish();
						}
					});
			alert.setNegativeButton(getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});
			alert.show();
		} else {
			finish();
		}
	}

	@Override
	public void receiveEvent(Object[] obj, int key) {
		switch (key) {
		case InterfazControl.CREATE_FIRST_NODE:
			// Show the survey button once, the first time this event arrives
			if (!hasAnswerSurvey) {
				surveyButton.startAnimation(slideInAnimation);
				// This is set in memory only. The preference is written only when the survey is
				// accepted, so the button slides in again on a later launch.
				hasAnswerSurvey = true;
			}
		// CREATE_FIRST_NODE falls through into default, which only breaks.
		default:
			break;

		}

	}
}
