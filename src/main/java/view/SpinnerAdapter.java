/*
 * Supplies spinner rows that pair a text label with a coloured swatch. The same row layout serves
 * both the closed spinner and its drop-down list, and the colours array is read at the same
 * position as the names passed to the superclass.
 */
package view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bribetix.automata.R;

/**
 * Shows each colour's name beside a swatch of that colour, so that a position is the colour's
 * index in Configuration.COLORS.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

	private final int resource;
	private final int[] colors;
	private final LayoutInflater inflater;

	public SpinnerAdapter(Context context, int resource, String[] names, int[] colors,
			LayoutInflater inflater) {
		super(context, resource, names);
		this.resource = resource;
		this.colors = colors;
		this.inflater = inflater;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getRow(position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getRow(position, convertView, parent);
	}

	/**
	 * Reuses the recycled row when one is given and inflates the layout otherwise; passing false
	 * leaves attaching the row to the spinner. A recycled row still shows its earlier item, so
	 * both views are refilled on every call.
	 */
	private View getRow(int position, View row, ViewGroup parent) {
		if(row == null) {
			row = inflater.inflate(resource, parent, false);
		}
		// Needs colors to have at least as many entries as names, or a late position throws
		// ArrayIndexOutOfBoundsException.
		row.findViewById(R.id.colorSwatch).setBackgroundColor(colors[position]);
		((TextView) row.findViewById(R.id.colorName)).setText(getItem(position));
		return row;
	}

}
