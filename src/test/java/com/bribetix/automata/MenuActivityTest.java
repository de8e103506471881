/*
 * Robolectric tests of the main menu: where each button leads, the rate and comment prompts, and
 * back. Each test gets a new MenuActivity. click returns the next started intent after a click,
 * which is null when the click started nothing.
 */
package com.bribetix.automata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import co.bribetix.util.LiveWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	private final MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();

	private Intent click(int id) {
		menu.findViewById(id).performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void buttonsRoute() {
		// Start model passes start mode 0; open model in this edition goes to the upgrade screen
		// with source open.
		Intent drawing = click(R.id.startModelButton);
		assertEquals(DrawingActivity.class.getName(), drawing.getComponent().getClassName());
		assertEquals(0, drawing.getIntExtra(DrawingActivity.START_MODE, -1));
		Intent open = click(R.id.openModelButton);
		assertEquals(GoproActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("open", open.getStringExtra(GoproActivity.SOURCE));
		assertEquals("menu", click(R.id.goProButton).getStringExtra(GoproActivity.SOURCE));
		assertEquals(HowtoActivity.class.getName(), click(R.id.lernHowToButton).getComponent().getClassName());
	}

	@Test
	public void rateAndComments() {
		click(R.id.rateAppButton);
		// The negative answer to the rate prompt still opens the store page, and the negative
		// answer to the comment prompt opens an email chooser.
		Board.answer(null, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("market://details?id=com.bribetix.automata", shadowOf(menu).getNextStartedActivity().getDataString());

		click(R.id.sendCommentsButton);
		Board.answer(null, DialogInterface.BUTTON_NEGATIVE);
		Intent chooser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("message/rfc822", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

		// checkActivities makes a start fail when nothing resolves the intent, so with no email
		// app the chooser gives way to a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(R.id.sendCommentsButton);
		Board.answer(null, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());

		click(R.id.rateAppButton);
		// The positive answer marks the survey as taken in the automata preferences and opens it
		// in a web view dialog.
		Board.answer(null, DialogInterface.BUTTON_POSITIVE);
		String survey = menu.getString(R.string.survey_link);
		assertTrue(menu.getSharedPreferences("automata", Activity.MODE_PRIVATE).getBoolean(survey, false));
		LiveWebView web = (LiveWebView) shadowOf(Board.dialog()).getView();
		assertEquals(survey, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void backOpensTheUpgradeScreen() {
		// Back both finishes the menu and starts the upgrade screen with source back; building
		// that screen from the intent checks that it starts.
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
		Intent gopro = shadowOf(menu).getNextStartedActivity();
		assertEquals("back", gopro.getStringExtra(GoproActivity.SOURCE));
		Robolectric.buildActivity(GoproActivity.class, gopro).setup();
	}

}
