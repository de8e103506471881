package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.bribetix.automata.Board;

import model.Edge;
import model.FSM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import view.model.VNode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h800dp")
public class BoardTest {

	@Test
	public void drawingByTouch() throws Exception {
		Board b = new Board(0);
		FSM m = b.model();
		b.doubleTap(150, 250);
		b.doubleTap(450, 250);
		assertEquals(2, m.nodes.size());
		VNode a = (VNode) m.nodes.get(0), c = (VNode) m.nodes.get(1);
		assertEquals("A", a.name);
		assertEquals("B", c.name);
		b.doubleTap(450, 250);
		assertTrue(c.acceptor);

		b.drag(150, 250, 400, 250);
		Board.answer("a", DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, m.edges.size());
		Edge edge = m.edges.get(0);
		assertEquals(a, edge.tail);
		assertEquals(c, edge.head);

		// Moved away, the label stands clear of both states: a tap on it edits the words.
		b.drag(350, 200, 150, 250);
		b.draw();
		b.tap(255, 205);
		Board.answer("a,b", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("a,b", edge.inputWordsString);

		// A long press opens the option bar: a self loop, then a new name.
		b.longPress(450, 250);
		b.tap(70, 70);
		Board.answer("c", DialogInterface.BUTTON_POSITIVE);
		b.tap(220, 70);
		Board.answer("Q", DialogInterface.BUTTON_POSITIVE);
		b.tap(300, 400);
		assertEquals("Q", c.name);
		assertEquals(2, m.edges.size());
		assertEquals(c, m.edges.get(1).tail);
		assertEquals(c, m.edges.get(1).head);

		b.tap(255, 205);
		Board.answer(null, DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, m.edges.size());
		assertTrue(a.outgoingEdges.isEmpty());

		// Dragged onto the delete zone, a state goes with its transitions, and asks to join none.
		b.doubleTap(300, 560);
		b.drag(450, 250, 300, 640);
		assertEquals(2, m.nodes.size());
		assertTrue(m.edges.isEmpty());
		assertFalse(Board.dialog().isShowing());
	}

}
