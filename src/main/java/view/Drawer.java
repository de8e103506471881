/*
 * Static helpers that paint an FSM onto a Canvas, subtracting the camera offsets xCam and yCam
 * from model coordinates. Edges and nodes are cast to VEdge and VNode, so the automaton must hold
 * only those types. Each call changes the shared Paint's color and style in place.
 */
package view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;

import model.Edge;
import model.FSM;
import model.Node;

import view.model.VEdge;
import view.model.VNode;

public class Drawer {

	public static void drawEdges(Canvas canvas, Paint paint, int lineColor,
			FSM automata, int xCam, int yCam, int maxX, int maxY) {
		for (Edge e : automata.edges) {
			VEdge edge = (VEdge) e;
			paint.setColor(lineColor);
			paint.setStyle(Style.STROKE);
			canvas.drawPath(edge.getPath(xCam, yCam), paint);

			paint.setStyle(Style.FILL);
			canvas.drawPath(edge.arrow, paint);

			// draw text
			paint.setColor(Color.WHITE);
			// A white box sits behind the label, which is shifted left 4 pixels per character;
			// e.g. a 3-character label starts 12 left of edge.x.
			canvas.drawRect(edge.x - 10, edge.y - 10, edge.x + 20, edge.y + 20,
					paint);
			paint.setColor(Color.RED);
			canvas.drawText(edge.inputWordsString, edge.x
					- edge.inputWordsString.length() * 4, edge.y + 8, paint);
		}
	}

	public static void drawNodeToJoin(Canvas canvas, Paint paint, VNode toJoin,
			int xCam, int yCam, int maxX, int maxY) {

		if (toJoin != null) {
			paint.setColor(Color.CYAN);
			paint.setStyle(Style.FILL);
			int r = toJoin.radius / 2;
			canvas.drawCircle(toJoin.x - r - xCam, toJoin.y - r - yCam,
					(int) (toJoin.radius * 1.5), paint);
		}
	}

	public static void drawNodes(Canvas canvas, Paint paint, int fillColor,
			int textColor, FSM automata, int xCam, int yCam, int maxX, int maxY) {
		boolean initial = true;
		for (Node n : automata.nodes) {
			VNode node = (VNode) n;

			// the node
			paint.setColor(fillColor);
			paint.setStyle(Style.FILL);

			// Circles are centered at (x - radius/2, y - radius/2); e.g. radius 40 at (100, 100)
			// with no camera is drawn at (80, 80).
			int r = node.radius / 2;
			int x = node.x - xCam;
			int y = node.y - yCam;

			canvas.drawCircle(x - r, y - r, node.radius, paint);

			if (node.selected) {
				int angle = node.getAngle();
				// The selection wedge spans 270 degrees from 360 minus the node's angle, in a box
				// centered on the drawn circle.
				canvas.drawArc(new RectF(x - node.radius * 1.75F, y
						- node.radius * 1.75F, x + node.radius * 0.75F, y
						+ node.radius * 0.75F), 360 - angle, 270, true, paint);
			}

			// the text
			paint.setColor(textColor);
			canvas.drawText(node.name, node.x - xCam - r
					- ((node.name.length() + 1) * 5), node.y - yCam - r + 5,
					paint);

			if (node.acceptor) {
				paint.setColor(fillColor);
				paint.setStyle(Style.STROKE);
				canvas.drawCircle((node.x - r) - xCam, (node.y - r) - yCam,
						(int) (node.radius * 1.5), paint);
			}
			// Only the first node in the list gets the orange start marker: two thick lines
			// meeting at its circle's leftmost point.
			if (initial) {
				initial = false;
				paint.setColor(0xffef7908);
				paint.setStyle(Style.STROKE);
				float w = paint.getStrokeWidth();
				paint.setStrokeWidth(5);
				canvas.drawLine(node.x - node.radius * 2 - xCam, node.y
						- node.radius - yCam,
						node.x - node.radius - r - xCam, node.y - r - yCam,
						paint);
				canvas.drawLine(node.x - node.radius * 2 - xCam, node.y - yCam,
						node.x - node.radius - r - xCam, node.y - r - yCam,
						paint);
				paint.setStrokeWidth(0);
			}
		}
	}

}
