package org.mirotia.rs.util;

/**
 * The two-dimensional Halton sequence (radical inverse in base 2 and in base 3), used to scatter
 * points evenly over an area.
 */
public class HaltonSequence {

  private long index;

  /**
   * @param index The index the sequence starts from
   */
  public HaltonSequence(long index) {
    this.index = index;
  }

  /**
   * Returns the next point of the sequence, both coordinates in [0,1)
   *
   * @return The point as {x, y}
   */
  public double[] nextPoint() {
    // The index is advanced before use, so a sequence started at 0 never yields the point {0,0}.
    index++;
    return new double[] {radicalInverse(index, 2), radicalInverse(index, 3)};
  }

  private static double radicalInverse(long n, int base) {
    double result = 0;
    double fraction = 1.0 / base;
    while (n > 0) {
      // Each digit of n is mirrored behind the point, e.g. n=3 in base 2 is 11, giving
      // 0.5+0.25=0.75.
      result += (n % base) * fraction;
      n /= base;
      fraction /= base;
    }
    return result;
  }
}
