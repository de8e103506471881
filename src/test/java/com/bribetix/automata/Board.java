/*
 * Starts the drawing activity under Robolectric with a given start mode and takes the board as the
 * first child of the canvas frame. Each gesture sends synthetic touch events and then advances the
 * paused main looper by fixed delays, so timed callbacks such as long-press detection run between
 * events. The dialog helpers act on whichever alert dialog was shown last.
 */
package com.bribetix.automata;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import model.FSM;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import view.InterfazControl;

/**
 * Test helper: the drawing screen, with its board driven by touch as a person would.
 */
public class Board {

	public final DrawingActivity activity;
	public final InterfazControl board;

	public Board(int startMode) {
		activity = Robolectric.buildActivity(DrawingActivity.class,
				new Intent().putExtra(DrawingActivity.START_MODE, startMode)).setup().get();
		board = (InterfazControl) ((FrameLayout) activity.findViewById(R.id.canvasframe)).getChildAt(0);
		// Runs delayed startup work before a test touches the board.
		idle(200);
	}

	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets the app's worker threads finish, running what they post to the UI thread. */
	public static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Gives up after 500 tries of about 10 ms, roughly five seconds, and returns without
		// failing, so callers assert the outcome themselves.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			// idle(0) runs only what is already due on the main looper, which is where worker
			// results are posted.
			idle(0);
		}
	}

	public void touch(int action, int x, int y) {
		// Down time and event time are both zero and meta state is 0; the event is recycled once
		// dispatched.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		board.dispatchTouchEvent(event);
		event.recycle();
	}

	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		idle(100);
		touch(MotionEvent.ACTION_UP, x, y);
		idle(500);
	}

	public void doubleTap(int x, int y) {
		// Two down-up pairs with no looper time between them keep both taps within the double-tap
		// window.
		for (int i = 0; i < 2; i++) {
			touch(MotionEvent.ACTION_DOWN, x, y);
			touch(MotionEvent.ACTION_UP, x, y);
		}
		idle(500);
	}

	public void longPress(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// 800 ms of looper time between down and up lets the long-press timeout pass.
		idle(800);
		touch(MotionEvent.ACTION_UP, x, y);
		idle(500);
	}

	public void drag(int x1, int y1, int x2, int y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		idle(100);
		touch(MotionEvent.ACTION_MOVE, x2, y2);
		idle(200);
		touch(MotionEvent.ACTION_UP, x2, y2);
		idle(500);
	}

	/** Draws one frame, as the screen would. */
	public void draw() {
		// The board must be laid out first, since createBitmap throws on a zero width or height.
		board.draw(new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** The model on the board. */
	@SuppressWarnings("unchecked")
	public FSM model() throws ReflectiveOperationException {
		// Reads the private automatas list by reflection and picks the model at the board's
		// current position.
		Field models = InterfazControl.class.getDeclaredField("automatas");
		models.setAccessible(true);
		return ((List<FSM>) models.get(board)).get(board.getModelPosition());
	}

	public static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Types into the latest dialog's field, then presses one of its buttons. */
	public static void answer(String text, int button) {
		AlertDialog dialog = dialog();
		// Null text leaves the field as it is, for dialogs that are only confirmed; otherwise the
		// dialog's custom view must be an EditText.
		if (text != null) {
			((EditText) shadowOf(dialog).getView()).setText(text);
		}
		dialog.getButton(button).performClick();
		idle(0);
	}

}
