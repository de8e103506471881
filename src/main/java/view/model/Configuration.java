/*
 * Keeps the color choices for background, nodes, edges and text as positions in COLORS. It
 * resolves every COLORS entry to an actual color value once, when it is constructed. The index
 * getters and the setters work with those positions, while the plain getters look the position up
 * in colors to return the color value. Names from getColorNames come in the same order, so a
 * position picked from that list can go straight to a setter. The grid flag starts true.
 */
package view.model;

import android.content.res.Resources;

import com.bribetix.automata.R;

public class Configuration {

	//Pairs of the color's name string id and the color's resource id
	public static final int[][] COLORS = {
		{R.string.blue, R.color.tablero_background},
		{R.string.red, R.color.red},
		{R.string.white, R.color.almost_white},
		{R.string.black, R.color.font_color},
		{R.string.orange, R.color.Orange},
		{R.string.green, R.color.green}
	};

	private int background;
	private int nodes;
	private int edges;
	private int textColor;
	private boolean useGrid;
	public int[] colors;

	public Configuration(Resources r, int background, int nodes, int edges, int textColor) {
		// The constructor takes color resource ids, unlike the setters, and turns each one into
		// its COLORS position. An id that is not listed becomes 0, the first entry.
		this.background = getColorIndex(background);
		this.nodes = getColorIndex(nodes);
		this.edges = getColorIndex(edges);
		this.textColor = getColorIndex(textColor);

		useGrid = true;

		// colors runs parallel to COLORS, so colors[i] holds the resolved value of COLORS[i][1].
		colors = new int[COLORS.length];
		for(int i=0; i<colors.length; i++) {
			colors[i] = r.getColor(COLORS[i][1]);
		}
	}

	private int getColorIndex(int color) { //Return the index of the color resource in the COLORS array,
		for(int i=0; i<COLORS.length; i++) { //or 0 when it is not there
			if(color == COLORS[i][1]) {
				return i;
			}
		}

		return 0;
	}

	public String[] getColorNames(Resources r) {
		String[] result = new String[COLORS.length];
		for(int i=0; i<result.length; i++) {
			result[i] = r.getString(COLORS[i][0]); //Getting the color's name from its string id
		}
		return result;
	}

	public int getBackgroundIndex() {
		return background;
	}
	public int getBackground() {
		return colors[background];
	}
	/**
	 * Expects a COLORS position. A value outside 0 to COLORS.length-1 makes getBackground throw
	 * ArrayIndexOutOfBoundsException; the other setters and getters behave the same way.
	 */
	public void setBackground(int background) {
		this.background = background;
	}

	public int getNodesIndex() {
		return nodes;
	}
	public int getNodes() {
		return colors[nodes];
	}
	public void setNodes(int nodes) {
		this.nodes = nodes;
	}

	public int getEdgesIndex() {
		return edges;
	}
	public int getEdges() {
		return colors[edges];
	}
	public void setEdges(int edges) {
		this.edges = edges;
	}

	public int getTextColorIndex() {
		return textColor;
	}
	public int getTextColor() {
		return colors[textColor];
	}
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public boolean isUsingGrid() {
		return useGrid;
	}
	public void setUsingGrid(boolean useGrid) {
		this.useGrid = useGrid;
	}

	public int[] getColors() {
		return colors;
	}

}
