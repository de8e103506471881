/*
 * Unit tests of FSM.reduce and FSM.remove on machines built state by state, where the first state
 * added is the initial one. The helpers add nodes straight to the list and edges through addEdge,
 * so the edge lists at both ends are filled.
 */
package model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FSMTest {

	private final FSM fsm = new FSM();

	private Node state(String name, boolean acceptor) {
		Node node = new Node(name);
		node.acceptor = acceptor;
		fsm.nodes.add(node);
		return node;
	}

	private void edge(String words, Node tail, Node head) {
		fsm.addEdge(new Edge(words, tail, head));
	}

	@Test
	public void reduceMergesEquivalentStatesAndLeavesOutUnreachableOnes() {
		// Nothing reaches D, so D is left out. B and C both accept, and every word leads them back
		// into their own block, so one round gives {A} {B, C} and no later split follows.
		Node a = state("A", false), b = state("B", true), c = state("C", true), d = state("D", false);
		edge("a", a, b);
		edge("b", a, c);
		edge("a, b", b, b);
		edge("a", c, c);
		edge("b", c, b);
		edge("a", d, a);

		FSM reduced = fsm.reduce();
		assertEquals("{A} {B, C}", fsm.partitionString);
		assertEquals(2, reduced.nodes.size());
		Node first = reduced.nodes.get(0), second = reduced.nodes.get(1);
		assertEquals("A", first.name);
		assertEquals("B", second.name);
		assertTrue(second.acceptor);
		// Only the representatives' edges are copied: A's a and b, which now both end at the B
		// block, and B's a, b loop. C's edges are dropped.
		assertEquals(3, reduced.edges.size());
		for (Edge edge : reduced.edges) {
			assertSame(second, edge.head);
			assertTrue(reduced.nodes.contains(edge.tail));
		}
		assertEquals(2, first.outgoingEdges.size());
		assertEquals("a, b", second.outgoingEdges.get(0).inputWordsString);
		assertEquals(3, second.incomingEdges.size());
	}

	@Test
	public void aMissingTransitionSplitsABlock() {
		// C has no outgoing edge while B has a, so their signatures differ and a second round
		// splits them.
		Node a = state("A", false), b = state("B", true), c = state("C", true);
		edge("a", a, b);
		edge("b", a, c);
		edge("a", b, b);

		assertEquals(3, fsm.reduce().nodes.size());
		assertEquals("{A} {B, C}\n{A} {B} {C}", fsm.partitionString);
	}

	@Test
	public void aMinimalMachineStaysAsItIs() {
		// Already minimal: the split by acceptance gives single states and no later round changes
		// it.
		Node a = state("A", false), b = state("B", true);
		edge("a", a, b);
		edge("a", b, a);

		FSM reduced = fsm.reduce();
		assertEquals("{A} {B}", fsm.partitionString);
		assertEquals(2, reduced.nodes.size());
		assertEquals(2, reduced.edges.size());
	}

	@Test
	public void removeTakesTheStatesTransitions() {
		Node a = state("A", false), b = state("B", false), c = state("C", false);
		edge("x", a, b);
		edge("y", b, c);
		edge("z", b, b);
		edge("w", a, c);

		// Removing B takes x, y and z with it, leaving only w from A to C.
		fsm.remove(b);
		assertFalse(fsm.nodes.contains(b));
		assertEquals(1, fsm.edges.size());
		assertEquals("w", fsm.edges.get(0).inputWordsString);
		assertEquals(1, a.outgoingEdges.size());
		assertEquals(1, c.incomingEdges.size());
	}

}
