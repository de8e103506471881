/*
 * Builds and immediately shows a dialog that edits a Configuration. It has a grid checkbox and
 * four spinners (background, nodes, edges, text), which share one adapter built from the
 * configuration's color names and colors and start at its current indexes. Save copies the
 * checkbox state and each spinner's selected position back into the configuration, and both
 * buttons dismiss the dialog.
 */
package view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.bribetix.automata.R;

import view.model.Configuration;

public class ColorSelectionPopup implements View.OnClickListener {

	private Configuration config;

	private AlertDialog alert;
	private CheckBox useGrid;
	private Spinner background, nodes, edges, text;

	public ColorSelectionPopup(Activity a, Configuration config) {
		this.config = config;

		// the popup layout
		LayoutInflater inflater = a.getLayoutInflater();
		View popUpView = inflater.inflate(R.layout.view_colors,
				(ViewGroup) a.findViewById(R.id.colorsView));

		// the alert
		AlertDialog.Builder builder = new AlertDialog.Builder(a);
		// Not cancelable, so the dialog closes only through the save or cancel buttons, whose
		// handler always calls dismiss.
		builder.setCancelable(false);

		alert = builder.create();
		alert.setView(popUpView);

		useGrid = (CheckBox) popUpView.findViewById(R.id.useGrid);
		background = (Spinner) popUpView.findViewById(R.id.backgroundColor);
		nodes = (Spinner) popUpView.findViewById(R.id.nodesColor);
		edges = (Spinner) popUpView.findViewById(R.id.edgesColor);
		text = (Spinner) popUpView.findViewById(R.id.textColor);

		// Buttons
		popUpView.findViewById(R.id.save).setOnClickListener(this);
		popUpView.findViewById(R.id.cancel).setOnClickListener(this);

		SpinnerAdapter adapter = new SpinnerAdapter(a,
				R.layout.view_dropdown_row,
				config.getColorNames(a.getResources()), config.getColors(),
				a.getLayoutInflater());

		background.setAdapter(adapter);
		nodes.setAdapter(adapter);
		edges.setAdapter(adapter);
		text.setAdapter(adapter);

		useGrid.setChecked(config.isUsingGrid());
		// Stored indexes are used directly as spinner positions, so they must be positions in the
		// shared colors list.
		background.setSelection(config.getBackgroundIndex());
		nodes.setSelection(config.getNodesIndex());
		edges.setSelection(config.getEdgesIndex());
		text.setSelection(config.getTextColorIndex());

		// make the popup visible
		alert.show();
	}

	@Override
	public void onClick(View v) {
		// Cancel matches no case, so it only reaches the dismiss below.
		switch (v.getId()) {
		case R.id.save:
			config.setUsingGrid(useGrid.isChecked());
			// Each value saved is a position in the same color list the adapter shows.
			config.setBackground(background.getSelectedItemPosition());
			config.setNodes(nodes.getSelectedItemPosition());
			config.setEdges(edges.getSelectedItemPosition());
			config.setTextColor(text.getSelectedItemPosition());
			break;
		}

		alert.dismiss();
	}
}
