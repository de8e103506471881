package model;

/**
 * A transition from tail to head. Its label may list several input words separated by commas,
 * each one symbol of the automaton.
 */
public class Edge {

	public String inputWordsString;
	public Node tail;
	public Node head;

	public Edge(String inputWords, Node tail, Node head) {
		setInputWords(inputWords);
		this.tail = tail;
		this.head = head;
	}

	public void setInputWords(String inputWords) {
		this.inputWordsString = inputWords;
	}

	/**
	 * The same label between other states; VEdge overrides it to keep the copy drawable.
	 */
	public Edge clone(Node tail, Node head) {
		return new Edge(inputWordsString, tail, head);
	}

}
