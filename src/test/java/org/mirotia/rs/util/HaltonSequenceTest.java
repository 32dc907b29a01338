/*
 * From index 0 the points are for 1, 2, 3; e.g. 3 is 11 in base 2 and 10 in base 3, giving 3/4 and
 * 1/9.
 */
package org.mirotia.rs.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class HaltonSequenceTest {

  @Test
  void pointsAreRadicalInversesInBases2And3() {
    HaltonSequence hs = new HaltonSequence(0);
    assertArrayEquals(new double[] {1 / 2.0, 1 / 3.0}, hs.nextPoint(), 1e-12);
    assertArrayEquals(new double[] {1 / 4.0, 2 / 3.0}, hs.nextPoint(), 1e-12);
    assertArrayEquals(new double[] {3 / 4.0, 1 / 9.0}, hs.nextPoint(), 1e-12);
  }
}
