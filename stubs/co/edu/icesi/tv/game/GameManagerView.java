/*
 * Stand-in for the game-loop library's view (a small working replacement, not the library
 * itself). While it runs, every period it calls managerCall, then the game's move, collision and
 * refresh, and redraws with the game's render, all on the UI thread. The game is made once the
 * view has its size, and made again when the size changes. Touch handling stays View's.
 */
package co.edu.icesi.tv.game;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public abstract class GameManagerView extends View {

	private final ImageDictionary images;
	private final int period;
	private Object[] interactiveObjects;
	private int gameIndex = -1;
	private Game game;
	private boolean running;

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			managerCall();
			if(game != null) {
				game.move(interactiveObjects);
				game.collision();
				game.refresh();
				invalidate();
			}
			if(running) {
				postDelayed(this, period);
			}
		}
	};

	public GameManagerView(Context context, ImageDictionary images, int periodMillis) {
		super(context);
		this.images = images;
		this.period = periodMillis;
	}

	public abstract Game onCreateGame(int index);

	public abstract void managerCall();

	public void setInteractiveObjects(Object[] objects) {
		interactiveObjects = objects;
	}

	public ImageDictionary getImageDictionary() {
		return images;
	}

	public void changeToGame(int index) {
		gameIndex = index;
		if(getWidth() > 0 && getHeight() > 0) {
			game = onCreateGame(index);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(gameIndex >= 0 && w > 0 && h > 0) {
			game = onCreateGame(gameIndex);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(game != null) {
			game.render(canvas);
		}
	}

	public void pause() {
		running = false;
		removeCallbacks(step);
	}

	public void resume() {
		if(!running) {
			running = true;
			postDelayed(step, period);
		}
	}

	public void destroy() {
		pause();
	}

}
