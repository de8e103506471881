package view;

public class Geometry {

	public static double distance(double x1, double y1, double x2, double y2) {
		return Math.hypot(x2 - x1, y2 - y1);
	}

	/**
	 * The angle in radians of the direction from the second point towards the first.
	 */
	public static double angleBetweenTwoPoints(double x1, double y1, double x2, double y2) {
		return Math.atan2(y1 - y2, x1 - x2);
	}

}
