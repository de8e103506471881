/*
 * Robolectric tests for three view rules: how Configuration maps colour resource ids to indices in
 * its colour list, how DeleteZone's radius changes as updatePosition reports inside or outside,
 * and how WindowLayer's option menu opens on a node, sends button events through an
 * EventDispatcher and closes on a touch elsewhere.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.bribetix.automata.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import view.interfaces.EventDispatcher;
import view.model.Configuration;
import view.model.VNode;

@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {

	/**
	 * Real app resources from the Robolectric application, so colour values and names match the
	 * build's resource files.
	 */
	private final Resources res = RuntimeEnvironment.getApplication().getResources();

	@Test
	public void configurationKeepsColourIndicesAndFallsBackToTheFirst() {
		// The four ids are expected to land at list indices 1, 5, 0 and 4, and getBackground
		// resolves index 1 back to red's colour value.
		Configuration config = new Configuration(res, R.color.red, R.color.green, R.color.grid_color, R.color.Orange);
		assertEquals(1, config.getBackgroundIndex());
		assertEquals(5, config.getNodesIndex());
		assertEquals(0, config.getEdgesIndex());
		assertEquals(4, config.getTextColorIndex());
		assertEquals(res.getColor(R.color.red), config.getBackground());
		// Index 2 of the same list is expected to be almost_white.
		config.setBackground(2);
		assertEquals(res.getColor(R.color.almost_white), config.getBackground());
		assertEquals(res.getString(R.string.green), config.getColorNames(res)[5]);
	}

	@Test
	public void deleteZoneGrowsInsideAndResetsOutside() {
		DeleteZone zone = new DeleteZone(0, 0, 30, null);
		zone.updatePosition(false);
		assertEquals(30, zone.deleteRadius);
		// Each inside call adds 20 to the radius, from 30 up to a cap of 130, so the sixth call
		// leaves it at 130.
		int[] growth = {50, 70, 90, 110, 130, 130};
		for (int radius : growth) {
			zone.updatePosition(true);
			assertEquals(radius, zone.deleteRadius);
		}
		assertTrue(zone.enterDeleteZone);
		zone.updatePosition(false);
		assertEquals(30, zone.deleteRadius);
		assertFalse(zone.enterDeleteZone);
	}

	@Test
	public void optionBarButtonsSendTheirEvents() {
		List<Object[]> events = new ArrayList<Object[]>();
		EventDispatcher dispatcher = new EventDispatcher().setReceiveEventListener(
				(arguments, id) -> events.add(new Object[] {arguments[0], id}));
		WindowLayer layer = new WindowLayer(800, 1000, dispatcher, new AutomataResources(res));
		VNode node = new VNode("A", 0, 0, 40);

		// Before the menu opens, a touch on the bar area counts as no hit.
		assertFalse(layer.collide(50, 50));
		layer.setUpOptionMenu(node);
		assertTrue(node.selected);
		assertTrue(layer.collide(50, 50));
		assertTrue(layer.collide(250, 50));
		assertTrue(layer.collide(195, 50));
		// Three touches hit the bar but only two produce events: the first carries the node and id
		// 3, the second id 0.
		assertEquals(2, events.size());
		assertSame(node, events.get(0)[0]);
		assertEquals(3, events.get(0)[1]);
		assertEquals(0, events.get(1)[1]);

		// A touch away from the bar returns false, closes the menu and clears the node's
		// selection.
		assertFalse(layer.collide(400, 500));
		assertFalse(layer.isOptionMenuOpen());
		assertFalse(node.selected);
	}

}
