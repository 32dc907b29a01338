/*
 * Draws circles given by centre and radius and tests whether two such circles overlap, for the
 * panel's painting and hit tests.
 */
package org.mirotia.rs.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

public class GraphicsUtils {

	public static void pDrawCenteredCircle(Point p, int pSize, Color c, Graphics g,
			boolean filled) {
		int xTop = ((int) p.getX()) - pSize;
		int yTop = ((int) p.getY()) - pSize;
		int pDiameter = pSize * 2;
		g.setColor(c);
		if (filled) {
			g.fillOval(xTop, yTop, pDiameter, pDiameter);
		} else {
			if (g instanceof Graphics2D) {
				Graphics2D gg = (Graphics2D) g;
				// The 3-pixel stroke is left on the Graphics object for later drawing.
				gg.setStroke(new BasicStroke(3));
			}
			g.drawOval(xTop, yTop, pDiameter, pDiameter);
		}
	}

	public static boolean doTargetsOverlap(Point p1, int size1, Point p2, int size2) {
		// Strict comparison: touching circles do not count, and size2 0 tests a point inside the
		// circle.
		return (p1.distance(p2) < size1 + size2);
	}

}
