/*
 * Adds a position, a radius, a selection flag and a rotating angle to a Node. setPosition moves
 * the node and marks every incoming and outgoing edge as moved, so each VEdge rebuilds its path on
 * its next getPath. Assigning x and y directly, as keepInMap and getAway do, marks no edges.
 */
package view.model;

import model.Edge;
import model.Node;

import xml.XmlBuilder;
import xml.XmlConstants;

public class VNode extends Node{

	public int x, y;
	public int radius;

	public boolean selected;
	private int angle;

	public VNode(String s, int x, int y, int radius) {
		super(s);
		this.x = x;
		this.y = y;
		this.radius = radius;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;

		// Every edge attached here must be a VEdge, or the cast throws ClassCastException.
		for(Edge v: outgoingEdges) {
			((VEdge)v).moved = true;
		}
		for(Edge v: incomingEdges) {
			((VEdge)v).moved = true;
		}
	}

	public void keepInMap(int width, int height) {
		if(x < 0) {
			x = 0;
		} else if(x > width) {
			x = width;
		}

		if(y < 0) {
			y = 0;
		} else if(y > height) {
			y = height;
		}
	}

	/**
	 * Steps 50 px away from u on each axis; on an equal coordinate it moves toward the negative
	 * side.
	 */
	public void getAway(VNode u) {
		if(this.x > u.x) {
			this.x += 50;
		} else {
			this.x -= 50;
		}

		if(this.y > u.y) {
			this.y += 50;
		} else {
			this.y -= 50;
		}
	}

	public int getAngle() {
		// Each call advances the angle by 15 degrees and wraps, so 345 becomes 0.
		angle = (angle + 15) % 360;
		return angle;
	}

	@Override
	public Object clone() {
		// The copy keeps the name, position, radius, acceptor flag and consecutive number, but
		// none of the edges.
		VNode result = new VNode("" + name, x, y, radius);
		result.acceptor = acceptor;
		result.consecutive = consecutive;
		return result;
	}

	public String toXml() {
		return new XmlBuilder(XmlConstants.NODE).
			addChildren(new XmlBuilder(XmlConstants.NAME).setValue(name)).
			addChildren(new XmlBuilder(XmlConstants.ACCEPTOR).setValue((acceptor == true ? "1" : "0"))).
			addChildren(new XmlBuilder(XmlConstants.X).setValue("" + x)).
			addChildren(new XmlBuilder(XmlConstants.Y).setValue("" + y)).
			toString();
	}

}
