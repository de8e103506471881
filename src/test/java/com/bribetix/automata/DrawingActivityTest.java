/*
 * Robolectric tests of the drawing screen at 600 by 800 dp. They cover moving between models,
 * saving and opening files in the pro edition, and routing the free edition to the upgrade and
 * how-to screens. They also cover loading and reducing the example, choosing colours, exporting a
 * PNG, the survey button and the back key. Each test builds its own Board. Tests that set the
 * static pro flag rely on the After method to clear it.
 */
package com.bribetix.automata;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import co.bribetix.util.LiveWebView;

import controller.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import xml.XmlManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h800dp")
public class DrawingActivityTest {

	/**
	 * Constants.IS_PRO is static and shared by every test, so it is reset after each one to keep
	 * the pro setting from leaking.
	 */
	@After
	public void freeEdition() {
		Constants.IS_PRO = false;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void choose(Activity activity, int item) {
		shadowOf(activity).clickMenuItem(item);
	}

	private static String title() {
		return shadowOf(Board.dialog()).getTitle().toString();
	}

	/** Taps the row of the models list that shows the given name. */
	private static void pick(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i).equals(name)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(name + " is not listed");
	}

	/** Once the list's worker is done, the rows still match what the list was told of. */
	private static void rowsChangeOnTheUiThread(ListView list) throws InterruptedException {
		// A real sleep rather than looper time, because the rows are produced on a worker thread.
		// ListView keeps the count from its last change notice, so a difference means the adapter
		// changed without notifying on the UI thread.
		Thread.sleep(300);
		assertEquals(list.getCount(), list.getAdapter().getCount());
	}

	@Test
	public void arrowsMoveBetweenModels() {
		Board b = new Board(0);
		// On the first model the left arrow only shows a toast.
		b.activity.findViewById(R.id.leftArrow).performClick();
		assertEquals(b.activity.getString(R.string.this_is_first_model), ShadowToast.getTextOfLatestToast());
		// On the last model the right arrow asks to create a new model. Confirming with no text
		// gives the default name Model 2, and the arrow turns into a plus.
		b.activity.findViewById(R.id.rightArrow).performClick();
		assertEquals(b.activity.getString(R.string.create_new_model), title());
		Board.answer(null, BUTTON_POSITIVE);
		assertArrayEquals(new String[] {"Model 1", "Model 2"}, b.board.getNames());
		assertEquals("2", text(b.activity, R.id.modelNumber));
		assertEquals("+", text(b.activity, R.id.rightArrow));
		b.activity.findViewById(R.id.leftArrow).performClick();
		assertEquals("1", text(b.activity, R.id.modelNumber));
		// With two models, the right arrow from the first one moves forward instead of asking
		// again.
		b.activity.findViewById(R.id.rightArrow).performClick();
		assertEquals("2", text(b.activity, R.id.modelNumber));
		assertEquals(2, b.board.getNumberOfModels());
	}

