/*
 * Immutable description of one click condition. ExperimentController builds them with amplitude 0
 * for its grids, then one per click with the real amplitude, and ClickInfo embeds one in each CSV
 * row.
 */
package org.mirotia.rs.util;

public class ClickSpec {

  private final CursorType cursorType;
  private final int uAmplitude;
  private final int uWidth;
  private final double ewRatio;
  private final double density;

  public ClickSpec(CursorType cursorType, int uAmplitude, int uWidth, double ewRatio,
                   double density) {
    this.cursorType = cursorType;
    this.uAmplitude = uAmplitude;
    this.uWidth = uWidth;
    this.ewRatio = ewRatio;
    this.density = density;
  }

  public CursorType getCursorType() {
    return cursorType;
  }

  public double getDensity() {
    return density;
  }

  public double getEwRatio() {
    return ewRatio;
  }

  public int getuAmplitude() {
    return uAmplitude;
  }

  public int getuWidth() {
    return uWidth;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final ClickSpec other = (ClickSpec) obj;
    // Enum constants are singletons, so reference comparison is enough here.
    if (cursorType != other.cursorType) {
      return false;
    }
    if (uAmplitude != other.uAmplitude) {
      return false;
    }
    if (uWidth != other.uWidth) {
      return false;
    }
    // Doubles compare by bit pattern, matching hashCode, so 1.33 built twice is equal while 0.0
    // and -0.0 are not.
    if (Double.doubleToLongBits(this.ewRatio) !=
        Double.doubleToLongBits(other.ewRatio)) {
      return false;
    }
    if (Double.doubleToLongBits(this.density)
        != Double.doubleToLongBits(other.density)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Mixes all five fields that equals compares, so equal specs always share a hash; each double
    // is folded from 64 to 32 bits by XOR of its halves.
    int hash = 5;
    hash = 19 * hash + (this.cursorType != null ? this.cursorType.hashCode() : 0);
    hash = 19 * hash + this.uAmplitude;
    hash = 19 * hash + this.uWidth;
    hash = 19 * hash + (int) (Double.doubleToLongBits(this.ewRatio) ^ (Double.doubleToLongBits(this.ewRatio) >>> 32));
    hash = 19 * hash + (int) (Double.doubleToLongBits(this.density) ^ (Double.doubleToLongBits(this.density) >>> 32));
    return hash;
  }

  @Override
  public String toString() {
    // Comma-separated in field order, e.g. "CONTROL,512,16,2.0,1.0"; a null cursor type prints as
    // null.
    return "" + cursorType + "," + uAmplitude + "," + uWidth + "," + ewRatio + "," + density;
  }
}
