/*
 * Stand-in for the game-loop library's game (a small working replacement, not the library
 * itself): one screen of a GameManagerView, sized to the view, which the view steps and draws
 * every period.
 */
package co.edu.icesi.tv.game;

import android.graphics.Canvas;

public abstract class Game {

	public int width;
	public int height;

	public Game(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Reads the interactive objects that the view was given.
	 */
	protected abstract void move(Object[] log);

	protected abstract void collision();

	protected abstract void refresh();

	protected abstract void render(Canvas canvas);

}
