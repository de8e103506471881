package model;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A finite state machine: its states, the first of which is the initial one, and its
 * transitions.
 */
public class FSM {

	public ArrayList<Node> nodes = new ArrayList<Node>();
	public ArrayList<Edge> edges = new ArrayList<Edge>();

	public String tmpName;
	public boolean modified;
	public File file;
	/**
	 * Set by reduce: the partition of each round, one line each.
	 */
	public String partitionString;

	public void addEdge(Edge edge) {
		edges.add(edge);
		edge.tail.outgoingEdges.add(edge);
		edge.head.incomingEdges.add(edge);
	}

	/**
	 * Drops the state with every transition that starts or ends at it.
	 */
	public void remove(Node node) {
		nodes.remove(node);
		Iterator<Edge> it = edges.iterator();
		while(it.hasNext()) {
			Edge edge = it.next();
			if(edge.tail == node || edge.head == node) {
				it.remove();
				edge.tail.outgoingEdges.remove(edge);
				edge.head.incomingEdges.remove(edge);
			}
		}
	}

	/**
	 * Returns the minimal equivalent machine. States the initial one cannot reach are left out;
	 * the rest start split into accepting and non-accepting, and each round splits the blocks
	 * again by the blocks that every input word leads to, until no block splits. Each block
	 * becomes a copy of its first state, and the edges of those states are copied between blocks.
	 */
	public FSM reduce() {
		ArrayList<Node> states = reachableStates();

		HashMap<Node, Integer> block = new HashMap<Node, Integer>();
		for(Node node: states) {
			block.put(node, node.acceptor ? 1 : 0);
		}
		int blocks = renumber(states, block, new HashMap<Node, String>());

		StringBuilder partitions = new StringBuilder();
		while(true) {
			partitions.append(partitionToString(states, block, blocks)).append('\n');

			// A state's signature: for each word, the blocks it leads to. A word with no
			// transition is left out, which counts as one more target.
			HashMap<Node, String> signature = new HashMap<Node, String>();
			for(Node node: states) {
				TreeMap<String, TreeSet<Integer>> targets = new TreeMap<String, TreeSet<Integer>>();
				for(Edge edge: node.outgoingEdges) {
					for(String word: words(edge)) {
						if(!targets.containsKey(word)) {
							targets.put(word, new TreeSet<Integer>());
						}
						targets.get(word).add(block.get(edge.head));
					}
				}
				signature.put(node, targets.toString());
			}

			int refined = renumber(states, block, signature);
			if(refined == blocks) {
				break;
			}
			blocks = refined;
		}
		partitionString = partitions.toString().trim();

		FSM result = new FSM();
		Node[] representatives = new Node[blocks];
		Node[] copies = new Node[blocks];
		for(Node node: states) {
			int b = block.get(node);
			if(representatives[b] == null) {
				representatives[b] = node;
				copies[b] = (Node) node.clone();
				result.nodes.add(copies[b]);
			}
		}

		HashSet<String> copied = new HashSet<String>();
		for(Node representative: representatives) {
			for(Edge edge: representative.outgoingEdges) {
				int from = block.get(edge.tail);
				int to = block.get(edge.head);
				if(copied.add(from + " " + to + " " + edge.inputWordsString)) {
					result.addEdge(edge.clone(copies[from], copies[to]));
				}
			}
		}
		return result;
	}

	/**
	 * The states the initial one reaches, itself included, in the order of nodes.
	 */
	private ArrayList<Node> reachableStates() {
		ArrayList<Node> reached = new ArrayList<Node>();
		if(!nodes.isEmpty()) {
			reached.add(nodes.get(0));
			for(int i = 0; i < reached.size(); i++) {
				for(Edge edge: reached.get(i).outgoingEdges) {
					if(!reached.contains(edge.head)) {
						reached.add(edge.head);
					}
				}
			}
		}
		ArrayList<Node> result = new ArrayList<Node>();
		for(Node node: nodes) {
			if(reached.contains(node)) {
				result.add(node);
			}
		}
		return result;
	}

	private static ArrayList<String> words(Edge edge) {
		ArrayList<String> result = new ArrayList<String>();
		for(String word: edge.inputWordsString.split(",")) {
			if(word.trim().length() > 0) {
				result.add(word.trim());
			}
		}
		return result;
	}

	/**
	 * Gives states with the same block and signature one block, numbered in the order of the
	 * states, and returns how many blocks there are.
	 */
	private static int renumber(ArrayList<Node> states, HashMap<Node, Integer> block,
			HashMap<Node, String> signature) {
		LinkedHashMap<String, Integer> numbers = new LinkedHashMap<String, Integer>();
		for(Node node: states) {
			String key = block.get(node) + "#" + signature.get(node);
			if(!numbers.containsKey(key)) {
				numbers.put(key, numbers.size());
			}
			block.put(node, numbers.get(key));
		}
		return numbers.size();
	}

	private static String partitionToString(ArrayList<Node> states, HashMap<Node, Integer> block,
			int blocks) {
		StringBuilder result = new StringBuilder();
		for(int b = 0; b < blocks; b++) {
			StringBuilder names = new StringBuilder();
			for(Node node: states) {
				if(block.get(node) == b) {
					names.append(names.length() > 0 ? ", " : "").append(node.name);
				}
			}
			result.append(result.length() > 0 ? " " : "").append('{').append(names).append('}');
		}
		return result.toString();
	}

	/**
	 * The model's name: its file's name once opened or saved, else the name it was given.
	 */
	@Override
	public String toString() {
		if(file != null) {
			return file.getName();
		}
		return tmpName != null ? tmpName : "Untitled";
	}

}
