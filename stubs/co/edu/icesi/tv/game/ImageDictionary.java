/*
 * Stand-in for the game-loop library's image dictionary (a small working replacement, not the
 * library itself): the subclass fills imageNames with drawable ids, and each image is decoded from
 * the resources once, when it is first asked for.
 */
package co.edu.icesi.tv.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageDictionary {

	protected int[] imageNames;
	private final Bitmap[] images;
	private final Resources resources;

	public ImageDictionary(int count, Resources res) {
		imageNames = new int[count];
		images = new Bitmap[count];
		resources = res;
	}

	public Bitmap getImage(int i) {
		if(images[i] == null) {
			images[i] = BitmapFactory.decodeResource(resources, imageNames[i]);
		}
		return images[i];
	}

	public Resources getResources() {
		return resources;
	}

}
