/*
 * Builds a nested tag string in which each builder holds either a text value or a list of child
 * builders; setting one clears the other. On its first call toString fills value with the
 * children's concatenated output and reuses it afterwards. After a child changes,
 * recursiveResetOfToString must run before the output reflects the change.
 */
package xml;

import java.util.LinkedList;

public class XmlBuilder {

	public String tag;
	public String value;
	public LinkedList<XmlBuilder> children;

	public XmlBuilder(String tag) {
		this.tag = tag;
	}

	public XmlBuilder setValue(String value) {
		children = null;
		this.value = value;
		return this;
	}

	public XmlBuilder addChildren(XmlBuilder child) {
		value = null;
		if(children == null) {
			children = new LinkedList<XmlBuilder>();
		}
		children.add(child);
		return this;
	}

	/**
	 * The concatenated children are kept in value, so later changes need recursiveResetOfToString.
	 */
	protected void generateChildrenBasedValue() {
		value = "";
		if(children != null) {
			for(XmlBuilder x: children) {
				value += x.toString();
			}
		}
	}

	/**
	 * Only builders that have children drop their cached value, so leaf text stays.
	 */
	public void recursiveResetOfToString() {
		if(children != null) {
			value = null;
			for(XmlBuilder x: children) {
				x.recursiveResetOfToString();
			}
		}
	}

	@Override
	public String toString() {
		if(value == null) {
			generateChildrenBasedValue();
		}
		return "<" + tag + ">" + value + "</" + tag + ">";
	}

}
