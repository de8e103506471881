/*
 * Draws a transition between two VNodes as a quadratic curve with an arrowhead, storing the
 * curve's control point in x and y and both shapes as Paths. getPath builds them only when none
 * exists yet or when moved is set, and then clears the flag. VNode.setPosition sets moved on every
 * attached edge. Coordinates are shifted by the window offsets passed in. toXml writes the edge
 * using its nodes' consecutive numbers.
 */
package view.model;

import android.graphics.Path;

import model.Edge;
import model.Node;

import view.Geometry;

import xml.XmlBuilder;
import xml.XmlConstants;

public class VEdge extends Edge{

	public Path arrow;
	public int x, y;

	public boolean moved;
	public Path path;

	public VEdge(String s, VNode tail, VNode head) {
		super(s, tail, head);
	}

	public Path getPath(int xWindow, int yWindow) {
		if(path == null || moved) {
			generatePath(xWindow, yWindow);
		}
		moved = false;
		return path;
	}

	private void generatePath(int xWindow, int yWindow) {
		// Both ends are shifted by half the tail's radius, so each endpoint is the node position
		// minus that offset minus the window offset.
		int aux = ((VNode)tail).radius/2;
		int x1 = ((VNode) tail).x-aux-xWindow;
		int y1 = ((VNode) tail).y-aux-yWindow;
		int x4 = ((VNode) head).x-aux-xWindow;
		int y4 = ((VNode) head).y-aux-yWindow;
		
		path = new Path();
		path.moveTo(x1, y1);
		
		if(head != tail) {
			x = (x1+x4)/2;
			y = (y1+y4)/2;
			
			// The control point is the midpoint pushed 25 px on each axis depending on direction.
			// For tail (0,0) and head (100,100), with radius and window 0, the midpoint (50,50)
			// becomes (75,25).
			if(((VNode) tail).x < ((VNode) head).x) {
				y -= 25;
			} else {
				y += 25;
			}
			
			if(((VNode) tail).y < ((VNode) head).y) {
				x += 25;
			} else {
				x -= 25;
			}
			
			path.quadTo(x, y, x4, y4);
		} else {
			int radius = ((VNode)head).radius;
			x = (int) (x4-radius*2.5);
			y = y4;
			path.quadTo(x4-radius*2, y4+radius*2, x, y);
			path.lineTo(x4, y4);
		}
		
		// The arrow's first point lies one head radius from the end point, along the angle
		// Geometry gives for the control point and the end point. The next side runs 20 px, turned
		// back by 30 degrees, and the last runs 18 px, turned a further 120 degrees.
		double angle = Geometry.angleBetweenTwoPoints(x, y, x4, y4); //ANGLE OF THE ARROW
		double x2 = x4 + ((VNode)head).radius*Math.cos(angle); //THOSE ARE THE 3 POINTS THAT FORM THE ARROW
		double y2 = y4 + ((VNode)head).radius*Math.sin(angle);
		angle -= Math.PI/6;
		double x3 = x2 + 20*Math.cos(angle);
		double y3 = y2 + 20*Math.sin(angle);
		angle += Math.PI*2/3;
		double x5 = x3 + 18*Math.cos(angle);
		double y5 = y3 + 18*Math.sin(angle);
		
		arrow = new Path();
		arrow.moveTo((int)x2, (int)y2);
		arrow.lineTo((int)x3, (int)y3);
		arrow.lineTo((int)x5, (int)y5);
	}

	@Override
	public Edge clone(Node tail, Node head) {
		// The copy shares only the input words; its path is null, so its first getPath builds one.
		return new VEdge("" + inputWordsString, (VNode)tail, (VNode)head);
	}

	public String toXml() {
		return new XmlBuilder(XmlConstants.EDGE).
			addChildren(new XmlBuilder(XmlConstants.INPUT_WORDS).setValue(inputWordsString)).
			addChildren(new XmlBuilder(XmlConstants.HEAD).setValue("" + head.consecutive)).
			addChildren(new XmlBuilder(XmlConstants.TAIL).setValue("" + tail.consecutive)).
			toString();
	}

}