	@Test
	public void proEditionListsSavesAndOpensModels() throws Exception {
		// Set before the Board is built, so the activity starts in the pro edition.
		Constants.IS_PRO = true;
		Board b = new Board(0);
		DrawingActivity a = b.activity;
		ListView list = a.findViewById(R.id.modelsList);
		a.findViewById(R.id.rightArrow).performClick();
		Board.answer(null, BUTTON_POSITIVE);
		// viewMenu toggles the models list, which is filled on a worker, hence the wait for it to
		// become visible.
		a.findViewById(R.id.viewMenu).performClick();
		rowsChangeOnTheUiThread(list);
		Board.waitUntil(() -> list.getVisibility() == View.VISIBLE);
		pick(list, "Model 1");
		assertEquals(0, b.board.getModelPosition());
		a.findViewById(R.id.viewMenu).performClick();
		assertEquals(View.INVISIBLE, list.getVisibility());

		b.doubleTap(150, 250);
		// Panned by (100, 50), the board saves that window offset with the model.
		b.drag(400, 500, 300, 450);
		choose(a, R.id.save_model);
		// A two-letter name is refused with an error dialog. The save is then repeated with three
		// letters, which writes abc.xml and renames the model after its file.
		Board.answer("ab", BUTTON_POSITIVE);
		assertEquals(a.getString(R.string.name_must_have_3_characters), title());
		choose(a, R.id.save_model);
		Board.answer("abc", BUTTON_POSITIVE);
		assertTrue(new File(XmlManager.getAppFolder(), "abc.xml").exists());
		assertEquals("abc.xml", b.board.getNames()[0]);
		// Saving a model that already has a file offers Save, which overwrites, or Save as; Save
		// as brings back the name prompt with its text field.
		choose(a, R.id.save_model);
		AlertDialog overwrite = Board.dialog();
		assertEquals(a.getString(R.string.save), overwrite.getButton(BUTTON_POSITIVE).getText().toString());
		assertEquals(a.getString(R.string.save_as), overwrite.getButton(BUTTON_NEGATIVE).getText().toString());
		Board.answer(null, BUTTON_NEGATIVE);
		assertNotNull(shadowOf(Board.dialog()).getView());

		// Malformed XML, so opening it must fail with the corrupted-file toast and add no model.
		try (FileWriter corrupted = new FileWriter(new File(XmlManager.getAppFolder(), "bad.xml"))) {
			corrupted.write("<root></nodes>");
		}
		String[] rows = {"bad.xml", "abc.xml", "-- " + a.getString(R.string.cancel) + " --"};
		// Each pass opens the list, picks one row and waits until the options menu is enabled
		// again; the list must then be hidden, whether a file loaded, failed or the cancel row was
		// chosen.
		for (String row : rows) {
			choose(a, R.id.open_model);
			rowsChangeOnTheUiThread(list);
			Board.waitUntil(() -> list.getVisibility() == View.VISIBLE);
			pick(list, row);
			rowsChangeOnTheUiThread(list);
			Board.waitUntil(() -> a.findViewById(R.id.optionsMenu).isEnabled());
			assertEquals(View.INVISIBLE, list.getVisibility());
		}
		assertEquals(a.getString(R.string.corrupted_file), ShadowToast.getTextOfLatestToast());
		// Only abc.xml adds a model, so there are three: the two made here and the opened one at
		// index 2.
		assertEquals(3, b.board.getNumberOfModels());
		assertEquals("abc.xml", b.board.getNames()[2]);
		// The board opens where it was saved: the state is still under the same spot.
		b.doubleTap(50, 200);
		assertEquals(1, b.board.getNumberOfStates());
	}

