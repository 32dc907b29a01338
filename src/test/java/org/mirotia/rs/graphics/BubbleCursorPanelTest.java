/*
 * Tests of the panel's click runs, each started on a background thread with the pointer at the
 * screen centre and driven through PanelDriver. The goal is found by its painted colour and
 * clicked only after awaitSelected sees it painted as selected, so each click lands after the
 * panel has handled the move. ewDistractors gives where the four distractors are expected, and
 * successes reads each click's outcome from the finished run.
 */
package org.mirotia.rs.graphics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.mirotia.rs.util.ClickInfo;
import org.mirotia.rs.util.ClickSpec;
import org.mirotia.rs.util.CursorType;

class BubbleCursorPanelTest {

  private static final Point CENTRE = new Point(PanelDriver.WIDTH / 2, PanelDriver.HEIGHT / 2);
  /**
   * Sixteen units, the same 16 passed to ClickSpec in startClick, scaled to pixels.
   */
  private static final int RADIUS = (int) (16 * BubbleCursorPanel.PIXELS_PER_UNIT);
  /**
   * The inner cast gives 16 * 2.0 + 2 * 16 = 64 units, from the spec's 16 and 2.0, before scaling
   * to pixels.
   */
  private static final int EW_DISTANCE = (int) ((int) (16 * 2.0 + 2 * 16) * BubbleCursorPanel.PIXELS_PER_UNIT);

  private final PanelDriver driver = new PanelDriver();

  private static FutureTask<List<ClickInfo>> startClick(PanelDriver driver, CursorType type,
      double density) throws InterruptedException {
    driver.move(CENTRE);
    ClickSpec spec = new ClickSpec(type, 512, 16, 2.0, density);
    return driver.start(() -> driver.panel.runOneClick(spec));
  }

  /** @return the centres the four EW distractors should have: beyond, before and beside the goal */
  private static Point[] ewDistractors(Point goal) {
    // Unit vector from the centre towards the goal.
    double ux = (goal.x - CENTRE.x) / goal.distance(CENTRE);
    double uy = (goal.y - CENTRE.y) / goal.distance(CENTRE);
    // Along the path, against it, and the two perpendiculars; a goal straight right of the centre
    // (1, 0) gives (1,0), (-1,0), (0,1) and (0,-1).
    double[][] directions = {{ux, uy}, {-ux, -uy}, {-uy, ux}, {uy, -ux}};
    Point[] centres = new Point[4];
    for (int i = 0; i < 4; i++) {
      centres[i] = new Point((int) Math.round(goal.x + directions[i][0] * EW_DISTANCE),
          (int) Math.round(goal.y + directions[i][1] * EW_DISTANCE));
    }
    return centres;
  }

  private static List<Boolean> successes(FutureTask<List<ClickInfo>> task) throws Exception {
    // A run not done in five seconds throws and fails the test; the list keeps the order of the
    // clicks.
    return task.get(5, TimeUnit.SECONDS).stream().map(ClickInfo::isSuccessful).toList();
  }

  @Test
  void regularCursorHitsOnlyInsideTheGoal() throws Exception {
    FutureTask<List<ClickInfo>> task = startClick(driver, CursorType.CONTROL, 0);
    Point goal = driver.goal();
    // Thirty pixels off the goal's centre; the test expects this first click to count as a miss.
    driver.click(new Point(goal.x + 30, goal.y));
    assertEquals(goal, driver.goal(), "the goal stays after a miss");

    driver.move(goal);
    driver.awaitSelected(goal);
    driver.click(goal);
    assertEquals(List.of(false, true), successes(task));
  }

  @Test
  void bubbleCursorSelectsTheNearestTarget() throws Exception {
    FutureTask<List<ClickInfo>> task = startClick(driver, CursorType.BUBBLE, 0);
    Point goal = driver.goal();
    // Entry 0 lies beyond the goal, away from the centre.
    Point distractor = ewDistractors(goal)[0];
    driver.move(distractor);
    driver.awaitSelected(distractor);
    driver.click(distractor);

    // nearer the goal than the distractor beyond it: the bubble stops short of the distractor,
    // and a halo rounds the goal
    Point between = new Point(goal.x + (distractor.x - goal.x) * 20 / EW_DISTANCE,
        goal.y + (distractor.y - goal.y) * 20 / EW_DISTANCE);
    driver.move(between);
    driver.awaitSelected(goal);
    List<Point> bubble = PanelDriver.pixels(driver.paint(), BubbleCursorPanel.MOUSE_CURSOR_COLOR);
    // The distractor lies EW_DISTANCE - 20 from the cursor, so its edge is RADIUS nearer; two
    // pixels of slack allow for rounding.
    int cap = EW_DISTANCE - 20 - RADIUS + 2;
    // The halo's reach: the target radius plus the boundary and one pixel.
    int halo = RADIUS + BubbleCursorPanel.P_TARGET_BOUNDARY + 1;
    // Some bubble pixel lies past the cap inside the halo, so a halo is painted.
    assertTrue(bubble.stream().anyMatch(p -> p.distance(between) > cap && p.distance(goal) < halo));
    // Every bubble pixel past the cap is inside the halo.
    assertTrue(bubble.stream().allMatch(p -> p.distance(between) <= cap || p.distance(goal) < halo));
    driver.click(between);
    assertEquals(List.of(false, true), successes(task));
  }

  @Test
  void goalAndDistractorsAreLaidOutRoundThePath() throws Exception {
    startClick(driver, CursorType.CONTROL, 0);
    Point goal = driver.goal();
    int amplitude = (int) (512 * BubbleCursorPanel.PIXELS_PER_UNIT) + RADIUS;
    // Three pixels of slack allow for averaging painted pixels.
    assertEquals(amplitude, goal.distance(CENTRE), 3);
    assertTrue(goal.x >= 0 && goal.x <= PanelDriver.WIDTH && goal.y >= 0
        && goal.y <= PanelDriver.HEIGHT);

    List<Point> grey = PanelDriver.pixels(driver.paint(), BubbleCursorPanel.DISTRACTOR_TARGET_COLOR);
    // At density 0 every grey pixel lies within the outermost distractor's edge.
    assertTrue(grey.stream().allMatch(p -> p.distance(goal) <= EW_DISTANCE + RADIUS + 3));
    for (Point expected : ewDistractors(goal)) {
      // Averaging the grey pixels near each expected centre finds the painted centre.
      Point centre = PanelDriver.centre(grey.stream()
          .filter(p -> p.distance(expected) < RADIUS + 3).toList());
      assertTrue(centre != null && centre.distance(expected) < 2.5, "an EW distractor at " + expected);
    }

    // A second driver gives a fresh panel for the dense run.
    PanelDriver dense = new PanelDriver();
    startClick(dense, CursorType.CONTROL, 1.0);
    Point denseGoal = dense.goal();
    // The check below keeps pixels whose dot product with the goal direction is under -100 *
    // amplitude; with the goal about amplitude away, that is over 100 pixels behind the cursor.
    BufferedImage image = dense.paint();
    // behind the cursor, away from the path to the goal
    assertTrue(PanelDriver.pixels(image, BubbleCursorPanel.DISTRACTOR_TARGET_COLOR).stream()
        .anyMatch(p -> (p.x - CENTRE.x) * (denseGoal.x - CENTRE.x)
            + (p.y - CENTRE.y) * (denseGoal.y - CENTRE.y) < -100 * amplitude));
  }
}
