package org.mirotia.rs.graphics;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Drives a headless BubbleCursorPanel as a person would: moves and clicks through its own mouse
 * listeners, and reads what it paints.
 */
public class PanelDriver {

  public static final int WIDTH = 1600;
  public static final int HEIGHT = 1000;

  public final BubbleCursorPanel panel = new BubbleCursorPanel();
  private Thread runner;

  public PanelDriver() {
    panel.setSize(WIDTH, HEIGHT);
  }

  /** Runs a call of the experiment on its own thread, and waits until it waits for a click. */
  public <T> FutureTask<T> start(Callable<T> call) throws InterruptedException {
    FutureTask<T> task = new FutureTask<>(call);
    runner = new Thread(task);
    // A daemon, so that a call left waiting for a click cannot keep the JVM running after the
    // tests.
    runner.setDaemon(true);
    runner.start();
    awaitClickWait();
    return task;
  }

  /** Waits until the call waits for the next click, or has ended. */
  private void awaitClickWait() throws InterruptedException {
    // After a click the runner may still show WAITING from its previous wait; the pause lets it
    // wake first.
    Thread.sleep(150);
    // Also stops once the call has ended, so the last click does not hang.
    while (runner.getState() != Thread.State.WAITING && runner.isAlive()) {
      Thread.sleep(5);
    }
  }

  public void move(Point p) {
    mouse(MouseEvent.MOUSE_MOVED, p);
  }

  public void click(Point p) throws InterruptedException {
    mouse(MouseEvent.MOUSE_CLICKED, p);
    awaitClickWait();
  }

  private void mouse(int id, Point p) {
    // A click count of 1 for clicks and 0 for moves, with no modifiers.
    panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(), 0, p.x, p.y,
        id == MouseEvent.MOUSE_CLICKED ? 1 : 0, false));
  }

  public BufferedImage paint() {
    BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.createGraphics();
    panel.paint(g);
    g.dispose();
    return image;
  }

  public static List<Point> pixels(BufferedImage image, Color color) {
    List<Point> found = new ArrayList<>();
    for (int y = 0; y < image.getHeight(); y++) {
      for (int x = 0; x < image.getWidth(); x++) {
        // Exact matches only, so edge pixels in blended colours are not counted.
        if (image.getRGB(x, y) == color.getRGB()) {
          found.add(new Point(x, y));
        }
      }
    }
    return found;
  }

  /** @return the centre of the points, or null where there are none */
  public static Point centre(List<Point> points) {
    // Guarded because average() of an empty stream has no value for getAsDouble.
    if (points.isEmpty()) {
      return null;
    }
    return new Point((int) Math.round(points.stream().mapToInt(p -> p.x).average().getAsDouble()),
        (int) Math.round(points.stream().mapToInt(p -> p.y).average().getAsDouble()));
  }

  /** @return the centre of the goal target as painted, or null */
  public Point goal() {
    return centre(pixels(paint(), BubbleCursorPanel.GOAL_TARGET_COLOR));
  }

  /** Waits until the panel paints the target at p in the selected colour. */
  public void awaitSelected(Point p) throws InterruptedException {
    long end = System.currentTimeMillis() + 5000;
    // Only the pixel at p is checked; after 5 seconds the test fails.
    while (paint().getRGB(p.x, p.y) != BubbleCursorPanel.SELECTED_TARGET_COLOR.getRGB()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("target at " + p + " not selected");
      }
      Thread.sleep(10);
    }
  }
}