	@Test
	public void freeEditionSendsSaveAndOpenToTheUpgradeScreenAndHelpToTheHowTo() {
		DrawingActivity a = new Board(0).activity;
		// In the free edition the models-list button is gone, and save and open start the upgrade
		// screen with their source as an extra.
		assertEquals(View.GONE, a.findViewById(R.id.viewMenu).getVisibility());
		choose(a, R.id.save_model);
		assertEquals("save", shadowOf(a).getNextStartedActivity().getStringExtra(GoproActivity.SOURCE));
		choose(a, R.id.open_model);
		assertEquals("open", shadowOf(a).getNextStartedActivity().getStringExtra(GoproActivity.SOURCE));
		choose(a, R.id.help);
		assertEquals(HowtoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void exampleLoadsOnceAndReduces() throws Exception {
		Board b = new Board(0);
		// The example is added as a new model with five states and the board moves to it; a second
		// load is refused with a toast.
		choose(b.activity, R.id.load_example);
		assertEquals(2, b.board.getNumberOfModels());
		assertEquals(5, b.board.getNumberOfStates());
		assertEquals("2", text(b.activity, R.id.modelNumber));
		choose(b.activity, R.id.load_example);
		assertEquals(b.activity.getString(R.string.example_already_loaded), ShadowToast.getTextOfLatestToast());
		assertEquals(2, b.board.getNumberOfModels());

		// Reduction runs off the UI thread, so the wait is for its result dialog. The message is
		// partitionString with one round per line: the first round splits by acceptance and the
		// second separates B.
		choose(b.activity, R.id.reduce_fem);
		Board.waitUntil(() -> title().equals(b.activity.getString(R.string.reducing_fem)));
		assertEquals("{A, B, C} {D, E}\n{A, C} {B} {D, E}", shadowOf(Board.dialog()).getMessage().toString());
		// The reduced machine is added as a third model named after its source plus a suffix, and
		// the board moves to it.
		assertEquals("Untitled (reduced)", b.board.getNames()[2]);
		assertEquals(3, b.board.getNumberOfStates());
		assertEquals("3", text(b.activity, R.id.modelNumber));

		// A model with no transitions is not reduced, and the board stays on it.
		b.activity.findViewById(R.id.leftArrow).performClick();
		b.activity.findViewById(R.id.leftArrow).performClick();
		// Kept so that the wait below can tell the new dialog from this one.
		AlertDialog reduced = Board.dialog();
		choose(b.activity, R.id.reduce_fem);
		Board.waitUntil(() -> Board.dialog() != reduced && title().equals(b.activity.getString(R.string.reducing_fem)));
		assertEquals(3, b.board.getNumberOfModels());
		assertEquals("1", text(b.activity, R.id.modelNumber));
		assertEquals(0, b.board.getNumberOfStates());
	}

	@Test
	public void colorsDialogSavesOrCancels() {
		Board b = new Board(0);
		// Index 1 is chosen and saved, then index 2 is chosen and cancelled. The background is red
		// both times, so index 1 is red and cancel keeps the saved colour.
		int red = b.activity.getResources().getColor(R.color.red);
		for (int button : new int[] {R.id.save, R.id.cancel}) {
			choose(b.activity, R.id.colors);
			((Spinner) Board.dialog().findViewById(R.id.backgroundColor)).setSelection(button == R.id.save ? 1 : 2);
			Board.dialog().findViewById(button).performClick();
			// Looper time lets the dismissal take effect before isShowing is checked.
			Board.idle(200);
			assertFalse(Board.dialog().isShowing());
			assertEquals(red, ((ColorDrawable) b.activity.findViewById(R.id.canvasframe).getBackground()).getColor());
		}
	}

	@Test
	public void exportWritesAPng() throws Exception {
		Board b = new Board(0);
		b.doubleTap(150, 250);
		choose(b.activity, R.id.export);
		// Exactly one diagram-<digits>.png is expected in the fsm folder, so the folder must hold
		// no earlier export.
		File[] files = new File(Environment.getExternalStorageDirectory(), "fsm").listFiles(
				(folder, name) -> name.startsWith("diagram-"));
		assertEquals(1, files.length);
		assertTrue(files[0].getName().matches("diagram-\\d+\\.png"));
		// Every PNG file starts with the byte 0x89 followed by the letters PNG.
		byte[] signature = new byte[4];
		try (FileInputStream in = new FileInputStream(files[0])) {
			in.read(signature);
		}
		assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, signature);
	}

	@Test
	public void surveyButtonAsksAndRemembersTheAnswer() {
		Board b = new Board(0);
		View survey = b.activity.findViewById(R.id.surveyButton);
		// A tap on the board starts an animation on the survey button.
		b.tap(300, 300);
		assertNotNull(survey.getAnimation());
		String key = b.activity.getString(R.string.survey_link);
		// Declining leaves the preference false. Accepting stores true under the survey link as
		// key, and opens a web view dialog that loads that link.
		for (int button : new int[] {BUTTON_NEGATIVE, BUTTON_POSITIVE}) {
			survey.performClick();
			Board.answer(null, button);
			assertEquals(button == BUTTON_POSITIVE,
					b.activity.getSharedPreferences("automata", Activity.MODE_PRIVATE).getBoolean(key, false));
		}
		LiveWebView web = (LiveWebView) shadowOf(Board.dialog()).getView();
		assertEquals(key, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void backClosesTheListThenAsksBeforeLosingChanges() throws Exception {
		// Start mode 1 opens with the models list shown, filled on a worker.
		Board b = new Board(1);
		ListView list = b.activity.findViewById(R.id.modelsList);
		Board.waitUntil(() -> list.getVisibility() == View.VISIBLE);
		// While the list is open, back only hides it.
		b.activity.onBackPressed();
		assertEquals(View.INVISIBLE, list.getVisibility());
		assertFalse(b.activity.isFinishing());

		// Two states and a transition labelled a make the model modified, so back asks before
		// leaving and confirming finishes.
		b.doubleTap(150, 250);
		b.doubleTap(450, 250);
		b.drag(150, 250, 400, 250);
		Board.answer("a", BUTTON_POSITIVE);
		b.activity.onBackPressed();
		assertFalse(b.activity.isFinishing());
		assertEquals(b.activity.getString(R.string.exit_without_saving), title());
		Board.answer(null, BUTTON_POSITIVE);
		assertTrue(b.activity.isFinishing());

		// A fresh, unchanged board finishes on back with no prompt.
		Board unchanged = new Board(0);
		unchanged.activity.onBackPressed();
		assertTrue(unchanged.activity.isFinishing());
	}

}
