/*
 * Registers five drawable resource ids in the inherited imageNames table so images can be fetched
 * by index.
 */
package view;

import android.content.res.Resources;

import co.edu.icesi.tv.game.ImageDictionary;

import com.bribetix.automata.R;

public class AutomataResources extends ImageDictionary {

	private static final int NUMBER_IMAGE = 5;

	private static final int INFO = 0;

	public AutomataResources(Resources res) {
		super(NUMBER_IMAGE, res);

		imageNames[INFO] = R.drawable.info;		
		// Index 1 holds the platform delete icon, which DeleteZone draws with getImage(1).
		imageNames[1] = android.R.drawable.ic_delete;

		imageNames[2] = R.drawable.cicle;
		imageNames[3] = R.drawable.bin_full;
		imageNames[4] = R.drawable.ic_launcher_free;
	}

}
