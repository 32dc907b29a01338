/*
 * Selects the panel mode: CONTROL is the regular cursor and BUBBLE is the bubble cursor.
 */
package org.mirotia.rs.util;

public enum CursorType {
  CONTROL, BUBBLE
}
