/*
 * Tag names that VNode.toXml and VEdge.toXml pass to XmlBuilder for a node's name, acceptor flag
 * and position, and for an edge's input words and end nodes.
 */
package xml;

public class XmlConstants {

	public static final String NAME = "name";
	public static final String NODE = "node";
	public static final String ACCEPTOR = "acpt";
	public static final String X = "xpos";
	public static final String Y = "ypos";
	public static final String EDGE = "edge";
	public static final String INPUT_WORDS = "ipwd";
	public static final String HEAD = "head";
	public static final String TAIL = "tail";

}
