/*
 * Holds the outcome of one click: the ClickSpec it was made under, the time taken and whether it
 * succeeded. printClicks writes lists of them as CSV lines.
 */
package org.mirotia.rs.util;

import java.io.PrintStream;
import java.util.List;

public class ClickInfo {
    private final ClickSpec clickSpec;
    private final double time;
    private final boolean successful;

    public ClickInfo(ClickSpec clickSpec, double time, boolean successful) {
        this.clickSpec = clickSpec;
        this.time = time;
        this.successful = successful;
    }

    public ClickSpec getClickSpec() {
        return clickSpec;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public double getTime() {
        return time;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ClickInfo other = (ClickInfo) obj;
        // Specs match when both are the same reference, including both null, or when they are
        // equal by ClickSpec.equals.
        if (this.clickSpec != other.clickSpec && (this.clickSpec == null || !this.clickSpec.equals(other.clickSpec))) {
            return false;
        }
        // Times compare by bit pattern, so NaN equals NaN but 0.0 and -0.0 differ, which keeps
        // this consistent with hashCode.
        if (Double.doubleToLongBits(this.time) != Double.doubleToLongBits(other.time)) {
            return false;
        }
        if (this.successful != other.successful) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 13 * hash + (this.clickSpec != null ? this.clickSpec.hashCode() : 0);
        hash = 13 * hash + (int) (Double.doubleToLongBits(this.time) ^ (Double.doubleToLongBits(this.time) >>> 32));
        hash = 13 * hash + (this.successful ? 1 : 0);
        return hash;
    }

    @Override
    public String toString() {
        // Gives the spec's five columns, then success, then time, e.g.
        // "BUBBLE,256,8,1.33,0.5,true,0.75".
        return clickSpec.toString() + "," + successful + "," + time;
    }

    public static void printClicks(List<ClickInfo> l, PrintStream ps) {
        for (ClickInfo c: l) {
            ps.println(c);
        }
        // Flushing after each list pushes the rows to the file before the next trial set starts.
        ps.flush();
    }
}
