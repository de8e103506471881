/*
 * Robolectric tests for the XML layer: saving an FSM with XmlManager and opening it again must
 * give back the same nodes, edges and window numbers, and the strings that VNode and XmlBuilder
 * write must be readable by XmlParser. The round trip checks node order, edge endpoints as the
 * reopened node objects, and incoming-edge counts.
 */
package xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import model.FSM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import view.model.VEdge;
import view.model.VNode;

@RunWith(RobolectricTestRunner.class)
public class XmlTest {

	@Test
	public void aSavedModelOpensAsItWas() throws Exception {
		FSM fsm = new FSM();
		VNode a = new VNode("A", 10, 20, 40), b = new VNode("B", 300, 400, 40);
		a.acceptor = true;
		// B goes in before A, so the reopened list is expected to keep insertion order, not name
		// order.
		fsm.nodes.add(b);
		fsm.nodes.add(a);
		fsm.addEdge(new VEdge("x,y", b, a));
		fsm.addEdge(new VEdge("z", a, a));

		// The file is named after the model name plus .xml inside the app folder, and the two
		// numbers after the name come back through the window array.
		File file = XmlManager.saveModel(fsm, "round", 30, 60);
		assertEquals(new File(XmlManager.getAppFolder(), "round.xml"), file);
		int[] window = new int[2];
		FSM opened = XmlManager.openModel(file, window, 40);

		assertArrayEquals(new int[] {30, 60}, window);

		assertEquals(2, opened.nodes.size());
		VNode b2 = (VNode) opened.nodes.get(0), a2 = (VNode) opened.nodes.get(1);
		assertEquals("B", b2.name);
		assertFalse(b2.acceptor);
		assertTrue(a2.acceptor);
		assertEquals(300, b2.x);
		assertEquals(400, b2.y);
		assertEquals(40, a2.radius);
		assertEquals(2, opened.edges.size());
		assertEquals("x,y", opened.edges.get(0).inputWordsString);
		// Endpoints must be the very node objects in the reopened list, so the edge from B and the
		// self loop on A together give A two incoming edges.
		assertSame(b2, opened.edges.get(0).tail);
		assertSame(a2, opened.edges.get(0).head);
		assertSame(a2, opened.edges.get(1).tail);
		assertSame(a2, opened.edges.get(1).head);
		assertEquals(2, a2.incomingEdges.size());
	}

	@Test
	public void builderWritesWhatParserReads() {
		VNode a = new VNode("A", 10, 20, 40);
		a.acceptor = true;
		String xml = a.toXml();
		assertEquals("<node><name>A</name><acpt>1</acpt><xpos>10</xpos><ypos>20</ypos></node>", xml);
		assertEquals("A", XmlParser.readByTag(xml, XmlConstants.NAME, 0));
		assertEquals("20", XmlParser.readByTag(xml, XmlConstants.Y, 0));
		assertNull(XmlParser.readByTag(xml, XmlConstants.EDGE, 0));
		// "<node>" is six characters, so a search from offset 7 starts past "<name>" and finds
		// nothing.
		assertNull(XmlParser.readByTag(xml, XmlConstants.NAME, 7));
		// The limit after "<name>A</name>" from offset 0 is 6 + 1 + 7 = 14; with a null value the
		// offset comes back unchanged.
		assertEquals(14, XmlParser.guessNextLimit(XmlConstants.NAME, "A", 0));
		assertEquals(7, XmlParser.guessNextLimit(XmlConstants.NAME, null, 7));

		XmlBuilder child = new XmlBuilder("b").setValue("1");
		XmlBuilder parent = new XmlBuilder("a").addChildren(child);
		assertEquals("<a><b>1</b></a>", parent.toString());
		// The parent keeps its rendered text, so a child change stays hidden until
		// recursiveResetOfToString clears the cached strings down the tree.
		child.setValue("2");
		assertEquals("<a><b>1</b></a>", parent.toString());
		parent.recursiveResetOfToString();
		assertEquals("<a><b>2</b></a>", parent.toString());
		assertEquals("<a>v</a>", parent.setValue("v").toString());
	}

}
