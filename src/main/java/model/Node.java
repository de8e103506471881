package model;

import java.util.ArrayList;

/**
 * A state of the machine. The board's VNode adds its position and radius.
 */
public class Node {

	public String name;
	public boolean acceptor;
	/**
	 * The state's position in its model's list, set on every save; edges are written by it.
	 */
	public int consecutive;
	public ArrayList<Edge> outgoingEdges = new ArrayList<Edge>();
	public ArrayList<Edge> incomingEdges = new ArrayList<Edge>();

	public Node(String name) {
		this.name = name;
	}

	/**
	 * A copy with no edges: the lists of the copy are filled by whoever joins it.
	 */
	@Override
	public Object clone() {
		Node result = new Node(name);
		result.acceptor = acceptor;
		result.consecutive = consecutive;
		return result;
	}

}
