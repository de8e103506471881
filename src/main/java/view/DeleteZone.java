/*
 * Tracks a circular delete area at (x, y). updatePosition grows its radius while something is
 * inside and resets it otherwise. draw paints the grown circle and the delete icon.
 */
package view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import co.edu.icesi.tv.game.ImageDictionary;

public class DeleteZone {

	public int x, y;
	public int deleteRadius;
	public boolean enterDeleteZone;
	private final int DELETE_RADIUS;
	private ImageDictionary resources;

	public DeleteZone(int x, int y, int radius, ImageDictionary images) {
		this.x = x;
		this.y = y;
		this.DELETE_RADIUS = radius;
		this.resources = images;
	}

	public void updatePosition(boolean enterDeleteZone) {
		this.enterDeleteZone = enterDeleteZone;
		if (enterDeleteZone) {
			// Grows by 20 per call while below four times the base; e.g. base 30 grows 50, 70, 90,
			// 110, 130, then stops.
			if (deleteRadius < DELETE_RADIUS * 4)
				deleteRadius += 20;
		} else
			deleteRadius = DELETE_RADIUS;
	}

	public void draw(Canvas canvas, Paint paint, boolean deletingSelected,
			int xMouse, int yMouse, int xCam) {
		// when entering the delete zone
		if (enterDeleteZone) {
			paint.setColor(Color.LTGRAY);
			paint.setStyle(Style.FILL);
			canvas.drawCircle(x, y, deleteRadius, paint);
		}
		if (deletingSelected) {
			// The icon shifts horizontally by one eighth of (xMouse - xCam - x).
			canvas.drawBitmap(this.resources.getImage(1), x - DELETE_RADIUS
					+ (xMouse - xCam - x) / 8, y - DELETE_RADIUS, paint);
		}
	}

}
