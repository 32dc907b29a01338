package org.mirotia.rs.util;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Random;

public class LineMath {

  /**
   * Shared and public, so assigning a seeded Random makes the chosen target positions repeatable.
   */
  public static Random random = new Random();

  /**
   * Returns a random point on a circle with the given radius, centred on a certain point. The point
   * will always have non-negative coordinates, and will always lie within the given bounds
   *
   * @param pAmpl     The radius of the circle
   * @param pCenter   The center point of the circle
   * @param pBoundingBox The bounds for the point
   * @return The chosen point
   */
  public static Point randomPointOnCircle(double pAmpl, Point2D pCenter, Dimension pBoundingBox) {
    Point pNewPoint;
    int pNewX;
    int pNewY;

    do {
      // Only whole-degree angles are possible, giving 360 candidate points.
      double angle = Math.toRadians(random.nextInt(360));
      pNewX = (int) (pCenter.getX() + (pAmpl * Math.cos(angle)));
      pNewY = (int) (pCenter.getY() + (pAmpl * Math.sin(angle)));

      pNewPoint = new Point(pNewX, pNewY);
    } while (!((pNewX <= pBoundingBox.getWidth())
        && (pNewY <= pBoundingBox.getHeight())
        && (pNewX >= 0)
        && (pNewY >= 0)));

    return pNewPoint;
  }

  /**
   * Returns the point pDist back from pEnd towards pCenter. For example, centre (0,0), end (0,100)
   * and dist 10 give (0,90).
   */
  public static Point movePointAlongLine(Point pCenter, Point pEnd, int pDist) {
    Point pDelta = new Point((int) (pEnd.getX() - pCenter.getX()), (int) (pEnd.getY() - pCenter.getY()));

    // The swapped atan2 arguments measure theta from the +y axis, so sin gives the x part and cos
    // the y part. When the two points coincide, theta is 0.
    double theta = Math.atan2(pDelta.getX(), pDelta.getY());

    double deltaX = pDist * Math.sin(theta);
    double deltaY = pDist * Math.cos(theta);

    return new Point((int) (pEnd.getX() - deltaX), (int) (pEnd.getY() - deltaY));
  }

  //Returns a point at a particular place orthogonal to a line
  public static Point movePointOrthogonalToLine(Point pCenter, Point pEnd, int pDist) {
    Point pDelta = new Point((int) (pEnd.getX() - pCenter.getX()), (int) (pEnd.getY() - pCenter.getY()));

    double theta = Math.atan2(pDelta.getX(), pDelta.getY());

    double deltaX = pDist * Math.cos(theta);
    double deltaY = pDist * Math.sin(theta);

    // Moves pDist along the perpendicular through pEnd. For example, centre (0,0), end (0,100) and
    // dist 10 give (-10,100).
    return new Point((int) (pEnd.getX() - deltaX), (int) (pEnd.getY() + deltaY));
  }
}
